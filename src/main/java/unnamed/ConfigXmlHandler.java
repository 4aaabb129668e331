/*
 * Reads a setup configuration document with an XML pull parser and copies attributes of the tags
 * it knows into the shared ServerSettings. It starts the EPG, stream status and subscription
 * timers when those tags give an interval. An error tag instead stores an ErrorInfo in AppState
 * and requests the bundled error document. A local state records the last start tag so that text
 * can be routed, and only serverTime text is used. Parsing ends at the setup end tag or the end of
 * the document. Exceptions are logged, not thrown, and any settings already applied stay in place.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigXmlHandler extends Protocol {

  /**
   * Values for the local parse state; text events act only when the state is STATE_SERVER_TIME.
   */
  public static final int STATE_DEFAULT = 0;
  public static final int STATE_SETUP = 1;
  public static final int STATE_ERROR = 2;
  public static final int STATE_SERVER_TIME = 3;
  public static final int STATE_ECDS = 4;
  public static final int STATE_SLIDESHOW = 5;
  public static final int STATE_EPG = 6;
  public static final int STATE_STREAM_STATUS = 7;
  public static final int STATE_SUBSCRIPTION = 8;
  public static final int STATE_VOD = 9;
  public static final int STATE_INTERACTIVE = 10;
  public static final int STATE_POD = 11;
  
  public ConfigXmlHandler() {
  }

  public void parse(XmlPullParser parser) {
    try {
      int state = STATE_DEFAULT;
      boolean done = false;
      // The first event comes from next(); later ones come from nextToken(). nextToken can also
      // report tokens such as comments or whitespace, and those match no case and are passed over.
      int eventType = parser.next();
      // Fetched once; every tag below writes to this same settings object.
      ServerSettings settings = ServiceRegistry.getInstance().getAppState().getSettings();
      do {
        switch (eventType) {
          // Each tag it knows sets its state and breaks out of the switch. Any other start tag
          // reaches the reset to STATE_DEFAULT below.
          case 2: // start tag
            String tagName = parser.getName();
            if ("setup".equals(tagName)) {
              state = STATE_SETUP;
              break;
            } else if ("error".equals(tagName)) {
              // Attributes that are missing or empty are left unset on the ErrorInfo. The error is
              // stored in AppState before the error document fetch is started.
              String code = parser.getAttributeValue(null, "code");
              String described = parser.getAttributeValue(null, "description");
              ErrorInfo err = new ErrorInfo();
              if (code != null && !"".equals(code)) {
                err.setCode(code);
              }
              if (described != null && !"".equals(described)) {
                err.setDescription(described);
              }
              ServiceRegistry.getInstance().getAppState().setError(err);
              ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_as.xml");
              state = STATE_ERROR;
              break;
            } else if ("serverTime".equals(tagName)) {
              state = STATE_SERVER_TIME;
              break;
            } else if ("ecds".equals(tagName)) {
              String location = parser.getAttributeValue(null, "location");
              String version = parser.getAttributeValue(null, "version");
              // Unlike most tags, ecds checks only for null, so an empty version or location is
              // still applied.
              if (version != null) {
                Log.log(536870928L, "Parsed version@ECDS: " + version);
                settings.setVersion(version);
              }
              if (location != null) {
                Log.log(536870928L, "Parsed location@ECDS: " + location);
                settings.setLegacyUrl(location);
              }
              state = STATE_ECDS;
              break;
            } else if ("slideshow".equals(tagName)) {
              String location = parser.getAttributeValue(null, "location");
              if (location != null) {
                Log.log(536870928L, "Parsed location@SLIDESHOW: " + location);
                settings.setSlideshowUrl(location);
              }
              state = STATE_SLIDESHOW;
              break;
            } else if ("epg".equals(tagName) || "EPG".equals(tagName)) {
              String location = parser.getAttributeValue(null, "location");
              String interval = parser.getAttributeValue(null, "interval");
              if (location != null && !"".equals(location)) {
              	Log.log(536870928L, "Parsed location@EPG: " + location);
                settings.setServerUrl(location);
              }
              if (interval != null && !"".equals(interval)) {
              	Log.log(536870928L, "Parsed interval@EPG: " + interval);
                // The interval is given in seconds and converted to milliseconds: "30" becomes
                // 30000. A non-numeric value throws NumberFormatException. The outer catch logs
                // it, and the rest of the document is not read.
                settings.startEpgTimer(1000 * Integer.parseInt(interval));
              }
              state = STATE_EPG;
              break;
            } else if ("streamStatus".equals(tagName)) {
              String location = parser.getAttributeValue(null, "location");
              String interval = parser.getAttributeValue(null, "interval");
              if (location != null && !"".equals(location)) {
                Log.log(536870928L, "Parsed location@STREAMSTATUS: " + location);
                settings.setStreamStatusUrl(location);
              }
              if (interval != null && !"".equals(interval)) {
                Log.log(536870928L, "Parsed interval@STREAMSTATUS: " + interval);
                settings.startStatusTimer(1000 * Integer.parseInt(interval));
              }
              state = STATE_STREAM_STATUS;
              break;
            } else if ("subscription".equals(tagName)) {
              String location = parser.getAttributeValue(null, "location");
              String interval = parser.getAttributeValue(null, "interval");
              String subscribe = parser.getAttributeValue(null, "subscribe");
              String unsubscribe = parser.getAttributeValue(null, "unsubscribe");
              if (location != null && !"".equals(location)) {
                Log.log(536870928L, "Parsed location@SUBSCRIPTION: " + location);
                settings.setSubscriptionUrl(location);
              }
              if (interval != null && !"".equals(interval)) {
                Log.log(536870928L, "Parsed interval@SUBSCRIPTION: " + interval);
                settings.startSubscriptionTimer(1000 * Integer.parseInt(interval));
              }
              if (subscribe != null && !"".equals(subscribe)) {
                Log.log(536870928L, "Parsed subscribe@SUBSCRIPTION: " + subscribe);
                settings.setSubscribeUrl(subscribe);
              }
              if (unsubscribe != null && !"".equals(unsubscribe)) {
                Log.log(536870928L, "Parsed unsubscribe@SUBSCRIPTION: " + unsubscribe);
                settings.setUnsubscribeUrl(unsubscribe);
              }
              state = STATE_SUBSCRIPTION;
              break;
            } else if ("vod".equals(tagName) || "VOD".equals(tagName)) {
              String location = parser.getAttributeValue(null, "location");
              if (location != null && !"".equals(location)) {
                Log.log(536870928L, "Parsed location@VOD: " + location);
                settings.setFolderBaseUrl(location);
              }
              state = STATE_VOD;
              break;
            } else if ("chat".equals(tagName)) {
            	// A ValueInfo is set as the profile even when both attributes are missing or
            	// empty. The state then goes back to default.
            	ValueInfo valueInfo = new ValueInfo();
            	String httpFeedbackUrl = parser.getAttributeValue(null, "httpFeedback");
              if (httpFeedbackUrl != null && !"".equals(httpFeedbackUrl)) {
            	  HttpFeedback httpFeedback = new HttpFeedback();
            	  httpFeedback.setServerUrl(httpFeedbackUrl);
            	  valueInfo.addFeedback(httpFeedback);
              }
              String information = parser.getAttributeValue(null, "information");
              if (information != null && !"".equals(information)) {
            	  valueInfo.setInformation(information);
              }
              settings.setProfile(valueInfo);
              state = STATE_DEFAULT;
              break;
            } else if ("interactive".equals(tagName)) {
              String udpServer = parser.getAttributeValue(null, "udpServer");
              String tcpServer = parser.getAttributeValue(null, "tcpServer");
              String interval = parser.getAttributeValue(null, "interval");
              String token = parser.getAttributeValue(null, "token");
              // udpServer, token and tcpServer are checked only for null, so empty strings are
              // stored.
              if (udpServer != null) {
                Log.log(536870928L, "Parsed udpServer@INTERACTIVE: " + udpServer);
                settings.setUdpServer(udpServer);
              }
              if (interval != null && !"".equals(interval)) {
                Log.log(536870928L, "Parsed interval@INTERACTIVE: " + interval);
                // Passed on as parsed, without the seconds-to-milliseconds conversion the timers
                // get.
                settings.setInteractiveInterval(Integer.parseInt(interval));
              }
              if (token != null) {
                // The token's value is left out of the log line.
                Log.log(536870928L, "Parsed token@INTERACTIVE");
                settings.setToken(token);
              }
              if (tcpServer != null) {
                Log.log(536870928L, "Parsed tcpServer@INTERACTIVE: " + tcpServer);
                settings.setTcpServer(tcpServer);
              }
              state = STATE_INTERACTIVE;
              break;
            } else if ("pod".equals(tagName)) {
              String url = parser.getAttributeValue(null, "url");
              if (url != null && !"".equals(url)) {
                Log.log(536870928L, "Parsed location@POD-TV: " + url);
                settings.setPodUrl(url);
              }
              state = STATE_POD;
              break;
            }
            state = STATE_DEFAULT;
            break;
          case 3: // end tag
            // Any end tag resets the state, so text following a nested child's end is not routed.
            // Only the setup end tag stops the loop.
            tagName = parser.getName();
            if (tagName.equals("setup")) {
              done = true;
            }
            state = STATE_DEFAULT;
            break;
          case 4: // text
            // serverTime text goes to the settings as the raw string.
            String text = parser.getText();
            switch (state) {
              case STATE_SERVER_TIME:
                Log.log(536870928L, "Parsed SERVERTIME: " + text);
                settings.setServerTime(text);
                break;
            }
            break;
        }
        // 1 marks the end of the document
      } while ((eventType = parser.nextToken()) != 1 && !done);
    } catch (XmlPullParserException e) {
      // Parser errors and all other exceptions are logged the same way, and parse returns
      // normally.
      Log.logException(this, e);
    } catch (Exception e) {
      Log.logException(this, e);
    }
  }

}
