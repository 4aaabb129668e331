package unnamed;

import java.util.Vector;

/**
 * One interactivity event of an interactivity document: an id, a type
 * ("form", "image", "blank" or other), a screen size, a duration in seconds
 * (ticks), the reference of the next event ("#id" or a URL) and the widgets
 * that the event shows. ConfigParser builds it; InteractivityController runs
 * it and shows it in its window.
 */
public class Event {
    private String id = null;
    private String type = null;
    private String screenSize = null;
    private String next = null;
    private int duration = 0;
    private Vector items = new Vector();
    private boolean paused = false;
    private Model window = null;

    public Event() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    /** The event that follows this one (the next attribute). */
    public String getTargetRef() {
        return next;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setItems(Vector items) {
        this.items = (items != null) ? items : new Vector();
    }

    /** The widgets of the event, in document order. */
    public Vector getElements() {
        return items;
    }

    /** The dialog of a form event: its first widget when that is a SeekPanel. */
    public SeekPanel getForm() {
        if (items.size() > 0 && items.elementAt(0) instanceof SeekPanel) {
            return (SeekPanel) items.elementAt(0);
        }
        return null;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Makes the event ready to run again. */
    public void activate() {
        paused = false;
    }

    /**
     * The window that shows the event: its widgets above a command bar whose
     * right softkey is the dialog's right key text (else "Back") and whose
     * left softkey is the dialog's left key action. Made on first use.
     */
    public Model getWindow() {
        if (window == null) {
            Model model = new Model(false);
            Container content = new Container();
            content.setBounds(new Rectangle(Layout.BODY_RECT));
            for (int i = 0; i < items.size(); i++) {
                content.addChild((Widget) items.elementAt(i));
            }
            model.setRootWidget(content);

            CommandBar bar = CommandBar.createCommandBar();
            SeekPanel form = getForm();
            String right = (form != null) ? form.getHint() : null;
            if (right == null) {
                right = ServiceRegistry.getInstance().getSession().translate(9);
            }
            bar.setRightTextAction(right, null);
            if (form != null && form.getStartMarker() != null) {
                String left = form.getTitle();
                if (left == null) {
                    left = ServiceRegistry.getInstance().getSession().translate(11);
                }
                if (!"".equals(left)) {
                    bar.setLeftTextAction(left, form.getStartMarker());
                }
            }
            model.setCommandBar(bar);
            window = model;
        }
        return window;
    }

    /** Ends the showing of the event: closes its window. */
    public void finish() {
        if (window != null) {
            window.close();
        }
    }

    /** Finishes the event and drops its window. */
    public void dispose() {
        finish();
        window = null;
    }
}
