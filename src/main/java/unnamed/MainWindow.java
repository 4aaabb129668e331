/*
 * Hosts either a ChannelListScreen (showPage) or a PendingView (showSecondary) inside a
 * full-screen root container. Each switch rebinds the command bar's left and right actions. The
 * window observes the user data, the root folder tree and the active screen's selection. onEvent
 * picks the left action from whether the selected page entry is subscribed, or disposes the
 * pending view when no list screen is active. onClose unregisters these observers again.
 */
package unnamed;

public class MainWindow extends Model implements Listener {
   /**
    * showPage sets activeView and clears pendingView, while showSecondary does the reverse, so
    * after either call only one of the two is set.
    */
   public ListScreen activeView;
   public PendingView pendingView;
   public final Mediator controller;

   public MainWindow(Mediator controller) {
      super(true);
      this.controller = controller;
      this.setCommandBar(this.createToolbar());
      Widget root = new Container();
      root.setBounds(new Rectangle(Layout.SCREEN_RECT));
      this.setRootWidget(root);
      // Opens the first page; showPage subtracts one, so the screen receives index 0.
      this.showPage(1);
      ServiceRegistry.getInstance().getUserData().addObserver(this);
      ServiceRegistry.getInstance().getAppState().getEcdsRoot().addObserver(this);
   }

   public Rectangle getBounds() {
      return new Rectangle(Layout.SMALL_BADGE2_RECT);
   }

   public void onBecameTop() {
      super.onBecameTop();
      Log.log(553648128L, "Became top window");
   }

   public CommandBar createToolbar() {
      CommandBar toolbar = CommandBar.create();
      toolbar.leftLabel.setPaintable(false);
      toolbar.rightLabel.setPaintable(false);
      toolbar.setPaintable(false);
      return toolbar;
   }

   public void showPage(int page) {
      // Whichever view is currently on screen is remembered so it can be removed once the new view
      // is in place.
      Widget previous = this.pendingView != null ? (Widget) this.pendingView : this.activeView;
      if (this.activeView != null) {
         // Detaches from the outgoing selection so its later changes no longer reach onEvent.
         this.activeView.selection.removeObserver(this);
      }
      this.pendingView = null;
      this.activeView = new ChannelListScreen(this, page - 1, this.controller);
      this.setFocus(this.activeView);
      // Which actions are bound depends on DeviceSettings.networkEnabled: without network both
      // sides get actions, with network only the right side does.
      if (!DeviceSettings.networkEnabled) {
         ((CommandBar) this.getCommandBar()).setLeftValueAction(1, new ClickHandler() {
            private final MainWindow window;

            {
               this.window = MainWindow.this;
            }

            public void onActivate(Widget widget) {
               this.window.onBack();
            }
         });
         ((CommandBar) this.getCommandBar()).setRightValueAction(3, new ClickHandler() {
            private final MainWindow window;

            {
               this.window = MainWindow.this;
            }

            public void onActivate(Widget widget) {
               this.window.handleKey(KeyEvent.create(1, -11));
            }
         });
      } else {
         ((CommandBar) this.getCommandBar()).setRightValueAction(14, new ClickHandler() {
            private final MainWindow window;

            {
               this.window = MainWindow.this;
            }

            public void onActivate(Widget widget) {
               this.window.onBack();
            }
         });
      }

      // Listening starts before the view is shown, so selection changes from then on update the
      // left action.
      this.activeView.selection.addObserver(this);
      // The new view is added before the previous one is removed; on the very first call previous
      // is null.
      this.getRootWidget().addChild(this.activeView);
      this.getRootWidget().removeChild(previous);
      this.activeView.setActive(true);
      this.getRootWidget().refresh();
   }

