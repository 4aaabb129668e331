/*
 * Reads an XML pull-parser stream element by element and turns it into application state. An
 * interactivity start tag creates the MenuModel, and the menuItem, showEvent and event elements
 * that follow fill it in. The matching end tag pushes the finished model onto the favorites stack
 * and ends the loop. Error elements store an ErrorInfo in the app state and request the error
 * document, and key elements set or remove entries in the key store. Event contents are read by a
 * nested SvgParser that pulls from the same parser, and any exception stops parsing before the
 * model is pushed.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Exposes methods to parse an interactivity document. This class parses the
 * interactivity document's elements and builds a MenuModel instance with its
 * EventMenuItem and Event children.
 */
public class ConfigParser
    extends Protocol
{
    //Internal parse states
    public static final int PARSE_STATE_NONE = 0;
    public static final int PARSE_STATE_INTERACTIVITY = 1;
    public static final int PARSE_STATE_ERROR = 2;
    public static final int PARSE_STATE_KEY = 3;
    public static final int PARSE_STATE_MENU_ITEM = 4;
    public static final int PARSE_STATE_SHOW_EVENT = 5;
    public static final int PARSE_STATE_EVENT = 6;
    public static final int PARSE_STATE_RESERVED_1 = 7;
    public static final int PARSE_STATE_RESERVED_2 = 8;

    /**
     * Instantiates a config parser
     */
    public ConfigParser() 
    {
        super();
    }

    /**
     * Parses an interactivity document
     * @param xpp The PULL parser linked to the document
     */
    public void parse (XmlPullParser xpp) 
    {
        int event = 0;
        // Holds the kind of element opened most recently; every end tag resets it to NONE.
        int state = PARSE_STATE_NONE;
        boolean done = false;
        
        try {
            // Starts from the parser's current event, so a parser already positioned inside a
            // document begins there rather than at the document start.
            event = xpp.getEventType();
            String name, key, value;
            MenuModel model = null;
            
            // Runs until the stream ends or the closing interactivity tag sets done, whichever
            // comes first.
            do {
                switch(event) {
                    case XmlPullParser.START_TAG:
                    name = xpp.getName();
                    if("interactivity".equals(name) == true) {
                    // Children seen before this tag are still parsed, but they are dropped because
                    // model is null for them.
                    model = new MenuModel();

                    state = PARSE_STATE_INTERACTIVITY;
                    } else if("error".equals(name) == true) {
                        String errCode;
                        String errDescription;

                        errCode = xpp.getAttributeValue(null, "code");
                        errDescription = xpp.getAttributeValue(null, "description");

                        ErrorInfo einfo;
                        einfo = new ErrorInfo();
                        // An empty or absent attribute leaves that ErrorInfo field as the
                        // constructor set it.
                        if(errCode != null && !"".equals(errCode)) {
                            einfo.setCode(errCode);
                        }
                        if(errDescription != null && !"".equals(errDescription)) {
                            einfo.setDescription(errDescription);
                        }
                        ServiceRegistry.getInstance().getAppState().setError(einfo);
                        // The error document is requested while this parse is still running, and
                        // the loop carries on with the rest of the stream.
                        ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_as.xml");
                        state = PARSE_STATE_ERROR;
                    } else if("key".equals(name) == true) {
                        //A key without a value is removed from the key store.
                        key = xpp.getAttributeValue(null, "name");
                        value = xpp.getAttributeValue(null, "value");

                        // A key element with no name changes nothing; one with a name but no value
                        // attribute deletes that key.
                        if(key != null) {
                            if(value != null) {
                                ServiceRegistry.getInstance().getAppState().setKeyValue(key, value);
                            } else {
                                ServiceRegistry.getInstance().getAppState().removeKey(key);
                            }
                        }

                        state = PARSE_STATE_KEY;
                    } else if("menuItem".equals(name) == true) {
                        String id, channelId, frequency, eventRef;
                        id = xpp.getAttributeValue(null, "id");

                        channelId = xpp.getAttributeValue(null, "channelId");
                        frequency = xpp.getAttributeValue(null, "menuText");
                        eventRef  = xpp.getAttributeValue(null, "event");

                        // An item needs a non-empty id; without one the element is skipped, but
                        // the state still moves to MENU_ITEM.
                        if(id != null && id.length() > 0) {
                            EventMenuItem mp = new EventMenuItem();
 
                            // An item with none of channelId, menuText or event is marked checked,
                            // e.g. <menuItem id="a"/>; any one of the three leaves it unchecked.
                            if(channelId == null && frequency == null && eventRef == null) {
                                mp.setChecked(true);
                            }
                            mp.setId(id);
                            // The channelId attribute becomes the title and menuText becomes the
                            // icon string, which TramCarousel later shows as the item's label.
                            mp.setTitle(channelId);
                            mp.setIcon(frequency);
                            mp.setEventRef(eventRef);
                            mp.setBackgroundIcon(ImageResources.getCarouselChannelBackgroundIcon());
                            mp.setSelectable(true);
                            mp.setBounds(new Rectangle(Layout.BACK_ICON_RECT));

                            if(model != null) {
                                model.addMenuItem(mp);
                            }
                        }
                        state = PARSE_STATE_MENU_ITEM;
                    } else if("showEvent".equals(name) == true) {
                        String eventRef = xpp.getAttributeValue(null, "event");
                        if(model != null) {
                            // A missing event attribute still overwrites any earlier default event
                            // id with null.
                            model.setDefaultEventId(eventRef);
                        }
                        state = PARSE_STATE_SHOW_EVENT;
                    } else if("event".equals(name) == true) {
                        String id = xpp.getAttributeValue(null, "id");
                        Event evt = null;
                        String duration;

                        // Only events with an id are built; the others are skipped without their
                        // contents being read here.
                        if(id != null ) {
                            String type = xpp.getAttributeValue(null, "type");
                            String ssize = xpp.getAttributeValue(null, "screensize");
                            duration = xpp.getAttributeValue(null, "duration");
                            String next = xpp.getAttributeValue(null, "next");

                            evt = new Event();
                            evt.setType(type);
                            evt.setScreenSize(ssize);
                            evt.setNext(next);
                            evt.setId(id);

                            // Duration defaults to 30 when absent. A non-numeric value makes
                            // parseInt throw, which ends the whole parse through the outer catch,
                            // so the model is never pushed.
                            if(duration != null) {
                                evt.setDuration(Integer.parseInt(duration));
                            } else {
                                evt.setDuration(30);
                            }

                            //Invoke a nested parser for the event's contents
                            SvgParser parser = new SvgParser();
                            
                            parser.setMode(ssize);
                            // The nested parser reads from the same stream, so the tokens it
                            // consumes never reach this loop; the next nextToken continues from
                            // wherever it stopped.
                            parser.parse(xpp);
                            evt.setItems(parser.getItems());
                            
                            if(model != null) {
                                model.addEvent(evt);
                            }
                        }

                        state = PARSE_STATE_EVENT;
                    } else {
                            state = PARSE_STATE_NONE;
                    }
                    break;
                    case XmlPullParser.END_TAG:
                    name = xpp.getName();
                    // getName is non-null for END_TAG events, so this equals call never runs on
                    // null.
                    if(name.equals("interactivity")) {
                        if(model != null) {
                            // Only this tag publishes the model; a stream that ends before it, or
                            // stops on an exception, leaves the favorites unchanged.
                            ServiceRegistry.getInstance().getAppState().getFavorites().push(model);
                        }
                        done = true;
                    }
                    state = PARSE_STATE_NONE;
                    break;
                    case XmlPullParser.TEXT:
                    switch(state) {
                    }
                }
                // nextToken also reports comments, whitespace and other token types, which pass
                // through the switch without effect.
                event = xpp.nextToken();
            } while(event != XmlPullParser.END_DOCUMENT && !done);
        } catch(XmlPullParserException xppe) {
            // Failures are only logged, and the caller gets no signal that parsing stopped early.
            Log.logException(this, xppe);
        } catch(Exception e) {
            Log.logException(this, e);
        }
    }
}
