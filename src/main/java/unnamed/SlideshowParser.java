package unnamed;

import java.util.Vector;

/**
 * Parses a slideshow: the element <code>slideshow</code> of an mtv document
 * (MtvParser) or <code>slide_show_info</code> of an app_server_mtv document
 * (ServerXmlParser), each holding
 * <code>&lt;slide name="image URL" duration="seconds"/&gt;</code> elements.
 * The slides (SlideEntry) are stored in AppState.setItems(Vector).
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
                    String name = parser.getAttributeValueByName(null, "name");
                    String duration = parser.getAttributeValueByName(null, "duration");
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
        } catch (XmlParseException e) {
            Log.logException(this, e);
        } catch (Exception e) {
            Log.logException(this, e);
        }
    }
}
