/*
 * Walks an MTV response with a pull parser and hands each recognised element to its handler:
 * setup, slideshow, vod, subscription, stream and EPG go to dedicated parsers, error stores an
 * ErrorInfo and loads a local error document, and userDialog or interactivity opens a dialog. Only
 * the first dialog element is acted on; a later userDialog is skipped whole with skipElement.
 * dialogOpened records that a dialog was opened so onAbort can refresh the favourites stack.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Root node in MTV document.
 */
public class MtvParser extends Protocol {    
    public static final int STATE_NONE = 0;
    public static final int STATE_ERROR = 1;

    /**
     * Set when a userDialog or interactivity element is handled; onAbort checks it, and nothing
     * here resets it to false.
     */
    private boolean dialogOpened = false;
    
    public MtvParser() {
    }
    
    /**
     * Each sub-parser receives this same pull parser positioned on its start tag and reads on from
     * there; when it returns, this loop continues with next() from wherever it stopped. Parsing
     * ends at the closing mtv tag or at end of document, and any exception, including one thrown
     * inside a sub-parser, is logged and ends parsing.
     */
    public void parse(XmlPullParser xpp) {
        boolean done = false;
        
        try {
            int state = 0;
            String name;
            
            int eventType = xpp.getEventType();
            // Limits dialog handling to one per call: the first userDialog or interactivity
            // element sets it.
            boolean shown = false;
            
            do {
                switch (eventType) {
                    case 4: // Text
                        switch (state) {
                            default:
                                break;
                        }
                        break;

                    case 2: // Start tag
                        name = xpp.getName();
                        
                        if ( "mtv".equals(name) ) {
                            xpp.getAttributeValue(null, "version");
                        }
                        else if ( "error".equals(name) ) {
                            String codeString = xpp.getAttributeValue(null, "code");
                            String descriptionString = xpp.getAttributeValue(null, "description");
                            
                            ErrorInfo errorInfo = new ErrorInfo();
                            
                            // Empty or missing attributes leave the ErrorInfo fields at null
                            // rather than an empty string.
                            if (codeString != null && !"".equals(codeString)) {
                                errorInfo.setCode(codeString);
                            }
                            if (descriptionString != null && !"".equals(descriptionString)) {
                                errorInfo.setDescription(descriptionString);
                            }
                            
                            // The error is published before the error document is requested, and
                            // parsing carries on with the following elements afterwards.
                            ServiceRegistry.getInstance().getAppState().setError(errorInfo);
                            ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_as.xml");
                            
                            state = STATE_ERROR;
                        }
                        else if ( "setup".equals(name) ) {
                            ConfigXmlHandler handler = new ConfigXmlHandler();
                            handler.parse(xpp);
                        }
                        else if ( "slideshow".equals(name) ) {
                            SlideshowParser handler = new SlideshowParser();
                            handler.parse(xpp);
                        }
                        else if ( "vod".equals(name) ) {
                            ContentTreeParser handler = new ContentTreeParser();
                            handler.parse(xpp);
                        }
                        else if ( "subscription".equals(name) ) {
                            SubscriptionXmlHandler handler = new SubscriptionXmlHandler();
                            handler.parse(xpp);
                        }
                        else if ( "stream".equals(name) ) {
                            StreamParser parser = new StreamParser();
                            parser.parse(xpp);
                        }
                        else if ( "userDialog".equals(name) ) {
                            if ( !shown ) {
                                dialogOpened = true;
                                shown = true;
                                
                                SvgDialogParser svgParser = new SvgDialogParser();
                                svgParser.parse(xpp);
                                
                                // The dialog root is activated and queued as a pending target of a
                                // fresh MenuModel, that menu is pushed onto the favourites stack,
                                // and only then is the main controller marked ready.
                                svgParser.getSvgRoot().setActive(true);
                                
                                MenuModel menu = new MenuModel();
                                menu.addPendingTarget(svgParser.getSvgRoot());
                                ServiceRegistry.getInstance().getAppState().getFavorites().push(menu);
                                
                                ServiceRegistry.getInstance().getMainController().markReady();
                            } else {
                                // A second userDialog is consumed whole so its children are not
                                // dispatched as top-level elements.
                                skipElement(xpp, name);
                            }
                        }
                        else if ( "interactivity".equals(name) && !shown ) {
                            if ( !shown ) {
                                dialogOpened = true;
                                
                                shown = true;
                                
                                new ConfigParser().parse(xpp);
                            } else {
                                skipElement(xpp, name);
                            }
                        }
                        else if ( "EPG".equals(name) ) {
                            EpgImporter parser = new EpgImporter();
                            parser.parse(xpp);
                        } else {
                            state = 0;
                        }
                        
                        break;

                    case 3: { // End tag
                        // After done is set the loop still calls next() once, so the parser is
                        // left on the event after the closing mtv tag.
                        if ( xpp.getName().equals("mtv") ) {
                            done = true;
                        }
                        
                        state = 0;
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
    
    /**
     * Consumes events up to and including the end tag that closes elementName, counting nesting so
     * a nested element of the same name does not end it early. Example from <userDialog>: <a>
     * makes depth 1, </a> 0, and </userDialog> -1 with a matching name, so it stops. It also
     * returns at end of document, or after logging any exception.
     */
    public void skipElement(XmlPullParser xpp, String elementName) {
        String name = elementName;
        boolean finished = false;
        int depth = 0;
        
        do {
            try {
                xpp.next();
                
                int eventType = xpp.getEventType();
                String prefix = xpp.getName();
                // Events without a name, such as text, are passed over; continue jumps to the loop
                // test, which is still false.
                if ( prefix == null && eventType != 1 ) {
                    continue;
                }
                
                switch (eventType) {
                    case 1: // End of document
                        return;
                    case 2: // Start tag
                        ++depth;
                        break;
                    case 3: // End tag
                        --depth;
                        break;
                }
                
                if ( prefix.equals(name) && depth == -1 ) {
                    finished = true;
                }
            } catch (XmlPullParserException e) {
                Log.logException(this, e);
                return;
            } catch (Exception e) {
                Log.logException(this, e);
                return;
            }
        } while ( !finished );
    }
    
    /**
     * Refreshes the favourites stack only if this parser opened a dialog; otherwise it does
     * nothing.
     */
    public void onAbort() {
        if ( dialogOpened ) {
            ServiceRegistry.getInstance().getAppState().getFavorites().refresh();
        }
    }
}
