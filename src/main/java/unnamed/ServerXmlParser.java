package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Walks a server response from the current token. Known sections go to sub-parsers, and state
 * records which tag's text is expected next.
 */
public class ServerXmlParser extends Protocol {
   public static final int STATE_NONE = 0;
   public static final int STATE_ERROR = 1;
   public static final int STATE_SERVER_TIME = 2;
   public static final int STATE_URLS = 3;
   public static final int STATE_STARTUP_CHANNEL = 4;
   public static final int STATE_PROMO = 5;
   public static final int STATE_DEFAULT_CHANNEL = 6;
   public static final int STATE_SUBSCRIPTION = 7;
   private boolean dialogShown = false;

   public void parse(XmlPullParser parser) {
      try {
         // Values match the STATE_ constants. Only server time, promo and default channel consume
         // text.
         int state = 0;
         boolean done = false;
         int eventType = parser.getEventType();
         boolean dialogParsed = false;

         // Ends at the end of the document or at the closing app_server_mtv tag.
         do {
            switch (eventType) {
               case XmlPullParser.START_TAG:
                  String tag = parser.getName();
                  if ("app_server_mtv".equals(tag)) {
                     Log.log(
                           536870928L,
                           "Using Vfe AS parsing, triggered by <app_server_mtv> tag..");
                  } else if ("error".equals(tag)) {
                     String code = parser.getAttributeValue(null, "code");
                     String description = parser.getAttributeValue(null, "description");
                     ErrorInfo errorInfo = new ErrorInfo();
                     // Missing or empty attributes leave the ErrorInfo field unset.
                     if (null != code && !"".equals(code)) {
                        errorInfo.setCode(code);
                     }

                     if (null != description && !"".equals(description)) {
                        errorInfo.setDescription(description);
                     }

                     ServiceRegistry.getInstance().getAppState().setError(errorInfo);
                     ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_as.xml");
                     state = 1;
                  } else if ("urls".equals(tag)) {
                     // Sub-parsers advance the same parser. The loop's nextToken continues from
                     // wherever they stop.
                     new UrlsParser().parse(parser);
                     state = 3;
                  } else if ("slide_show_info".equals(tag)) {
                     new SlideshowParser().parse(parser);
                  } else if ("subscription_info".equals(tag) || "bundle_info".equals(tag)) {
                     new MenuParser().parse(parser);
                     ServiceRegistry.getInstance().getAppState().getSettings().markInitialized();
                     state = 7;
                  } else if (!"user_dialog".equals(tag) && !"userDialog".equals(tag)) {
                     if ("epg_info".equals(tag)) {
                        new EpgParser().parse(parser);
                     } else if ("server_time".equals(tag)) {
                        state = 2;
                     } else if ("startup_channel_info".equals(tag)) {
                        Log.log(
                              536870928L,
                              "Tag startup_channel_info or client_info doesnt have to be processed, and won't be " +
                                    "either");
                        state = 4;
                     } else if ("mainscreen_promo_info".equals(tag)) {
                        state = 5;
                     } else if ("default_channel_name".equals(tag)) {
                        state = 6;
                     } else {
                        Log.log(
                              268435472L,
                              new StringBuffer().append("Skipping unknow tag: ").append(tag).toString());
                        state = 0;
                     }
                  } else if (!dialogParsed) {
                     this.dialogShown = true;
                     dialogParsed = true;
                     Protocol dialogParser = new SvgDialogParser();
                     dialogParser.parse(parser);
                     ((SvgDialogParser) dialogParser).getSvgRoot().setActive(true);
                     MenuModel menu = new MenuModel();
                     menu.addPendingTarget(((SvgDialogParser) dialogParser).getSvgRoot());
                     ServiceRegistry.getInstance().getAppState().getFavorites().push(menu);
                     ServiceRegistry.getInstance().getMainController().markReady();
                  } else {
                     // only the first user dialog is shown, further ones are skipped
                     this.skipUntilClose(parser, tag);
                  }
                  break;
               case XmlPullParser.END_TAG:
                  if (parser.getName().equals("app_server_mtv")) {
                     done = true;
                  }

                  // Any closing tag resets state, so text after it is not taken as a value.
                  state = 0;
                  break;
               // Only TEXT tokens are read. nextToken reports CDATA sections and entity references
               // as separate token types, which this switch ignores.
               case XmlPullParser.TEXT:
                  String text = parser.getText();
                  switch (state) {
                     case STATE_SERVER_TIME:
                        Log.log(
                              536870928L,
                              new StringBuffer().append("Parsed SERVER_TIME: ").append(text).toString());
                        ServiceRegistry.getInstance().getAppState().getSettings().setServerTime(text);
                        break;
                     case STATE_PROMO:
                        ServiceRegistry.getInstance().getAppState().getSettings().setPromo(text);
                        break;
                     case STATE_DEFAULT_CHANNEL:
                        ServiceRegistry.getInstance().getAppState().getSettings().setDefaultChannel(text);
                  }
            }

            // nextToken also returns comments and other markup tokens. They match no case and are
            // passed over.
            eventType = parser.nextToken();
         } while (XmlPullParser.END_DOCUMENT != eventType && !done);

      } catch (XmlPullParserException e) {
         // Either failure resets the interaction context and shows the bundled connection error
         // dialog through onAbort.
         ServiceRegistry.getInstance().getMainController().getInteractivityController().resetContext();
         Protocol errorDialog =
               readProtocol(
                     getClass().getResourceAsStream("/userdialogs/error_internet_connect.xml"));
         errorDialog.onAbort();
         Log.logException(this, e);
      } catch (Exception e) {
         ServiceRegistry.getInstance().getMainController().getInteractivityController().resetContext();
         Protocol errorDialog =
               readProtocol(
                     getClass().getResourceAsStream("/userdialogs/error_internet_connect.xml"));
         errorDialog.onAbort();
         Log.logException(this, e);
      }

   }

   /**
    * Depth counts from just after the opening tag, and the element's own closing tag brings it to
    * -1. For <user_dialog><a/></user_dialog>, the steps are +1, 0, then -1, which closes.
    */
   private void skipUntilClose(XmlPullParser parser, String tagName) {
      String text = "";
      boolean closed = false;
      int depth = 0;

      do {
         try {
            parser.nextToken();
            int eventType = parser.getEventType();
            String name = parser.getName();
            // Tokens without a name, such as text, are passed over. continue still checks the loop
            // condition.
            if (null == name && XmlPullParser.END_DOCUMENT != eventType) {
               continue;
            }

            if (XmlPullParser.END_DOCUMENT == eventType) {
               break;
            }

            if (XmlPullParser.START_TAG == eventType) {
               ++depth;
            } else if (XmlPullParser.END_TAG == eventType) {
               --depth;
            }

            if (name.equals(tagName) && -1 == depth) {
               closed = true;
            }
         } catch (XmlPullParserException e) {
            // On a parse error the skip stops wherever the parser is.
            Log.logException(this, e);
            return;
         } catch (Exception e) {
            Log.logException(this, e);
            return;
         }
      } while (!closed);

   }

   /**
    * Refreshes favorites only if this parser pushed a dialog.
    */
   public void onAbort() {
      if (this.dialogShown) {
         ServiceRegistry.getInstance().getAppState().getFavorites().refresh();
      }

   }
}
