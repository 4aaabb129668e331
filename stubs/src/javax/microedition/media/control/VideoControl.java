/*
 * Stand-in for JSR-135's javax.microedition.media.control.VideoControl, which
 * MicroEmulator 2.0.4 lacks. Only the members the client calls. It keeps what it
 * is told; there is no video surface to draw on.
 */
package javax.microedition.media.control;

public interface VideoControl extends javax.microedition.media.Control {

    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setVisible(boolean visible);
}
