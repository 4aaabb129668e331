package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An item with a name and an icon.
 */
public interface ResizeEvent {
  public String getName();

  public Image getIcon();
}
