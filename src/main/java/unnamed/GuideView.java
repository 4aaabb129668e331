/*
 * Shows a panel for the active channel and, beneath it, a virtual list of that channel's schedule
 * entries for the current server day. The constructor installs an anonymous GuideAdapter as the
 * list's item source and registers two observers: a channel-list change stores the new content and
 * passes it to the adapter, and an EPG data change reloads the adapter. While the player is
 * visible but not playing, either path requests the day's program document asynchronously. The
 * autoScrolled flag gates the request made on data changes. Key handling hands off to the owning
 * screen or assigns the active channel to a digit.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

/**
 * Guide view: a panel for the currently selected channel and a list of the
 * programs of the current day.
 */
public class GuideView extends Container {
  /**
   * Receives the hand-off when the view closes itself: showSchedule for key -4, layoutChildren for
   * key -3.
   */
  private MainScreen mainScreen;

  private VirtualList list;

  private GuideAdapter adapter;

  private DialogPanel currentProgram;

  /**
   * The EPG observer requests a program document only while this is false; each request sets it to
   * true.
   */
  private boolean autoScrolled = false;

  /**
   * Written by the channel-list observer and read by the EPG observer, so a data change can
   * refetch for the last selected content.
   */
  private Folderish selectedItem = null;

  /**
   * Creates a new GuideView object.
   *
   * @param mainScreen the owning screen
   */
  public GuideView(MainScreen mainScreen) {
    setBounds(new Rectangle(0, 0, Layout.FOOTER_RECT.width,
        Layout.FOOTER_RECT.height));
    setPaintable(false);
    this.mainScreen = mainScreen;
    // Runs before the list exists; the panel observers never touch the list.
    registerListeners();

    list = new VirtualList(0, 0);
    list.setBounds(new Rectangle(Layout.LIST_HEADER_RECT));
    list.setItemClass(ProgramRow.class);
    list.setPaintable(false);

    // item source for the list
    adapter = new GuideAdapter() {
        public Folderish selected = null;
        // Null until a reload finds a schedule; getCount then reports no rows.
        public Vector entries = null;

        // Reloads from the schedule already held in EPG data, then requests today's document for
        // the channel's depth, from the start to the end of the server day.
        public void setSelected(Folderish selected) {
          this.selected = selected;

          reload();

          PlayerService player = ServiceRegistry.getInstance().getPlayer();

          if (player.isVisible() && !player.isPlaying()) {
            Date now = UrlEncoder.serverDate();
            ServiceRegistry.getInstance().getHttpLoader().fetchDocumentAsync(ServiceRegistry.getInstance().getAppState()
                                                              .getSettings()
                                                              .buildProgramUrl(selected
                  .getDepth(), UrlEncoder.startOfDay(now),
                UrlEncoder.endOfDay(now)));
            autoScrolled = true;
          }
        }

        public Folderish getSelected() {
          return selected;
        }

        // Yields null past the last entry, including the single row counted for an empty schedule.
        public Object getItem(VirtualList list2, int column, int row) {
          return ((entries != null) &&
            (entries.size() > row)) ? entries.elementAt(row)
                                       : null;
        }

        // Gives a null schedule 0 rows, an empty one 1 row and five entries 5 rows; any other list
        // gets 0.
        public int getCount(VirtualList list2) {
          return (list2 == list) && (entries != null)
          ? ((entries.size() == 0) ? 1 : entries.size()) : 0;
        }

        // With no selection, the previous entries stay. The list check lets reload run without a
        // list, and failures are logged, not thrown.
        public void reload() {
          try {
            if (selected != null) {
              ProgramList response = ServiceRegistry.getInstance().getAppState().getEpgData()
                                                         .getSchedule(selected
                    .getDepth(), UrlEncoder.serverDate());

              if (response == null) {
                entries = null;
              } else {
                entries = response.getPrograms();
              }
            }

            if (list != null) {
              list.layoutChildren();
              list.requestRepaint();
            }
          } catch (Exception e) {
            Log.logException(this, e);
          }
        }

        // An index at or past the end gives null, so key -4 can pass a null entry on.
        public ScheduleEntry getEntry(int index) {
          return ((entries != null) && (index < entries.size()))
          ? (ScheduleEntry) entries.elementAt(index) : null;
        }

        // Returns the first entry whose span strictly contains the server time, else 0. For
        // entries 9:00–10:00 and 10:00–11:00, 10:30 gives 1, but exactly 10:00 matches neither and
        // gives 0.
        public int findCurrentIndex() {
          final long current = UrlEncoder.serverTimeMillis();
          int count = entries.size();
          ScheduleEntry se;
          long start;
          long end;

          for(int x = 0; x < count; ++x) {
            se = (ScheduleEntry) entries.elementAt(x);
            start = se.start.getTime();
            end = se.end.getTime();

            if ((current > start) && (current < end)) {
              return x;
            }
          }

          return 0;
        }
      };

    list.setItemSource(adapter);

    // update the list when the active content changes
    ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
                   .addContentObserver(new Listener() {
        // Remembers the new content before selecting it, so later data changes know which channel
        // to refetch.
        public void onEvent(Observable model) {
          selectedItem = ((ContentSwitcher) model).getActiveContent();
          adapter.setSelected(selectedItem);
        }
      });

    // register a scheduleStore listener
    ServiceRegistry.getInstance().getAppState().getEpgData().addObserver(new Listener() {
        public void onEvent(Observable model) {
          // Refetches on a data change only when no request has set autoScrolled yet.
          if (!autoScrolled) {
            if (selectedItem != null) {
              PlayerService player = ServiceRegistry.getInstance().getPlayer();

              if (player.isVisible() && !player.isPlaying()) {
                Date now = UrlEncoder.serverDate();
                ServiceRegistry.getInstance().getHttpLoader()
                               .fetchDocumentAsync(ServiceRegistry.getInstance().getAppState()
                                            .getSettings()
                                            .buildProgramUrl(selectedItem
                      .getDepth(), UrlEncoder.startOfDay(now),
                      UrlEncoder.endOfDay(now)));
                autoScrolled = true;
              }
            }
          }

          // reload and lay out on every data change
          adapter.reload();
          list.layoutChildren();
        }
      });

    addChild(list);
  }

