/*
 * Merges the bundles and channels read from an XML pull parser into the folder tree under the
 * application's root folder. A stack of parent folders starts with the root. Each bundle start tag
 * pushes its folder, and each end tag named folder pops one. Nodes whose id already exists under
 * the root are reused and moved below the folder on top of the stack. A subscription flag marks
 * what is read inside subscription_info as subscribed, and a state value lets a later text event
 * be read as a channel id. Parsing stops at the end of the document or when subscription_info or
 * bundle_info closes. Any exception is logged and ends the parse.
 */
package unnamed;

import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses bundles and channels into the folder tree below the root folder.
 */
public class MenuParser extends Protocol {
  /**
   * Of these state values, the text branch reads only CHANNEL_ID. The others record the last start
   * tag.
   */
  public static final int STATE_IDLE = 0;

  public static final int STATE_DONE = 1;

  public static final int START_TAG = 2;

  public static final int AFTER_CHANNEL = 5;

  public static final int AFTER_FOLDER = 6;

  public static final int AFTER_BUNDLE_INFO = 7;

  public static final int CHANNEL_ID = 8;

  /**
   * Reads the parser's events until the end of the document or until a
   * subscription_info or bundle_info element is closed.
   *
   * @param parser the parser to read from
   */
  public void parse(XmlPullParser parser) {
    try {
      int state = STATE_IDLE;
      boolean done = false;
      int eventType;
      Stack receiveParent;
      String prefix;
      Folder currentFolder;
      boolean subscription = false;
      receiveParent = new Stack();

      Folder root = ServiceRegistry.getInstance().getAppState().getEcdsRoot();
      // The root sits at the bottom so that top-level bundles and channels attach to it.
      receiveParent.push(root);
      // Starts from the parser's current event, so an event the caller already reached is handled
      // before the first nextToken.
      eventType = parser.getEventType();

      do {
        switch (eventType) {
        case 2: // start tag

          String nameSpace = parser.getName();

          // The flag stays set until a bundle_info start tag clears it.
          if ("subscription_info".equals(nameSpace)) {
            subscription = true;
            Log.log(537001984L,
                "Parsing SUBSCRIPTION_INFO, setting CHANNELS/BUNDLES withing this context to subscribed!");
            state = STATE_DONE;
          } else if ("bundle_info".equals(nameSpace)) {
            subscription = false;
            Log.log(537001984L,
                "Parsing BUNDLE_INFO, not changing the subscription state of CHANNELS/BUNDLES withing this context.");
            state = AFTER_BUNDLE_INFO;
          } else if ("bundle".equals(nameSpace)) {
            // <bundle bundle_id=\"0\" name=\"/\" icon=\"\" description=\"\" />
            int folderId = Integer.parseInt(parser.getAttributeValue(null,
                  "bundle_id"));
            String f_name = null;

            // An existing folder keeps its state. If its parent differs from the stack top, it is
            // detached and reparented there.
            if (root.containsId(folderId)) {
              currentFolder = (Folder) root.findById(folderId);
              Log.log(537001984L,
                  "Updating existing menu/folder: " + currentFolder.toString());
              if (currentFolder.getFolder() != receiveParent.peek()) {
                currentFolder.getFolder().removeChild((Folderish) currentFolder);
                currentFolder.setFolder((Folder) receiveParent.peek());
                Log.log(537001984L,
                    "Moved existing content to new menu/folder: " +
                    currentFolder.toString());
              }
            } else {
              // Only new folders get these defaults; existing folders keep their flags.
              currentFolder = new Folder(folderId, (Folder) receiveParent.peek());
              currentFolder.setCanUnsubscribe(false);
              currentFolder.setCanSubscribe(false);
              currentFolder.setVisible(true);
              Log.log(537001984L, "Created folder: " +
                  currentFolder.toString());
            }

            // Only sets the flag. Outside a subscription, an already subscribed folder stays
            // subscribed.
            if (subscription) {
              currentFolder.setSubscribed(true);
            }

            // An absent attribute leaves the existing value in place, so updates can be partial.
            f_name = parser.getAttributeValue(null, "name");

            if (f_name != null) {
              currentFolder.setTitle(f_name);
            }

            String icon = parser.getAttributeValue(null, "icon");

            if (icon != null) {
              currentFolder.setIconUrl(icon);
            }

            String description = parser.getAttributeValue(null,
                  "description");

            if (description != null) {
              currentFolder.setDescription(description);
            }

            Log.log(537001984L, "Saving folder " +
                currentFolder.toString());
            ((Folder) receiveParent.peek()).addChild((Folderish) currentFolder);

            Log.log(537001984L,
                "Descending into folder/menu " + currentFolder.toString());
            // Later bundles and channels nest under this folder until a folder end tag pops it.
            receiveParent.push(currentFolder);
            state = AFTER_FOLDER;
          } else if ("channel_id".equals(nameSpace)) {
            // <channel_id>7</channel_id>
            state = CHANNEL_ID;
          } else if ("channel".equals(nameSpace)) {
            // Reuse and reparenting work as for bundles. Only the subscription handling differs.
            int channelId = Integer.parseInt(parser.getAttributeValue(null,
                  "channel_id"));
            String ch_name = parser.getAttributeValue(null, "name");
            String ch_icon = parser.getAttributeValue(null, "icon");
            String ch_desc = parser.getAttributeValue(null,
                  "description");
            String ch_extra = parser.getAttributeValue(null, "extra_info");

            Channel channel = null;

            if (root.containsId(channelId)) {
              channel = (Channel) root.findById(channelId);
              Log.log(537001984L,
                  "Updating existing channel: " + channel.toString());

              if (channel.getFolder() != receiveParent.peek()) {
                channel.getFolder().removeChild(channel);
                channel.setFolder((Folder) receiveParent.peek());
                Log.log(537001984L,
                    "Moved existing channel to new menu/folder: " +
                    channel.toString());
              }
            } else {
              channel = new Channel(channelId, (Folder) receiveParent.peek());
              Log.log(537001984L,
                  "Created channel: " + channel.toString());
            }

            // Within a subscription, a channel without extra_info becomes free and not
            // subscribable. One with extra_info takes the branch below instead and becomes not
            // free, subscribed and unsubscribable. Outside a subscription, neither branch runs.
            if (subscription && (ch_extra == null)) {
              channel.setFree(true);
              channel.setSubscribable(false);
            }

            if (ch_name != null) {
              channel.setTitle(ch_name);
            }

            if (ch_icon != null) {
              channel.setIconUrl(ch_icon);
            }

            if (ch_extra != null) {
              channel.setTag(ch_extra);
            }

            if (ch_desc != null) {
              channel.setDescription(ch_desc);
            }

            if (subscription && ch_extra != null) {
              channel.setUnsubscribable(true);
              channel.setFree(false);
              channel.setSubscribed(true);
            }

            Log.log(537001984L, "Saving channel: " +
                channel.toString());
            // After any reparenting, the channel's folder is the stack top.
            channel.getFolder().addChild((Folderish) channel);

            state = AFTER_CHANNEL;
          } else {
            // Clears CHANNEL_ID, so the text of an unrelated element is never parsed as an id.
            state = STATE_IDLE;
          }

          break;

        case 3: // end tag
          prefix = parser.getName();

          // Returns on the closing tag itself; the caller's parser is left at this event.
          if (prefix.equals("subscription_info")) {
            return;
          } else if (prefix.equals("bundle_info")) {
            return;
          } else if ("folder".equals(prefix)) {
            receiveParent.pop();
            Log.log(537001984L, "Ascending upto folder/menu " +
                ((Folder) receiveParent.peek()).toString());
          }

          // Any end tag resets the state, so only text directly inside channel_id is read as an
          // id.
          state = STATE_IDLE;

          break;

        case 4: // text

          String text = parser.getText();

          switch (state) {
          // Integer.parseInt rejects surrounding whitespace, so the element must hold the bare
          // number. This form only marks the channel subscribed and leaves its free and
          // subscribable flags alone.
          case CHANNEL_ID: {
            Channel channel;

            if (root.containsId(Integer.parseInt(text))) {
              channel = (Channel) root.findById(Integer.parseInt(text));
              Log.log(537001984L,
                  "Updating existing channel: " + channel.toString());

              if (channel.getFolder() != receiveParent.peek()) {
                channel.getFolder().removeChild(channel);
                channel.setFolder((Folder) receiveParent.peek());
                Log.log(537001984L,
                    "Moved existing channel to new menu/folder: " +
                    channel.toString());
              }
            } else {
              channel = new Channel(Integer.parseInt(text),
                  (Folder) receiveParent.peek());
              Log.log(537001984L,
                  "Created channel: " + channel.toString());
            }

            if (subscription) {
              channel.setSubscribed(true);
            }
            channel.getFolder().addChild((Folderish) channel);
          }

            break;

          default:
            break;
          }

          break;

        default:
          break;
        }

        // nextToken also reports comments, whitespace and other tokens, which the default cases
        // skip.
        eventType = parser.nextToken();

        // 1 is the end of the document
        if ((eventType == 1) || done) {
          break;
        }
      } while (true);
    } catch (XmlPullParserException xpe) {
      Log.logException(this, xpe);
    } catch (Exception e) {
      Log.logException(this, e);
    }
  }
}
