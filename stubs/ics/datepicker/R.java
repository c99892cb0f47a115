/*
 * Stand-in for the ics.datepicker library's resource class R (the library is not served, so no R
 * is made for its package): the one resource the app names through it, the library's transparent
 * color, which is the app's own color of that name.
 */
package ics.datepicker;

public final class R {

    public static final class color {
        public static final int transparent = com.obvolio.radar.tv.R.color.transparent;
    }
}
