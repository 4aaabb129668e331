package unnamed;

/**
 * Stream status reported by the server in &lt;stream&gt;&lt;status length remaining
 * code description/&gt;; -1 (or null) marks a value the server left out.
 */
public class StreamStatus {
    public int length = -1;
    public int remaining = -1;
    public int code = -1;
    public String description = null;

    public String toString() {
        return "length=" + length + " remaining=" + remaining + " code=" + code
                + " description=" + description;
    }
}
