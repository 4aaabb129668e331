/*
 * Reads program guide XML into the shared EpgData and forwards searches to it. parse walks
 * pull-parser events, remembers the id of the latest channel element and adds each program element
 * under it, until the closing EPG tag or the end of the document. Observers are notified once at
 * the end, and only if some addProgram call reported a change. searchPrograms turns its text
 * arguments into numeric or null criteria before delegating.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EpgImporter extends Protocol {

    public boolean searchPrograms(String channel, String title, String description, boolean enabledChannel,
                                  boolean enabledTitle, boolean enabledDescription) {
        // Query only bundles the criteria; its equals compares id alone and casts without a type
        // check.
        class Query {
            public String label = null;
            public int id = 0;
            public int index = 0;

            public boolean equals(Object other) {
                Query that = (Query)other;

                if (this.id == that.id)
                    return true;

                return false;
            }

            public String toString() {
                return ""+this.id + " " + this.label + " " + this.index;
            }
        }

        Query find = new Query();

        try {
            // A non-numeric or null channel leaves id at 0; the same holds for description and
            // index below.
            find.id = Integer.parseInt(channel);
        }
        catch (Exception e) {
            // not numeric
        }

        // An empty title is passed on as null.
        if (title != null && !title.equals(""))
            find.label = title;
        else
            find.label = null;

        try {
            find.index = Integer.parseInt(description);
        }
        catch (Exception e) {
            // not numeric
        }

        // The final true argument is passed through unchanged, and the method returns whatever
        // search returns.
        return ServiceRegistry.getInstance().getAppState().getEpgData().search(find.id, find.label, find.index, enabledChannel, enabledTitle,
                enabledDescription, true);
    }

    public void parse(XmlPullParser xpp) {
        try {
            boolean done = false;
            boolean notify = false;

            // next() is used once to reach the first event, while the loop then uses nextToken(),
            // which also reports comments, text and other tokens; those fall into the default
            // case.
            int event = xpp.next();
            String channelId = null;

            EpgData epg = ServiceRegistry.getInstance().getAppState().getEpgData();

            do {

                // 2 = start tag, 3 = end tag, 1 = end of document
                switch (event) {

                    case 2:
                        String localName = xpp.getName();

                        if ("program".equals(localName)) {
                            try {
                                // Attributes are passed as read, possibly null, and a program
                                // before any channel element gets a null channel id. A failing
                                // program is logged and skipped so the rest still load.
                                notify |= epg.addProgram(channelId,
                                                         xpp.getAttributeValue(null, "title"),
                                                         xpp.getAttributeValue(null, "description"),
                                                         xpp.getAttributeValue(null, "start"),
                                                         xpp.getAttributeValue(null, "stop"),
                                                         null);
                            }
                            catch (Exception e) {
                                Log.logException(this, e);
                            }
                        }
                        else if ("channel".equals(localName)) {
                            channelId = xpp.getAttributeValue(null, "id");
                        }
                        break;
                    case 3:

                        // Only the closing EPG tag ends the loop early; end tags of other elements
                        // are ignored.
                        if ("EPG".equals(xpp.getName())) {
                            done = true;

                            if (notify) {
                                Log.log(538968064L,"Notifying observers of EPG that there has been a change");

                                //
                                // Notify all update listeners
                                //
                                epg.notifyObservers();
                            }
                            else {
                                Log.log(538968064L,"No need no notify observers, no epg data has changed");
                            }
                        }

                        break;
                    default:
                        break;
                }

                event = xpp.nextToken();
            }
            while (event != 1 && !done);
        }
        catch (XmlPullParserException e) {
            // Parser and other errors are logged and end the import; programs already added stay
            // in EpgData, but observers are not notified.
            Log.logException(this, e);
        }
        catch (Exception e) {
            Log.logException(this, e);
        }
    }
}
