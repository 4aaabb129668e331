/*
 * A plain holder for a title, subtitle, description, icon and thumbnail. The text fields start as
 * empty strings and the images start as null, so the getters return "" or null until the setters
 * are called.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class MediaInfo
{
    private String title = "";
    private Image icon = null;
    private Image thumbnail = null;
    private String subtitle = "";
    private String description = "";

    public MediaInfo()
    {
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setIcon(Image icon)
    {
        this.icon = icon;
    }

    public void setThumbnail(Image thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public Image getIcon()
    {
        return icon;
    }

    public Image getThumbnail()
    {
        return thumbnail;
    }

}
