/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.DirectUtils (not served by any
 * registry). Only the member the client calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
