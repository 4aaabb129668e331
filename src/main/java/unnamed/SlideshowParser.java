package unnamed;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a slideshow: the element <code>slideshow</code> of an mtv document
 * (MtvParser) or <code>slide_show_info</code> of an app_server_mtv document
 * (ServerXmlParser), each holding
 * <code>&lt;slide name="image URL" duration="seconds"/&gt;</code> elements.
 * The slides (SlideEntry) are stored in AppState.setItems(Vector) and shown, each
 * for its duration and over again, in the home screen's TV area (above its footer).
 */
public class SlideshowParser extends Protocol {

    public void parse(XmlPullParser parser) {
        try {
            String container = parser.getName();
            Vector slides = new Vector();
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT
                    && !(eventType == XmlPullParser.END_TAG && container != null && container.equals(parser.getName()))) {
                if (eventType == XmlPullParser.START_TAG && "slide".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String duration = parser.getAttributeValue(null, "duration");
                    int seconds = 0;
                    try {
                        seconds = Integer.parseInt(duration.trim());
                    } catch (Exception e) {
                        Log.log(262144L, "Invalid slide duration: " + duration);
                    }
                    if (name != null && !"".equals(name)) {
                        slides.addElement(new SlideEntry(name, seconds));
                    }
                }
                eventType = parser.next();
            }
            Log.log(262144L, "Parsed slideshow with " + slides.size() + " slides");
            ServiceRegistry.getInstance().getAppState().setItems(slides);
            show(slides);
        } catch (XmlPullParserException e) {
            Log.logException(this, e);
        } catch (Exception e) {
            Log.logException(this, e);
        }
    }

    /** The slideshow shown on the home screen; a new slideshow document replaces it. */
    private static Slideshow shown = null;

    private static synchronized void show(Vector slides) {
        Widget home = ServiceRegistry.getInstance().getMainController().getHomeScreen().getRootWidget();
        if (shown != null) {
            shown.stopSlideshow();
            home.removeChild(shown);
            shown = null;
        }
        if (slides.size() > 0) {
            shown = new Slideshow(slides, true, new Rectangle(Layout.LIST_RECT.x, Layout.LIST_RECT.y,
                    Layout.LIST_RECT.width, Layout.FOOTER_RECT.y - Layout.LIST_RECT.y), ImageResources.getSplashImage());
            home.addChild(shown);
            shown.startSlideshow();
            shown.requestRepaint();
        }
    }
}
