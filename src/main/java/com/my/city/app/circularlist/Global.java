package com.my.city.app.circularlist;

/**
 * Screen metrics shared by the screens: density, half the density (dp) and display width/height in px.
 */
public class Global {
    /**
     * These are plain static fields. They read 0 until something sets them.
     */
    public static float density, dp;
    public static int dw, dh;
}
