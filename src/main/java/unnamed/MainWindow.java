package unnamed;

public class MainWindow extends Model implements Listener {
   public ListScreen activeView;
   public PendingView pendingView;
   public final MainController2 controller;

   public MainWindow(MainController2 controller) {
      super(true);
      this.controller = controller;
      this.setToolbar(this.createToolbar());
      Widget root = new Container();
      root.setBounds(new Rectangle(Layout.SCREEN_RECT));
      this.setRootWidget(root);
      this.showPage(1);
      ServiceRegistry.getInstance().getUpdater().getEvents().addObserver(this);
      ServiceRegistry.getInstance().getModel().getChannels().addObserver(this);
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
      PendingView previous = this.pendingView;
      this.pendingView = null;
      this.activeView = new ChannelListScreen(this, page - 1, this.controller);
      this.setRootWidget(this.activeView.selection);
      if (!DeviceSettings.networkEnabled) {
         ((CommandBar) this.getToolbar()).setLeftValueAction(1, new ClickHandler() {
            private final MainWindow window;

            {
               this.window = MainWindow.this;
            }

            public void onActivate(Widget widget) {
               this.window.onBack();
            }
         });
         ((CommandBar) this.getToolbar()).setRightValueAction(3, new ClickHandler() {
            private final MainWindow window;

            {
               this.window = MainWindow.this;
            }

            public void onActivate(Widget widget) {
               this.window.handleKey(KeyEvent.create(1, -11));
            }
         });
      } else {
         ((CommandBar) this.getToolbar()).setRightValueAction(14, new ClickHandler() {
            private final MainWindow window;

            {
               this.window = MainWindow.this;
            }

            public void onActivate(Widget widget) {
               this.window.onBack();
            }
         });
      }

      this.activeView.selection.addObserver(this);
      this.getRoot().addChild(this.activeView);
      this.getRoot().removeChild(previous);
      this.activeView.setActive(true);
      this.getRoot().refresh();
   }

   public void showSecondary(int page) {
      ListScreen previous = this.activeView;
      this.activeView = null;
      this.pendingView = new PendingView(this, page);
      if (this.pendingView.isLoaded()) {
         ((CommandBar) this.getToolbar()).setLeftValueAction(0, null);
         this.getToolbar().refresh();
      } else {
         ((CommandBar) this.getToolbar()).setLeftValueAction(11, new ClickHandler() {
            private final MainWindow window;

            {
               this.window = MainWindow.this;
            }

            public void onActivate(Widget widget) {
               this.window.pendingView.handleKey(KeyEvent.create(1, -5));
            }
         });
      }

      ((CommandBar) this.getToolbar()).setRightValueAction(9, new ClickHandler() {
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
      this.getRoot().addChild(this.pendingView);
      this.getRoot().removeChild(previous);
      this.pendingView.setActive(true);
      this.getRoot().refresh();
   }

   public synchronized void onEvent(Observable event) {
      if (this.activeView != null) {
         if (event != this.activeView.selection) {
            this.activeView.deactivate();
         }

         if (event == this.activeView.selection || event instanceof ChannelEvent) {
            if (this.activeView.pages != null &&
                     this.activeView.selection.getIndex() < this.activeView.pages.size() &&
                     this.activeView.pages.elementAt(this.activeView.selection.getIndex()) != null) {
               if (((Folderish) this.activeView.pages.elementAt(this.activeView.selection.getIndex())).isLoaded()) {
                  if (DeviceSettings.networkEnabled) {
                     ((CommandBar) this.getToolbar()).setLeftValueAction(117, new ClickHandler() {
                        private final MainWindow window;

                        {
                           this.window = MainWindow.this;
                        }

                        public void onActivate(Widget widget) {
                           this.window.activeView.handleKey(KeyEvent.create(1, -5));
                        }
                     });
                     this.getToolbar().refresh();
                  }
               } else if (DeviceSettings.networkEnabled) {
                  ((CommandBar) this.getToolbar()).setLeftValueAction(13, new ClickHandler() {
                     private final MainWindow window;

                     {
                        this.window = MainWindow.this;
                     }

                     public void onActivate(Widget widget) {
                        this.window.activeView.handleKey(KeyEvent.create(1, -5));
                     }
                  });
                  this.getToolbar().refresh();
               }
            } else {
               ((CommandBar) this.getToolbar()).setLeftTextAction("", null);
               this.getToolbar().refresh();
            }
         }
      } else if (this.pendingView != null) {
         this.pendingView.dispose();
      }

   }

   public void onBack() {
      this.showPage(this.activeView.getSelectedPage());
      super.onBack();
   }

   public void onClose() {
      ServiceRegistry.getInstance().getUpdater().getEvents().removeObserver(this);
      ServiceRegistry.getInstance().getModel().getChannels().removeObserver(this);
      if (this.activeView != null) {
         this.activeView.selection.removeObserver(this);
         this.activeView.selection.removeObserver(this.activeView);
      }

      super.onClose();
   }
}
