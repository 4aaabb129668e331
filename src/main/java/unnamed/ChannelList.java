/*
 * Keeps a list of nine channel slots built from the channel ids that a UserData holds. Each id is
 * looked up in the root folder tree that ServiceRegistry supplies, and any slot without a matching
 * Channel gets a generated, numbered Channel with a generic icon. The whole list is rebuilt
 * whenever the UserData or the root tree notifies, and the list then notifies its own observers.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ChannelList extends Folder implements Listener {
   public Vector children = new Vector();

   public ChannelList(UserData updater) {
      super(-666, null);
      updater.addObserver(this);
      // The root tree's events are routed to onEvent with the UserData rather than the tree's own
      // event, because onEvent casts its argument to UserData.
      ServiceRegistry.getInstance().getAppState().getEcdsRoot().addObserver(
            new Listener() {
               private final UserData source;
               private final ChannelList list;

               {
                  this.list = ChannelList.this;
                  this.source = updater;
               }

               public void onEvent(Observable event) {
                  this.list.onEvent(this.source);
               }
            });
      // Fills the list once at construction, so children is populated before any notification
      // arrives.
      this.onEvent(updater);
   }

   public String getTitle() {
      return ServiceRegistry.getInstance().getSession().translate(900);
   }

   public Folderish findById(int lId) {
      return null;
   }

   public Folderish findFirstWithUrl() {
      return null;
   }

   public void addObserver(Listener listener) {
   }

   public int getChildCount() {
      return this.children.size();
   }

   public Enumeration getChildren() {
      return this.children.elements();
   }

   /**
    * Here every child counts as subscribed.
    */
   public Enumeration getSubscribedChildren() {
      return this.getChildren();
   }

   public Enumeration getVisibleChildren() {
      return super.getVisibleChildren();
   }

   public void addChild(Folderish c) {
      this.children.addElement(c);
   }

   public synchronized void onEvent(Observable event) {
      UserData channelEvent = (UserData) event;
      // A new Vector replaces the old one rather than clearing it, so an Enumeration taken earlier
      // keeps walking the previous list.
      this.children = new Vector();

      // Reads slots 1 through 9; slot 0 is never read.
      for (int index = 1; index < 10; ++index) {
         int channelId = channelEvent.getChannelId(index);
         Channel channel = null;
         // An id that resolves to a node that is not a Channel is handled the same way as an
         // unknown id.
         if (ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(channelId) instanceof Channel) {
            channel = (Channel) ServiceRegistry.getInstance().getAppState().getEcdsRoot().findById(channelId);
         }

         if (-1 != channelId && null != channel) {
            this.addChild((Folderish) channel);
         } else {
            final int channelNumber = index;
            // placeholder entry for a slot without a known channel
            Channel placeholder = new Channel(-100 - index, this) {
               private final int number;
               private final ChannelList list;

               {
                  this.list = ChannelList.this;
                  this.number = channelNumber;
               }

               public String getTitle() {
                  Session session = ServiceRegistry.getInstance().getSession();
                  // The translated text is followed by the slot number, so slot 3 reads as
                  // translate(901) followed by "3".
                  return new StringBuffer().append(session.translate(901)).append(this.number).toString();
               }
            };
            placeholder.setIconUrl("res://32x32_unknown_channel.png");
            this.addChild((Folderish) placeholder);
         }
      }

      this.notifyObservers();
   }
}
