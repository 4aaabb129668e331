package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handler for the &lt;urls&gt; element of an app_server_mtv document. The
 * client takes no value from it: the element is read up to and including
 * its own end tag and its children are logged.
 */
public class UrlsParser extends Protocol {

    public void parse(XmlPullParser parser) {
        try {
            String root = parser.getName();
            int depth = parser.getDepth();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT
                    && !(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    Log.log(536870928L, "Skipping <" + parser.getName() + "> in <" + root + ">");
                }
            }
        } catch (XmlPullParserException e) {
            Log.logException(this, e);
        } catch (Exception e) {
            Log.logException(this, e);
        }
    }
}
