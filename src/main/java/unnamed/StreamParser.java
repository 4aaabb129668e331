/*
 * Reads the body of a stream element from a pull parser and acts on each child start tag: error
 * stores an ErrorInfo and loads the local error document, status builds a StreamStatus for the app
 * logger, and view switches the channel list to a channel, a VOD item or a stream URL. It returns
 * at the closing stream tag or at end of document, and any exception, including a malformed
 * number, is logged and ends parsing.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StreamParser extends Protocol {
    
    /**
     * The state records only the kind of the latest start tag: every end tag resets it to
     * STATE_IDLE, and the text branch acts on none of them.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STREAM = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_STATUS = 3;
    public static final int STATE_VIEW = 4;

    public void parse(XmlPullParser xpp) {
        boolean done = false;
        
        try {
            int state = StreamParser.STATE_IDLE;
            
            int eventType = xpp.getEventType();
            
            // Fetched once before the loop and used for every status element.
            Log logger = ServiceRegistry.getInstance().getAppState().getLogger();
            
            do {
                switch (eventType) {
                    case 4: // Text
                        switch (state) {
                            default:
                                break;
                        }
                        break;

                    case 2: // Start tag
                        String name = xpp.getName();

                        if ( "stream".equals(name) ) {
                            state = STATE_STREAM;
                        }
                        else if ( "error".equals(name) ) {
                            String codeString = xpp.getAttributeValue(null, "code");
                            String descriptionString = xpp.getAttributeValue(null, "description");
                            
                            final ErrorInfo errorInfo = new ErrorInfo();
                            
                            // Empty or missing attributes leave the ErrorInfo fields null; parsing
                            // continues after the error document is requested.
                            if (codeString != null && !"".equals(codeString)) {
                                errorInfo.setCode(codeString);
                            }
                            if (descriptionString != null && !"".equals(descriptionString)) {
                                errorInfo.setDescription(descriptionString);
                            }
                            
                            ServiceRegistry.getInstance().getAppState().setError(errorInfo);
                            ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_as.xml");
                            
                            state = STATE_ERROR;
                        }
                        else if ( "status".equals(name) ) {
                            String lengthString = xpp.getAttributeValue(null, "length");
                            String remainingString = xpp.getAttributeValue(null, "remaining");
                            String codeString = xpp.getAttributeValue(null, "code");
                            String descriptionString = xpp.getAttributeValue(null, "description");
                            
                            final StreamStatus cInfo = new StreamStatus();
                            
                            // Numbers are parsed as they are read, so one bad value ends the whole
                            // parse before updateStatus runs. Example: length="120" remaining="x"
                            // sets length to 120, then parseInt throws, the generic catch logs it,
                            // and no status is delivered.
                            if (lengthString != null && !"".equals(lengthString)) {
                                cInfo.length = Integer.parseInt(lengthString);
                            }
                            if (remainingString != null && !"".equals(remainingString)) {
                                cInfo.remaining = Integer.parseInt(remainingString);
                            }
                            if (codeString != null && !"".equals(codeString)) {
                                cInfo.code = Integer.parseInt(codeString);
                            }
                            if (descriptionString != null && !"".equals(descriptionString)) {
                                cInfo.description = descriptionString;
                            }

                            logger.updateStatus(cInfo);
                            
                            state = STATE_STATUS;
                        }
                        else if ( "view".equals(name) ) {
                            String channelId = xpp.getAttributeValue(null, "channelId");
                            String vodId = xpp.getAttributeValue(null, "vodId");
                            String stream = xpp.getAttributeValue(null, "stream");
                            
                            Log.log(536870928L, "Parsed channelId@STREAM/VIEW: \"" + channelId + "\"");
                            Log.log(536870928L, "Parsed vodId@STREAM/VIEW: \"" + vodId + "\"");
                            Log.log(536870928L, "Parsed stream@STREAM/VIEW: \"" + stream + "\"");
                            
                            // Only one target is used, checked in the order channelId, vodId,
                            // stream. Example: channelId="" and vodId="42" looks up 42 with
                            // findById in the ECDS root and switches to that folder; a stream
                            // value alone is wrapped in a new Video.
                            if ( channelId != null && !"".equals(channelId) ) {
                                int cid = Integer.parseInt(channelId);
                                Folderish folder = ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(cid);
                                ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(folder, false);
                            } else if ( vodId != null && !"".equals(vodId) ) {
                                int cid = Integer.parseInt(vodId);
                                Folderish folder = ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(cid);
                                ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(folder, false);
                            } else if ( stream != null && !"".equals(stream) ) {
                                Video video = new Video(stream);
                                ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(video, false);
                            }
                            
                            state = STATE_VIEW;
                        } else {
                            state = STATE_IDLE;
                        }
                        
                        
                        break;

                    case 3: { // End tag
                        // Only the closing stream tag ends the loop; closing tags of child
                        // elements just reset the state. After done is set, next() still runs
                        // once, so the caller resumes from the event after the stream end tag.
                        if ( xpp.getName().equals("stream") ) {
                            done = true;
                        }
                        
                        state = STATE_IDLE;
                        break;
                    }
                }
                
                eventType = xpp.next();
            } while ( eventType != 1 && !done); // 1: end of document
        } catch (XmlPullParserException e) {
            Log.logException(this, e);
        } catch (Exception e) {
            Log.logException(this, e);
        }
    }
}