  /**
   * Handles key -4 (show the schedule), key -3 (close) and long pressed
   * digits (lookup selection).
   *
   * @param ke the key event
   *
   * @return whether the event was consumed
   */
  public boolean handleKey(KeyEvent ke) {
    // Acts only while the view is active. Any other key or type goes to the superclass.
    ScheduleEntry result;

    if (active) {
      if (ke.getType() == KeyEvent.TYPE_PRESSED) {
        switch (ke.getCode()) {
        case -4:
        {
          // Reads the selected entry before the view detaches, since removeFromParent comes next.
          result = adapter.getEntry(list.getSelectedAbsoluteIndex());
          removeFromParent();
          mainScreen.showSchedule(adapter.getSelected(), result);

          return true;
        }

        case -3:
          removeFromParent();
          mainScreen.layoutChildren();

          return true;
        }
      } else if (ke.getType() == KeyEvent.TYPE_LONG_PRESSED) {
        // Gives -1 for a non-digit key, and then the long press is not consumed here.
        int val = UrlEncoder.digitValue(ke.getCode());

        Folderish content = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
                                           .getActiveContent();

        if ((val != -1) && (content != null)) {
          // Binds the digit to the active channel's depth. The user-data observer then rebuilds
          // the panel.
          ServiceRegistry.getInstance().getUserData().assign(content.getDepth(),
            val);

          return true;
        }
      }
    }

    return super.handleKey(ke);
  }

  /**
   * Replaces the program panel whenever the active content or the lookup
   * changes.
   */
  private void registerListeners() {
    // Each observer drops the current panel and builds a new one for the active content, so at
    // most one panel from this code is attached.
    ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().addContentObserver(new Listener() {
        public void onEvent(Observable model) {
          removeChild(currentProgram);
          currentProgram = new DialogPanel(new Rectangle(Layout.SEARCH_ICON_RECT),
              ((ContentSwitcher) model).getActiveContent(), true);
          addChild(currentProgram);
          requestRepaint();
        }
      });

    // refresh the program panel when the lookup changes
    ServiceRegistry.getInstance().getUserData().addObserver(new Listener() {
        public void onEvent(Observable model) {
          removeChild(currentProgram);
          currentProgram = new DialogPanel(new Rectangle(Layout.SEARCH_ICON_RECT),
              ServiceRegistry.getInstance().getAppState().getSettings().getChannelList()
                             .getActiveContent(), true);
          addChild(currentProgram);
          requestRepaint();
        }
      });
  }

  /**
   * The item source of the programme list: the programmes of the selected
   * channel for today.
   */
  abstract static class GuideAdapter implements ItemProvider {
    /**
     * GuideView calls these four methods, while the list reads rows through the ItemProvider
     * methods.
     */
    public abstract void setSelected(Folderish selected);

    public abstract Folderish getSelected();

    public abstract void reload();

    public abstract ScheduleEntry getEntry(int index);
  }
}
