/*
 * Footer-sized panel that shows the active channel's title, the current program's title and a bar
 * of the time elapsed in that program. A spinner appears for five seconds after each channel
 * switch. It listens to channel-list content changes (onEvent), EPG data changes and user data
 * changes, and a repeating task on Widget.timer recomputes the times every 6000 ms. updateTimes
 * and updateProgressBar share startTime and endTime, where -1 means no current program. Key
 * presses either hand control to a MainScreen view, removing this panel first, or assign a digit
 * to the active channel.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressInfoScreen extends Container implements Listener {
   private MainScreen mainScreen;
   private DialogPanel currentItem;
   private LineLabel titleLabel;
   private LineLabel programLabel;
   public Header progressBar;
   private Spinner spinner;
   private Widget spinnerHolder;
   private Timer spinnerTimer = null;
   /**
    * Epoch milliseconds of the current program's start and end, or -1 when no program is known.
    */
   public long startTime = -1;
   public long endTime = -1;
   private static final long SPINNER_TIMEOUT = 5000;
   /**
    * Twelve frames, loaded into the spinner in this order.
    */
   private static final String[] SPINNER_FRAMES = new String[]{"/spinner/spinner01" +
            ".png", "/spinner/spinner02.png", "/spinner/spinner03.png", "/spinner/spinner04.png", "/spinner/" +
            "spinner05.png", "/spinner/spinner06.png", "/spinner/spinner07.png", "/spinner/spinner08.png", "/" +
            "spinner/spinner09.png", "/spinner/spinner10.png", "/spinner/spinner11.png", "/spinner/spinner12" +
            ".png"};

   public ProgressInfoScreen(MainScreen mainScreen) {
      this.setBounds(new Rectangle(0, 0, Layout.FOOTER_RECT.width, Layout.FOOTER_RECT.height));
      this.setPaintable(false);
      this.mainScreen = mainScreen;
      this.titleLabel = new LineLabel();
      this.titleLabel.setBounds(new Rectangle(Layout.LABEL_ONE_RECT));
      this.titleLabel.setFont(Fonts.smallBold);
      this.titleLabel.setText("n/a");
      this.addChild(this.titleLabel);
      this.programLabel = new LineLabel();
      this.programLabel.setBounds(new Rectangle(Layout.LABEL_TWO_RECT));
      this.programLabel.setText("...");
      this.addChild(this.programLabel);
      this.progressBar = new Header(1000, -3355444, -3355444);
      this.progressBar.setColor(-8805688);
      // The bar starts empty until updateTimes sets its duration and progress.
      this.progressBar.setProgress(0);
      this.progressBar.setBounds(new Rectangle(Layout.PROGRESS_LABEL_RECT));
      this.addChild(this.progressBar);
      Widget logo = new Widget();
      logo.setBounds(new Rectangle(Layout.LOGO_RECT));
      logo.setHighlighted(true);
      logo.setBackgroundImage(ImageResources.getIconFrameShadowIcon());
      this.addChild(logo);
      this.spinnerHolder = new Widget();
      this.spinnerHolder.setBackgroundImage(ImageResources.getIconDimmerIcon());
      this.spinnerHolder.setHighlighted(true);
      // The spinner's holder is not paintable and is only added as a child in onEvent, so nothing
      // spins before the first channel switch.
      this.spinnerHolder.setPaintable(false);
      this.spinnerHolder.setBounds(new Rectangle(Layout.CLOSE_ICON_RECT));
      this.spinner = new Spinner();
      this.spinner.setBounds(new Rectangle(Layout.SQUARE_32_RECT));
      this.spinner.loadFrames(SPINNER_FRAMES);
      this.spinnerHolder.addChild(this.spinner);
      Widget arrow;
      if (Layout.SHOW_SHADOW) {
         arrow = new Widget();
         arrow.setBackgroundImage(ImageResources.getArrowUpIcon());
         arrow.setHighlighted(true);
         // Centred horizontally on the top edge; for example, a width of 240 and an arrow width of
         // 16 give x = 112.
         arrow.setBounds(
                  new Rectangle(
                           (this.bounds.width - Layout.SMALL_ARROW_SIZE.width)/2,
                           0,
                           Layout.SMALL_ARROW_SIZE.width,
                           Layout.SMALL_ARROW_SIZE.height));
         this.addChild(arrow);
      }

      if (Layout.ANIMATE_FLAG) {
         arrow = new Widget();
         arrow.setBackgroundImage(ImageResources.getArrowDownIcon());
         arrow.setHighlighted(true);
         // Centred horizontally and flush with the bottom edge.
         arrow.setBounds(
                  new Rectangle(
                           (this.bounds.width - Layout.ARROW_SIZE.width)/2,
                           this.bounds.height - Layout.ARROW_SIZE.height,
                           Layout.ARROW_SIZE.width,
                           Layout.ARROW_SIZE.height));
         this.addChild(arrow);
      }

      if (Layout.DRAW_BORDER) {
         arrow = new Widget();
         arrow.setBackgroundImage(ImageResources.getArrowRightIcon());
         arrow.setHighlighted(true);
         // Flush with the right edge and centred vertically.
         arrow.setBounds(
                  new Rectangle(
                           this.bounds.width - Layout.VERTICAL_ARROW_SIZE_ALT.width,
                           (this.bounds.height - Layout.VERTICAL_ARROW_SIZE_ALT.height)/2,
                           Layout.VERTICAL_ARROW_SIZE_ALT.width,
                           Layout.VERTICAL_ARROW_SIZE_ALT.height));
         this.addChild(arrow);
      }

      if (Layout.USE_ACCENT) {
         arrow = new Widget();
         arrow.setBackgroundImage(ImageResources.getArrowLeftIcon());
         arrow.setHighlighted(true);
         // Uses bounds.x, which the constructor set to 0, so this arrow sits on the left edge,
         // centred vertically.
         arrow.setBounds(
                  new Rectangle(
                           this.bounds.x,
                           (this.bounds.height - Layout.VERTICAL_ARROW_SIZE.height)/2,
                           Layout.VERTICAL_ARROW_SIZE.width,
                           Layout.VERTICAL_ARROW_SIZE.height));
         this.addChild(arrow);
      }

      // Content switches on the channel list arrive in onEvent, which shows the new channel and
      // starts the spinner.
      ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().addContentObserver(this);
      ServiceRegistry.getInstance().getAppState().getEpgData().addObserver(
            new Listener() {
               private final ProgressInfoScreen screen;

               {
                  this.screen = ProgressInfoScreen.this;
               }

               public void onEvent(Observable event) {
                  Folderish content = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
                  ProgressInfoScreen.updateTimesOf(this.screen, content);
               }
            });
      // User data changes rebuild the program panel for the active content and repaint it.
      ServiceRegistry.getInstance().getUserData().addObserver(
            new Listener() {
               private final ProgressInfoScreen screen;

               {
                  this.screen = ProgressInfoScreen.this;
               }

               public void onEvent(Observable event) {
                  ProgressInfoScreen.showProgramOf(this.screen, ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());
                  ProgressInfoScreen.getCurrentItem(this.screen).refresh();
               }
            });
      TimerTask refreshTask = new TimerTask() {
         private final ProgressInfoScreen screen;

         {
            this.screen = ProgressInfoScreen.this;
         }

         // Exceptions are caught and logged because an uncaught exception in a java.util.Timer
         // task ends the timer's thread and would stop every later run.
         public void run() {
            try {
               Folderish content = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
               ProgressInfoScreen.updateTimesOf(this.screen, content);
            } catch (Exception e) {
               Log.logException(
                     ProgressInfoScreen.class,
                     e);
            }

         }
      };
      // Runs at once and then every 6000 ms on the shared Widget.timer, for as long as that timer
      // lives; the task is never cancelled here.
      Widget.timer.schedule(refreshTask, 0, 6000);
   }

   public boolean handleKey(KeyEvent event) {
      Folderish content;
      int number;
      // Type 1 events with key codes -4 to -1 remove this panel and open a MainScreen view; type 2
      // events are read as digits.
      if (this.active && event.getType() == 1) {
         switch (event.getKeyCode()) {
            case -4:
               this.removeFromParent();
               this.mainScreen.showGuide();
               return true;
            case -3:
               content = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
               // The active content's depth is the value used to look up its program in the EPG
               // data.
               number = content.getDepth();
               ScheduleEntry program = ServiceRegistry.getInstance().getAppState().getEpgData().getProgramAt(number);
               this.removeFromParent();
               this.mainScreen.showSchedule(content, program);
               return true;
            case -2:
               this.removeFromParent();
               this.mainScreen.showPlayer();
               return true;
            case -1:
               this.removeFromParent();
               this.mainScreen.showPlayer();
               return true;
            default:
         }
      } else if (this.active && event.getType() == 2) {
         // A result of -1 means the key is not a digit; a digit, together with existing active
         // content, is assigned to that content's depth in the user data.
         number = UrlEncoder.digitValue(event.getKeyCode());
         content = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent();
         if (-1 != number && null != content) {
            ServiceRegistry.getInstance().getUserData().assign(content.getDepth(), number);
            return true;
         }
      }

      // Unhandled keys, and all keys while inactive, go to the base class.
      return super.handleKey(event);
   }

   public synchronized void onEvent(Observable event) {
      // Any earlier spinner and its timer are stopped first, so at most one spinner timer exists
      // at a time.
      this.hideSpinner();
      this.showProgram(((ContentSwitcher) event).getActiveContent());
      this.spinnerHolder.setBounds(new Rectangle(Layout.CLOSE_ICON_RECT));
      this.addChild(this.spinnerHolder);
      this.spinner.startSpinning();
      // Each channel switch gets its own Timer thread, which hideSpinner cancels.
      this.spinnerTimer = new Timer();

      // hides the spinner again after the timeout
      this.spinnerTimer.schedule(new TimerTask() {
         private final ProgressInfoScreen screen;

         {
            this.screen = ProgressInfoScreen.this;
         }

         public void run() {
            ProgressInfoScreen.stopRefreshOf(this.screen);
         }
      }, 5000);
      this.refresh();
   }

   /**
    * Called from onEvent and from the spinner timer's thread; the lock and the null check make a
    * second call do nothing.
    */
   private synchronized void hideSpinner() {
      if (null != this.spinnerTimer) {
         this.spinner.stopSpinning();
         this.spinnerHolder.detach();
         this.currentItem.refresh();
         this.spinnerTimer.cancel();
         this.spinnerTimer = null;
      }

   }

   private void showProgram(Folderish content) {
      this.titleLabel.setText(content.getTitle());
      // The previous program panel is removed and a fresh DialogPanel is built for the new
      // content.
      this.removeChild(this.currentItem);
      this.currentItem = new DialogPanel(new Rectangle(Layout.CLOSE_ICON_RECT), content, true);
      this.addChild(this.currentItem);
      this.updateTimes(content);
   }

   private synchronized void updateTimes(Folderish content) {
      try {
         // On any exception the program text falls back to "..." and the times keep their previous
         // values.
         ScheduleEntry program = ServiceRegistry.getInstance().getAppState().getEpgData().getProgramAt(content.getDepth());
         if (null != program) {
            this.programLabel.setText(program.title);
            this.startTime = program.start.getTime();
            this.endTime = program.end.getTime();
         } else {
            this.programLabel
                  .setText(ServiceRegistry.getInstance().getSession().translate(303));
            this.startTime = -1L;
            this.endTime = -1L;
         }

         this.programLabel.refresh();
         // The duration is end minus start; for example, a program from 10:00 to 10:30 gives
         // 1,800,000 ms. With no program both times are -1, so the duration is 0.
         this.progressBar.setDuration((int) (this.endTime - this.startTime));
         this.updateProgressBar();
      } catch (Exception e) {
         this.programLabel.setText("...");
      }

   }

   private synchronized void updateProgressBar() {
      long now;
      // A startTime of -1 fails this test, so the bar is emptied when no program is known.
      if (this.startTime > 0L) {
         now = UrlEncoder.serverTimeMillis();
         // Progress is the elapsed server time; for example, at 10:12 in a program that started at
         // 10:00 it is 720,000 of the 1,800,000 ms duration.
         this.progressBar.setProgress((int) (now - this.startTime));
      } else {
         this.progressBar.setProgress(0);
      }

      this.progressBar.refresh();
   }

   /**
    * These static helpers let the anonymous listeners and timer tasks reach the private members.
    */
   public static void updateTimesOf(ProgressInfoScreen screen, Folderish content) {
      screen.updateTimes(content);
   }

   public static void showProgramOf(ProgressInfoScreen screen, Folderish content) {
      screen.showProgram(content);
   }

   public static DialogPanel getCurrentItem(ProgressInfoScreen screen) {
      return screen.currentItem;
   }

   public static void stopRefreshOf(ProgressInfoScreen screen) {
      screen.hideSpinner();
   }
}
