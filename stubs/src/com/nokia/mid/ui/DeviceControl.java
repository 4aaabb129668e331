/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.DeviceControl. There is no
 * backlight here: it reports on standard output what it was asked.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
        System.out.println("DeviceControl.setLights(" + num + ", " + level + ")");
    }
}
