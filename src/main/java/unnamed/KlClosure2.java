package unnamed;

public class KlClosure2 extends ClickHandler {

    private final DefaultModel model;

    public void onActivate(Widget keyEvent)
    {
        model.handleKey(KeyEvent.create(1, -11));
    }

    public KlClosure2(DefaultModel defaultmodel)
    {
        model = defaultmodel;
    }
}
