package unnamed;

public class KlClosure3 extends ClickHandler {

    private final DefaultModel model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public KlClosure3(DefaultModel defaultmodel)
    {
        model = defaultmodel;
    }
}
