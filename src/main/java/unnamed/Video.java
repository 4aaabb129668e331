/*
 * A playable video entry in the folder tree. It carries an id, parent folder, title, stream and
 * stream-info URLs, icon, description, length and ECDS id. Its Folderish status answers are fixed:
 * never free, always subscribed and visible, and neither subscribable nor unsubscribable. copy
 * builds a field-by-field duplicate, equals compares all nine fields with the parent compared by
 * depth, and toString prints the same fields for logging.
 */
package unnamed;

public class Video implements Folderish {
    /**
     * id, length and ecdsId stay -1 when the video is built from a stream URL alone.
     */
    private int id = -1;
    private Folder parent;
    private String name;
    private String streamUrl;
    private String iconUrl;
    private String description;
    private int length = -1;
    private String streamInfoUrl;
    private int ecdsId = -1;

    public Video(int id, Folder parent) {
        this.id = id;
        this.parent = parent;
    }
    
    /**
     * Gives a parentless video with id -1, a placeholder title and the bundled VoD icon, for
     * playing a bare stream URL.
     */
    public Video(String stringUrl) {
        this.streamUrl = stringUrl;
        this.name = "...";
        this.iconUrl = "res://options/vod.png";
    }

    /**
     * Copies each field; the parent Folder reference is shared, not duplicated.
     */
    public Video(Video fv) {
        this.id = fv.id;
        this.parent = fv.parent;
        this.name = fv.name;
        this.streamUrl = fv.streamUrl;
        this.iconUrl = fv.iconUrl;
        this.description = fv.description;
        this.length = fv.length;
        this.streamInfoUrl = fv.streamInfoUrl;
        this.ecdsId = fv.ecdsId;
    }

    public boolean isFree() {
        return false;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the video's id. equals and toString use getDepth to identify a parent.
     */
    public int getDepth() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public String getTitle() {
        return name;
    }

    public Folder getFolder() {
        return parent;
    }

    public String getStreamInfoUrl() {
        return streamInfoUrl;
    }

    public String getUrl() {
        return streamUrl;
    }
    public boolean isSubscribable() {
        return false;
    }

    public boolean isSubscribed() {
        return true;
    }

    public boolean isUnsubscribable() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPreview(String previewUrl) {
    }

    public void setSummary(String infoUrl) {
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    public void setFolder(Folder folder) {
        this.parent = folder;
    }

    public void setStreamInfoUrl(String streamInfoUrl) {
        this.streamInfoUrl = streamInfoUrl;
    }

    public void setUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setIndex(int index) {
    }

    public int getIndex() {
        return 0;
    }

    public int getEcdsId() {
        return ecdsId;
    }

    public void setEcdsId(int ecdsId) {
        this.ecdsId = ecdsId;
    }

    /**
     * Thumbnail and icon share the iconUrl field, so setThumbnail also changes what getIconUrl
     * returns.
     */
    public String getThumbnail() {
        return iconUrl;
    }

    public void setThumbnail(String path) {
        this.iconUrl = path;
    }

    public Folderish copy() {
        return new Video(this);
    }

    /**
     * Starts at 1 and folds each field in with multiplier 31; null fields add 0. The parent adds
     * its own hashCode.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ecdsId;
        result = prime * result + ((iconUrl == null) ? 0 : iconUrl.hashCode());
        result = prime * result + id;
        result = prime * result + length;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((parent == null) ? 0 : parent.hashCode());
        result = prime * result + ((streamInfoUrl == null) ? 0 : streamInfoUrl.hashCode());
        result = prime * result + ((streamUrl == null) ? 0 : streamUrl.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        // Checks run cheapest first: identity, null, exact class, then field by field, returning
        // false at the first mismatch.
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Video other = (Video) obj;
        if (description == null) {
            if (other.description != null) return false;
        } else if (!description.equals(other.description)) return false;
        if (ecdsId != other.ecdsId) return false;
        if (iconUrl == null) {
            if (other.iconUrl != null) return false;
        } else if (!iconUrl.equals(other.iconUrl)) return false;
        if (id != other.id) return false;
        if (length != other.length) return false;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        // Parents are compared by getDepth, not by equals. Two different Folder objects of the
        // same depth count as the same parent, while a null parent matches only another null
        // parent.
        if (parent == null) {
            if (other.parent != null) return false;
        } else if (other.parent == null || parent.getDepth() != other.parent.getDepth()) return false;
        if (streamInfoUrl == null) {
            if (other.streamInfoUrl != null) return false;
        } else if (!streamInfoUrl.equals(other.streamInfoUrl)) return false;
        if (streamUrl == null) {
            if (other.streamUrl != null) return false;
        } else if (!streamUrl.equals(other.streamUrl)) return false;
        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Video");           
        sb.append(" id=\"");
        sb.append(id);
        sb.append("\"");
        sb.append(" parent=\"");
        // The parent prints as its depth, or as NONE when there is none.
        sb.append(parent==null?"NONE":new Integer(parent.getDepth()).toString());
        sb.append("\"");
        sb.append(" name=\"");
        sb.append(name);
        sb.append("\"");
        sb.append(" description=\"");
        sb.append(getDescription());
        sb.append("\"");
        sb.append(" stream url=\"");
        sb.append(streamUrl);
        sb.append("\"");
        sb.append(" ecds id=\"");
        sb.append(ecdsId);
        sb.append("\"");
        sb.append(" streaminformation url=\"");
        sb.append(streamInfoUrl);
        sb.append("\"");
        sb.append(" length=\"");
        sb.append(length);
        sb.append("\"");
        sb.append(" iconurl=\"");
        sb.append(getIconUrl());
        sb.append("\"");
        return sb.toString();
    }
}
