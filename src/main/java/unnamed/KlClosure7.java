package unnamed;

public class KlClosure7 extends ClickHandler {

    private final DefaultModel model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public KlClosure7(DefaultModel defaultmodel)
    {
        model = defaultmodel;
    }
}
