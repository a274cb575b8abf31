package com.my.city.app;

/** Inner and outer radius of the half-circle home menu, as fractions of the screen width. */
public class HalfCircle {
    /**
     * For a 1080 px wide screen, 0.42 gives an inner radius of about 454 px, and 0.56 gives an
     * outer radius of about 605 px.
     */
    public static float INNER_RADIUS_WIDTH_RADIO = 0.42f;
    public static float OUTER_RADIUS_WIDTH_RATIO = 0.56f;
}
