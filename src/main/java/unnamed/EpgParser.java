/*
 * Walks an XML pull-parser stream from its current event and turns each program element's six
 * attributes into an entry of the shared EpgData held by the registry's app state. It stops at the
 * closing epg_info tag or at the end of the document. A change flag gathered across all adds
 * decides whether EpgData's observers get a single notification at the end. Any exception, parse
 * errors included, is logged rather than thrown to the caller.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EpgParser extends Protocol {
    /**
     * Parse EPG info stream and update EPG data.
     *
     * Every program tag is added to the EPG data, and observers are notified
     * when the closing epg_info tag is reached and something has changed.
     */
    public void parse(XmlPullParser parser) {
        try {
            // Starts from the current event instead of calling next() first, so the tag the caller
            // left the parser on is handled too.
            int tag = parser.getEventType();
            EpgData epgData = ServiceRegistry.getInstance().getAppState().getEpgData();
            boolean dataHasChanged = false;
            boolean finished = false;
            do {
                switch (tag) {
                    // Event codes follow the XmlPullParser constants: 2 is START_TAG, 3 is END_TAG
                    // and 1 is END_DOCUMENT.
                    case 2: // start tag
                        String prefix = parser.getName();
                        if ("error".equals(prefix)) {
                            Log.log(2097152L, "Error occured when parsing the epg");
                            // An error element sets the flag, so observers are still notified even
                            // if no program is added.
                            dataHasChanged = true;
                        } else if ("program".equals(prefix)) {
                            String channelId = parser.getAttributeValue(null, "channel_id");
                            String programName = parser.getAttributeValue(null, "program_name");
                            String description = parser.getAttributeValue(null, "description");
                            String startTime = parser.getAttributeValue(null, "start_time");
                            String endTime = parser.getAttributeValue(null, "stop_time");
                            String genre = parser.getAttributeValue(null, "genre");
                            // The |= keeps the flag true once any add has reported a change.
                            dataHasChanged |= epgData.addProgram(channelId, programName, description, startTime, endTime, genre);
                        } else if (!"epg_info".equals(prefix)) {
                            Log.log(268435456L, "Unknown tag: " + prefix);
                        }
                        break;
                    case 3: // end tag
                        if ("epg_info".equals(parser.getName())) {
                            // Ends the loop here, so anything after the closing epg_info tag is
                            // left unread.
                            finished = true;
                            if (dataHasChanged) {
                                Log.log(538968064L, "Notifying observers of EPG that there has been a change");
                                epgData.notifyObservers();
                            } else {
                                Log.log(538968064L, "No need no notify observers, no epg data has changed");
                            }
                        }
                        break;
                }
                tag = parser.next();
            } while (tag != 1 && !finished); // 1 is the end of the document
        } catch (XmlPullParserException pEx) {
            Log.logException(this, pEx);
        } catch (Exception pEx) {
            Log.logException(this, pEx);
        }
    }

}
