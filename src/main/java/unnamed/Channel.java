/*
 * Holds one channel's data (id, parent folder, title, links, extra value, tag, description, flags
 * and order) and exposes it through getters and setters. Of the setters, only setSubscribed() and
 * setUnsubscribable() call the inherited notifyObservers(); the rest just store values. copy()
 * builds a shallow duplicate through the private copy constructor, and equals() and hashCode()
 * compare channels field by field.
 */
package unnamed;

public class Channel extends Observable implements Folderish {

    /**
     * Starts at -1 until the constructor or setId() assigns an id; getDepth() and getEcdsId() both
     * return this value.
     */
    private int          id             = -1;

    private Folder       parent;

    private String       name;
    private String       url;
    private String       iconUrl;
    private String       infoUrl;
    private ValueInfo    extra;
    
    private String       tag            = null;
    private String       description;

    private boolean      subscribed     = false;
    private boolean      subscribable   = true;
    private boolean      unsubscribable = false;
    private boolean      visible        = true;
    private boolean      free           = false;
    
    private int          order          = 0;

    public Channel(int id, Folder parent) {
        this.id = id;
        this.parent = parent;
    }
    
    /**
     * Copy Constructor
     */
    private Channel(final Channel channel) {
        // Shallow copy: parent and extra end up as the same object references as in the source, so
        // changes made through them show in both channels.
        this.id = channel.id;
        this.parent = channel.parent;
        this.name = channel.name;
        this.url = channel.url;
        this.iconUrl = channel.iconUrl;
        this.infoUrl = channel.infoUrl;
        this.extra = channel.extra;
        this.description = channel.description;

        this.subscribed = channel.subscribed;
        this.subscribed = channel.subscribed;
        this.subscribable = channel.subscribable;
        this.unsubscribable = channel.unsubscribable;
        this.visible = channel.visible;
        this.tag = channel.tag;
        this.free = channel.free;
        this.order = channel.order;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the channel id; getEcdsId() delegates here, so both methods yield the same number.
     */
    public int getDepth() {
        return id;
    }

    public int getEcdsId() {
        return getDepth();
    }

    public String getTitle() {
        return name;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Set the status of the channel as subscribed.
     *
     * @param subscribed
     */
    public void setSubscribed(boolean subscribed) {
        // The field is stored before observers are notified, so a getter called during
        // notification returns the new value; setSubscribable() by contrast notifies no one.
        this.subscribed = subscribed;
        notifyObservers();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSubscribable() {
        return subscribable;
    }

    public void setSubscribable(boolean subscribe) {
        this.subscribable = subscribe;
    }

    public boolean isUnsubscribable() {
        return unsubscribable;
    }

    public void setUnsubscribable(boolean unsubscribe) {
        this.unsubscribable = unsubscribe;
        
        // Like setSubscribed(), and unlike the other setters, this change is announced to
        // observers.
        notifyObservers();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public Folder getFolder() {
        return parent;
    }

    public void setFolder(Folder parent) {
        this.parent = parent;
    }

    public ValueInfo getExtra() {
        return extra;
    }

    public void setExtra(ValueInfo extra) {
        this.extra = extra;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(final boolean free) {
        this.free = free;
    }

    /**
     * The index is kept in the order field, which equals() compares but hashCode() does not mix
     * in.
     */
    public int getIndex() {
        return this.order;
    }

    public void setIndex(int index) {
        this.order = index;
    }

    public String toString() {
        // The parent appears as its getDepth() value, or NONE when there is no parent; tag and
        // extra are not printed.
        return "Channel id=\"" + id + "\" parent=\"" + (parent == null ? "NONE" : new Integer(parent.getDepth()).toString()) + "\" name=\""
                + name + "\" description=\"" + description + "\" url=\"" + url + "\" icon url=\"" + iconUrl + "\" informationurl=\"" + infoUrl
                + "\" subscribed=\"" + subscribed + "\" subscribe=\"" + subscribable + "\" unsubcribe=\"" + unsubscribable + "\" visible=\""
                + visible + "\" isFree=\"" + free + "\" order=\"" + order + "\"";
    }

    /**
     * Returns a copy of this channel.
     */
    public Folderish copy() {
        // The copy carries every field that equals() checks, with the same parent and extra
        // references, so it compares equal to this channel until one of them is changed.
        return new Channel(this);
    }

    public int hashCode() {
        // Uses the 31-multiplier pattern: each null reference adds 0, and each boolean adds 1231
        // for true or 1237 for false, the same values Boolean.hashCode() uses; tag and order are
        // not included.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((extra == null) ? 0 : extra.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((iconUrl == null) ? 0 : iconUrl.hashCode());
        result = prime * result + id;
        result = prime * result + ((infoUrl == null) ? 0 : infoUrl.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((parent == null) ? 0 : parent.hashCode());
        result = prime * result + (subscribable ? 1231 : 1237);
        result = prime * result + (subscribed ? 1231 : 1237);
        result = prime * result + (unsubscribable ? 1231 : 1237);
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + (visible ? 1231 : 1237);
        result = prime * result + (free ? 1231 : 1237);
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Channel other = (Channel) obj;
        // tag is never compared, so channels that differ only in tag are equal.
        if (extra == null) {
            if (other.extra != null)
                return false;
        } else if (!extra.equals(other.extra))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (iconUrl == null) {
            if (other.iconUrl != null)
                return false;
        } else if (!iconUrl.equals(other.iconUrl))
            return false;
        if (id != other.id)
            return false;
        if (infoUrl == null) {
            if (other.infoUrl != null)
                return false;
        } else if (!infoUrl.equals(other.infoUrl))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        // Parents are matched only by getDepth(), so two different folder objects with the same
        // depth count as the same parent.
        if (parent == null) {
            if (other.parent != null)
                return false;
        } else if (other.parent == null || parent.getDepth() != other.parent.getDepth())
            return false;
        if (subscribable != other.subscribable)
            return false;
        if (subscribed != other.subscribed)
            return false;
        if (unsubscribable != other.unsubscribable)
            return false;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        if (visible != other.visible)
            return false;
        if (free != other.free)
            return false;
        if (order != other.order)
            return false;
        return true;
    }

}
