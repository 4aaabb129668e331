/*
 * Builds the model; each createModel call makes a new TvScreenWindow bound to the controller and
 * replaces the stored one.
 */
package unnamed;

public class ViewFactory {

    private Model model = null;
    private Mediator controller = null;

    public ViewFactory(Mediator controller) {
        this.controller = controller;
    }

    public Model createModel() {

		model = new TvScreenWindow(controller);

        return model;
    }
}
