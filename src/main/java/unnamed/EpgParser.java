package unnamed;

public class EpgParser extends Protocol {
    /**
     * Parse EPG info stream and update EPG data.
     *
     * Every program tag is added to the EPG data, and observers are notified
     * when the closing epg_info tag is reached and something has changed.
     */
    public void parse(XmlPullParser parser) {
        try {
            int tag = parser.e_2();
            EpgData epgData = ServiceRegistry.getInstance().getDataStore().getEpgData();
            boolean dataHasChanged = false;
            boolean finished = false;
            do {
                switch (tag) {
                    case 2: // start tag
                        String prefix = parser.e();
                        if ("error".equals(prefix)) {
                            Log.log(2097152L, "Error occured when parsing the epg");
                            dataHasChanged = true;
                        } else if ("program".equals(prefix)) {
                            String channelId = parser.a_9(null, "channel_id");
                            String programName = parser.a_9(null, "program_name");
                            String description = parser.a_9(null, "description");
                            String startTime = parser.a_9(null, "start_time");
                            String endTime = parser.a_9(null, "stop_time");
                            String genre = parser.a_9(null, "genre");
                            dataHasChanged |= epgData.addProgram(channelId, programName, description, startTime, endTime, genre);
                        } else if (!"epg_info".equals(prefix)) {
                            Log.log(268435456L, "Unknown tag: " + prefix);
                        }
                        break;
                    case 3: // end tag
                        if ("epg_info".equals(parser.e())) {
                            finished = true;
                            if (dataHasChanged) {
                                Log.log(538968064L, "Notifying observers of EPG that there has been a change");
                                epgData.notifyChanged();
                            } else {
                                Log.log(538968064L, "No need no notify observers, no epg data has changed");
                            }
                        }
                        break;
                }
                tag = parser.f_2();
            } while (tag != 1 && !finished); // 1 is the end of the document
        } catch (XmlParseException pEx) {
            Log.logException(this, pEx);
        } catch (Exception pEx) {
            Log.logException(this, pEx);
        }
    }

}
