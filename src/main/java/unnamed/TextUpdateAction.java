/*
 * Label that, as an event listener, replaces its text with the subclass's getUpdateText result and
 * requests a repaint on each event.
 */
package unnamed;

public abstract class TextUpdateAction extends LineLabel implements Listener {

    public void onEvent(Observable observable) {
        this.setText(this.getUpdateText(observable));
        this.requestRepaint();
    }

    public abstract String getUpdateText(Observable observable);
}
