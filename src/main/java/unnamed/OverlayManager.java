/*
 * Keeps one static overlay state: show() hides the current top window, displays a full-screen key
 * screen holding a TvView and moves player video into it, and hide() reverses that and re-places
 * video in the restored window. A cached partial overlay screen is shown briefly over each switch
 * and hidden again. The NativeControl active flag decides whether show() builds anything and
 * whether hide() restores.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class OverlayManager {
    private static Model overlay = null;
    private static Model keyScreen = null;
    private static Model rootScreen = null;
    
    private static boolean visible = false;
    
    public static void show() {
        // When NativeControl is already active, show only sets the flag again and builds no
        // screens.
        if ( NativeControl.isActive() ) {
            NativeControl.setActive(true);
            return;
        }
        
        if ( overlay == null ) {
            overlay = new OverlayScreen(true);
            overlay.setRootWidget(createBackground());
            overlay.setCommandBar(null);
        }
        
        // Captured only while unset, and cleared in hide, so the window restored is the one on top
        // at the first show.
        if ( rootScreen == null ) {
            rootScreen = WindowManager.getInstance().getTopWindow();
        }
        
        overlay.show();
        rootScreen.hide();
        overlay.repaint();
        overlay.relayout();

        // The key screen consumes only two key codes, each closing the overlay through hide();
        // every other key returns false.
        keyScreen = new OverlayScreen(false) {
            public boolean handleKey(KeyEvent event) {
                if ( event.getType() == 1 &&
                    (event.getKeyCode() == -5 || event.getKeyCode() == -11) ) {
                    OverlayManager.hide();
                    return true;
                }

                return false;
            }
        };
        
        keyScreen.setBounds(new Rectangle(Layout.SCREEN_RECT));
        TvView tvView = new TvView();
        tvView.setBounds(new Rectangle(Layout.SCREEN_RECT));
        keyScreen.setRootWidget(tvView);

        PlayerService display = ServiceRegistry.getInstance().getPlayer();
        display.hideTv();
        
        NativeControl.setActive(true);

        keyScreen.show();
        keyScreen.repaint();
        keyScreen.relayout();

        
        // Video is placed only after the player's TV is hidden, NativeControl is activated and the
        // key screen is shown and laid out.
        display.showTvIn(tvView.getArea());

        visible = true;
        overlay.hide();
    }
    
    public static void hide() {
        // The full restore runs only when a key screen exists and NativeControl is inactive;
        // otherwise hide only clears the flag and keyScreen is left as it is.
        if ( keyScreen != null && !NativeControl.isActive() ) {
            // The TvView is swapped for the background label before the key screen closes.
            keyScreen.setRootWidget(createBackground());

            if ( overlay == null ) {
                overlay = new OverlayScreen(true);
                overlay.setRootWidget(createBackground());
                overlay.setCommandBar(null);
            }

            overlay.show();
            overlay.repaint();
            overlay.relayout();

            NativeControl.setActive(false);
            
            keyScreen.close();
            keyScreen = null;

            if ( rootScreen != null ) {
                rootScreen.show();
                if ( rootScreen.getCommandBar() != null )
                    rootScreen.getCommandBar().requestRepaint();
                rootScreen = null;
            }

            overlay.hide();

            PlayerService display = ServiceRegistry.getInstance().getPlayer();

            Model window = WindowManager.getInstance().getTopWindow();
            // Only direct children of the top window's root widget are searched, and showTvIn is
            // called for each TvView found.
            if ( window != null && window.getRootWidget() != null ) {
                Vector children = window.getRootWidget().getChildren();
                for(int i=0; i<children.size(); i++) {
                    if ( children.elementAt(i) instanceof TvView ) {
                        display.showTvIn(((Widget)children.elementAt(i)).getArea());
                    }
                }
            }

            visible = false;
        } else {
            NativeControl.setActive(false);
            return;
        }
    }
    
    private static Widget createBackground() {
        LineLabel txt = new LineLabel();
        txt.setBounds(new Rectangle(Layout.SCREEN_RECT));
        txt.setFont(Fonts.smallBold);
        txt.setForeground(0xff63646d);
        txt.setBgColor(0xfff7f7f7);
        txt.setHighlighted(true);
        txt.setAlign(Graphics.HCENTER);
        txt.setTextIndex(1100);
        
        return txt;
    }
    
    public static boolean isVisible() {
        return visible;
    }
    
    private static class OverlayScreen extends Model implements WelcomeWindow {
        public OverlayScreen(boolean partial) {
            super(partial);
        }
    }
}
