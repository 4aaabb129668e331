package unnamed;

public class KlClosure5 extends ClickHandler {

    private final DefaultModel model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public KlClosure5(DefaultModel defaultmodel)
    {
        model = defaultmodel;
    }
}
