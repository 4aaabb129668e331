/*
 * Contract for objects whose enabled state can be set and read.
 */
package unnamed;

public interface Toggleable {

    public void setEnabled(boolean enabled);
    public boolean isEnabled();

}
