package unnamed;

public class KlClosure7 extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public KlClosure7(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