   /**
    * Replaces the list screen with a PendingView for the given page; activeView is cleared so
    * onEvent stops treating events as list events.
    */
   public void showSecondary(int page) {
      ListScreen previous = this.activeView;
      this.activeView = null;
      this.pendingView = new PendingView(this, page);
      // A loaded PendingView gets an empty left action; otherwise the left action forwards a key
      // event to it.
      if (this.pendingView.isLoaded()) {
         ((CommandBar) this.getCommandBar()).setLeftValueAction(0, null);
         this.getCommandBar().refresh();
      } else {
         ((CommandBar) this.getCommandBar()).setLeftValueAction(11, new ClickHandler() {
            private final MainWindow window;

            {
               this.window = MainWindow.this;
            }

            public void onActivate(Widget widget) {
               this.window.pendingView.handleKey(KeyEvent.create(1, -5));
            }
         });
      }

      ((CommandBar) this.getCommandBar()).setRightValueAction(9, new ClickHandler() {
         private final int targetPage;
         private final MainWindow window;

         {
            this.window = MainWindow.this;
            this.targetPage = page;
         }

         public void onActivate(Widget widget) {
            this.window.showPage(this.targetPage);
         }
      });
      this.getRootWidget().addChild(this.pendingView);
      this.getRootWidget().removeChild(previous);
      this.pendingView.setActive(true);
      this.getRootWidget().refresh();
   }

   /**
    * Reacts both to selection changes of the active screen and to notifications from the user data
    * and the root tree.
    */
   public synchronized void onEvent(Observable event) {
      if (this.activeView != null) {
         // Any event that is not from the active screen's selection deactivates that screen.
         if (event != this.activeView.selection) {
            this.activeView.deactivate();
         }

         if (event == this.activeView.selection || event instanceof UserData) {
            // The selection value must index a non-null entry of pages. For example, with value 2
            // and five pages whose entry 2 is subscribed, left action 117 is bound (network
            // enabled); if that entry is not subscribed, 13 is bound; if the index is out of
            // range, the left text is cleared.
            if (this.activeView.pages != null &&
                     this.activeView.selection.getValue() < this.activeView.pages.size() &&
                     this.activeView.pages.elementAt(this.activeView.selection.getValue()) != null) {
               if (((Folderish) this.activeView.pages.elementAt(this.activeView.selection.getValue())).isSubscribed()) {
                  if (DeviceSettings.networkEnabled) {
                     ((CommandBar) this.getCommandBar()).setLeftValueAction(117, new ClickHandler() {
                        private final MainWindow window;

                        {
                           this.window = MainWindow.this;
                        }

                        public void onActivate(Widget widget) {
                           this.window.activeView.handleKey(KeyEvent.create(1, -5));
                        }
                     });
                     this.getCommandBar().refresh();
                  }
               } else if (DeviceSettings.networkEnabled) {
                  ((CommandBar) this.getCommandBar()).setLeftValueAction(13, new ClickHandler() {
                     private final MainWindow window;

                     {
                        this.window = MainWindow.this;
                     }

                     public void onActivate(Widget widget) {
                        this.window.activeView.handleKey(KeyEvent.create(1, -5));
                     }
                  });
                  this.getCommandBar().refresh();
               }
            } else {
               ((CommandBar) this.getCommandBar()).setLeftTextAction("", null);
               this.getCommandBar().refresh();
            }
         }
      } else if (this.pendingView != null) {
         // With no list screen active, any event disposes the pending view.
         this.pendingView.dispose();
      }

   }

   public void onBack() {
      // Rebuilds the list screen on the page the active screen reports as selected before handing
      // on to the base class.
      this.showPage(this.activeView.getSelectedPage());
      super.onBack();
   }

   public void onClose() {
      // These removals undo the registrations made in the constructor and showPage, so a closed
      // window no longer receives events.
      ServiceRegistry.getInstance().getUserData().removeObserver(this);
      ServiceRegistry.getInstance().getAppState().getEcdsRoot().removeObserver(this);
      if (this.activeView != null) {
         this.activeView.selection.removeObserver(this);
         // The active screen's own registration on its selection is removed here as well.
         this.activeView.selection.removeObserver(this.activeView);
      }

      super.onClose();
   }

   /** Closes the windows (option menus, dialogs) stacked above this one. */
   public void closeDialogs() {
      WindowManager manager = WindowManager.getInstance();
      Model[] windows;
      int index;
      // The stack is copied and this window's position read under the manager's lock, so the close
      // loop below runs on a fixed snapshot and does not hold the lock while windows close.
      synchronized (manager) {
         windows = new Model[manager.windowStack.size()];
         manager.windowStack.copyInto(windows);
         index = manager.windowStack.indexOf(this);
      }
      // Closes from the top of the stack down to the window just above this one. If this window is
      // not in the stack, index is -1 and nothing closes; for example, with five windows and this
      // one at index 1, entries 4, 3 and 2 are closed.
      for (int i = windows.length - 1; index >= 0 && i > index; i--) {
         windows[i].close();
      }
   }
}
