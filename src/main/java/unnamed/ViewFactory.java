package unnamed;

public class ViewFactory {

    private Model model = null;
    private MainController2 controller = null;

    public ViewFactory(MainController2 controller) {
        this.controller = controller;
    }

    public Model createModel() {

		model = new TvScreenWindow(controller);

        return model;
    }
}
