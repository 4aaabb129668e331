package unnamed;

/**
 * One slide of a slideshow: the image resource (its URL) and how long it is
 * shown, in seconds (see {@link Slideshow}).
 */
public class SlideEntry {
    public String name;
    public int duration;

    public SlideEntry(String name, int duration) {
        this.name = name;
        this.duration = duration;
    }

    public String toString() {
        return name + " (" + duration + " s)";
    }
}
