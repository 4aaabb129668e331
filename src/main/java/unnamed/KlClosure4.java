package unnamed;

public class KlClosure4 extends ClickHandler {

    private final DefaultModel model;

    public void onActivate(Widget keyEvent)
    {
        model.handleKey(KeyEvent.create(1, 35));
    }

    public KlClosure4(DefaultModel defaultmodel)
    {
        model = defaultmodel;
    }
}
