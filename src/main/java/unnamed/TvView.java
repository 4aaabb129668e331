package unnamed;

public class TvView extends Widget {
  /**
   * Creates a new TvView object.
   */
  public TvView() {
    paintable = true;
  }

  /**
   * Activates or deactivates the view and shows or hides the TV accordingly.
   *
   * @param active whether the view is active
   */
  public void setActive(boolean active) {
    this.active = active;

    PlayerService player = ServiceRegistry.getInstance().getPlayer();

    // Fails fast rather than using a player that has not been created.
    if (player == null) {
      throw new RuntimeException("Use of player before it has been created.");
    }

    if (this.active) {
      boolean show = false;

      // The TV is shown unless the top window has its own TV view. With no top window it stays
      // hidden.
      if (WindowManager.getInstance().getTopWindow() != null) {
        show = !WindowManager.getInstance().getTopWindow().hasTvView();
      }

      // Fullscreen overrides the top window's choice.
      if (player.isFullscreen()) {
        show = true;
        Log.log(536871424L, "FULLSCREEN: Always showing TV.");
      }

      if (show) {
        Log.log(536871424L,
            "TVView made active, showing TV in " + bounds + ".");
        player.showTvIn(new Rectangle(bounds));
      } else {
        Log.log(536871424L,
            "TVView made active, NOT showing TV in " + bounds +
            " since top most windows wants TV to be hidden.");
      }
    } else if (!player.isFullscreen()) {
      Log.log(536871424L, "TVView made unactive, hiding TV.");
      player.hideTv();
    } else {
      Log.log(536871424L, "FULLSCREEN: Not hiding TV.");
    }
  }

  /**
   * Fills the area with the background color while the TV is disabled.
   *
   * @param g the graphics to paint with
   * @param area the area to paint
   */
  public void paint(GraphicsWrapper g, Rectangle area) {
    // While the TV is disabled, the area is filled with bgColor. Otherwise the canvas is repainted
    // only when no overlay is visible and the backlight is on.
    if (!ServiceRegistry.getInstance().getPlayer().isVisible()) {
      g.setColor(bgColor);
      g.fillRect(area.x, area.y, area.width, area.height);
    } else if (!(OverlayManager.isVisible()) &&
        DeviceSettings.backlightEnabled) {
      WindowManager.getInstance().getCanvas().repaint();
    }
  }

  /**
   * Handles digit keys (switch content), long press of key -8 and key -11.
   *
   * @param ke the key event
   *
   * @return whether the event was consumed
   */
  public boolean handleKey(KeyEvent ke) {
    int val = UrlEncoder.digitValue(ke.getCode());

    // A digit press switches to the channel stored for that digit. It is consumed even when the id
    // is unknown.
    if (val != -1 && ke.getType() == KeyEvent.TYPE_PRESSED) {
      int referenceNumber = ServiceRegistry.getInstance().getUserData().getChannelId(val);

      if (ServiceRegistry.getInstance().getAppState().getEcdsRoot().containsId(referenceNumber)) {
        ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(ServiceRegistry.getInstance().getAppState()
            .getEcdsRoot().findById(referenceNumber), false);
      }

      return true;
    } else if (ke.getType() == KeyEvent.TYPE_LONG_PRESSED &&
        ke.getCode() == -8) {
      return true;
    } else if (ke.getType() == KeyEvent.TYPE_PRESSED &&
        ke.getCode() == -11) {
      // Reactivates and relays out the top window. This requires a top window to exist.
      Model top = WindowManager.getInstance().getTopWindow();
      top.activate();
      top.relayout();

      return true;
    }

    return false;
  }
}
