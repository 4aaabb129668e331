/*
 * Base callback for widget actions: subclasses supply onActivate, the other hooks do nothing, and
 * isEnabled reports false.
 */
package unnamed;

public abstract class ClickHandler {

	public abstract void onActivate(Widget origin);

	public void onKey(int keyCode) {}

	public void onPointer(VirtualList liList, int selectedIndex) {}

	public void onFocusChange(Widget origin, boolean state) {}

	public boolean isEnabled() {
		return false;
	}
}
