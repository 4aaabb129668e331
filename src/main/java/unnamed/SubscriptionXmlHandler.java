package unnamed;

import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds or updates the ECDS folder tree from a subscription document, reusing existing folders
 * and channels by id.
 */
public class SubscriptionXmlHandler extends Protocol {
  
  public static final int STATE_DEFAULT = 0;
  public static final int STATE_SUBSCRIPTION = 1;
  public static final int STATE_ERROR = 2;
  public static final int STATE_CHANNEL = 5;
  public static final int STATE_FOLDER = 6;

  public SubscriptionXmlHandler() {
  }

  public void parse(XmlPullParser parser) {
    Stack stack;

    try {
      int state = STATE_DEFAULT;
      boolean done = false;
      // The stack holds the folder currently being filled. The ECDS root sits at the bottom, and a
      // folder end tag pops back to the parent.
      stack = new Stack();
      Folder root = ServiceRegistry.getInstance().getAppState().getEcdsRoot();
      stack.push(root);
      int eventType = parser.next();
      do {
        switch (eventType) {
          case 2: // start tag
            String tagName = parser.getName();
            if ("subscription".equals(tagName)) {
              state = STATE_SUBSCRIPTION;
            }
            else if ("error".equals(tagName)) {
              String code = parser.getAttributeValue(null, "code");
              String description = parser.getAttributeValue(null, "description");
              ErrorInfo err = new ErrorInfo();
              if (code!=null && !"".equals(code)) {
                err.setCode(code);
              }
              if (description != null && !"".equals(description)) {
                err.setDescription(description);
              }
              ServiceRegistry.getInstance().getAppState().setError(err);
              ServiceRegistry.getInstance().getHttpLoader().fetchDocument("res://error_as.xml");
              state = STATE_ERROR;
              // The catch below only logs this exception, so nothing after the error tag is read.
              throw new Exception("Found error tag") {
                private String errorUrl;

                {
                  this.errorUrl = "res://error_switch_channel.xml";
                }

                public void switchChannel() {
                  ServiceRegistry.getInstance().getHttpLoader().fetchDocument(this.errorUrl);
                }
              };
            }
            else if ("folder".equals(tagName)) {
              // A missing or non-numeric id throws and ends the parse.
              int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
              Folder ouch = null;
              Folder self;
              // Ids are looked up across the whole tree, so an existing folder is reused and moved
              // under the current folder when its parent differs. Folders and channels share one
              // id lookup, and an id found on the other type fails the cast and ends the parse.
              if (root.containsId(id)) {
                self = (Folder) root.findById(id);
                Log.log(537001984L, "Updating existing menu/folder: " + self.toString());
                if (self.getFolder() != (Folder) stack.peek()) {
                  self.getFolder().removeChild(self);
                  self.setFolder((Folder) stack.peek());
                  Log.log(537001984L, "Moved existing content to new menu/folder: " + self.toString());
                }
              }
              else {
                self = new Folder(id, (Folder) stack.peek());
                Log.log(537001984L, "Created folder: " + self.toString());
              }
              String subscribed = parser.getAttributeValue(null, "subscribed");
              String subscribableStatus = parser.getAttributeValue(null, "subscribe");
              String unsubscribableStatus = parser.getAttributeValue(null, "unsubscribe");
              String visible = parser.getAttributeValue(null, "visible");
              // An absent attribute leaves the current value. Any present value other than "true"
              // (in any case) sets false.
              if (subscribed != null) {
                self.setSubscribed("true".equalsIgnoreCase(subscribed));
              }
              if (subscribableStatus != null) {
                self.setCanSubscribe("true".equalsIgnoreCase(subscribableStatus));
              }
              if (unsubscribableStatus != null) {
                self.setCanUnsubscribe("true".equalsIgnoreCase(unsubscribableStatus));
              }
              if (visible != null) {
                self.setVisible("true".equalsIgnoreCase(visible));
              }
              Log.log(537001984L, "Saving folder " + self.toString());
              ((Folder) stack.peek()).addChild(self);
              Log.log(537001984L, "Descending into folder/menu " + self.toString());
              // Pushed so that nested folders and channels attach here until the matching end tag.
              stack.push(self);
              state = STATE_FOLDER;
            }
            else if ("channel".equals(tagName)) {
              int channelId = Integer.parseInt(parser.getAttributeValue(null, "id"));
              Folder channelOuch = null;
              Channel channel;
              if (root.containsId(channelId)) {
                channel = (Channel) root.findById(channelId);
                Log.log(537001984L, "Updating existing channel: " + channel.toString());
                if (channel.getFolder() != (Folder) stack.peek()) {
                  channel.getFolder().removeChild(channel);
                  channel.setFolder((Folder) stack.peek());
                  Log.log(537001984L, "Moved existing channel to new menu/folder: " + channel.toString());
                }
              }
              else {
                channel = new Channel(channelId, (Folder) stack.peek());
                Log.log(537001984L, "Created channel: " + channel.toString());
              }
              String channelSubscribed = parser.getAttributeValue(null, "subscribed");
              String subscribable = parser.getAttributeValue(null, "subscribe");
              String unsubscribable = parser.getAttributeValue(null, "unsubscribe");
              String channelVisible = parser.getAttributeValue(null, "visible");
              if (channelSubscribed != null) {
                channel.setSubscribed("true".equalsIgnoreCase(channelSubscribed));
              }
              if (subscribable != null) {
                channel.setSubscribable("true".equalsIgnoreCase(subscribable));
              }
              if (unsubscribable != null) {
                channel.setUnsubscribable("true".equalsIgnoreCase(unsubscribable));
              }
              if (channelVisible != null) {
                channel.setVisible("true".equalsIgnoreCase(channelVisible));
              }
              Log.log(537001984L, "Saving channel: " + channel.toString());
              // Channels are not pushed, so the stack is unchanged. After any move, getFolder is
              // the current folder.
              channel.getFolder().addChild(channel);
              state = STATE_CHANNEL;
            }
            else {
              state = STATE_DEFAULT;
            }
            break;
          case 3: // end tag
            tagName = parser.getName();
            if (tagName.equals("subscription")) {
              done = true;
            }
            else if ("folder".equals(tagName)) {
              // Pairs with the push at the folder start tag, so the root stays at the bottom of
              // the stack.
              stack.pop();
              Log.log(537001984L, "Ascending upto folder/menu " + ((Folder) stack.peek()).toString());
            }
            state = STATE_DEFAULT;
            break;
          case 4: // text
            switch (state) {
              default:
                break;
            }
            break;
        }
        // 1 marks the end of the document
      } while ((eventType = parser.nextToken()) != 1 && !done);
    } catch (XmlPullParserException e) {
      Log.logException(this, e);
    } catch (Exception e) {
      Log.logException(this, e);
    }
  }

}
