package unnamed;

public class KlClosure8 extends ClickHandler {

    private final DefaultModel model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public KlClosure8(DefaultModel defaultmodel)
    {
        model = defaultmodel;
    }
}
