package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An item with a name and an icon.
 */
public interface ResizeEvent {
  public String getName();

  public Image getIcon();

  /** The key of the item (for a cached Resource, its URL). */
  public String getKey();
}
