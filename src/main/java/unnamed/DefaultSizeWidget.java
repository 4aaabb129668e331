package unnamed;

/**
 *  Widget with a shared default size and an enabled flag.
 */
public class DefaultSizeWidget extends Widget implements Listener, Toggleable {
    /**
     * This is static, so reassigning it changes the default for every instance.
     */
    public static Size defaultSize = new Size(20, 20);
    private boolean checked;

    public Size getDefaultSize() {
        return defaultSize;
    }

    public synchronized void onEvent(Observable eventSource) {}

    public void handleMessage(VirtualList origin,
        ItemProvider provider, int index) {}
    /**
     * This reads checked, not the Widget enabled field that setEnabled2 uses.
     */
    public boolean isEnabled() {
	    return checked;
    }
	
	/**
	 *set the widget to enabled
	 */
	public void setEnabled(boolean c) {
		checked = c;
	}
}
