package com.obvolio.radar.tv.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Coin, buck and EXP amounts written out in full with grouping: 1234567 gives "1,234,567".
 */
public class CoinFormatter {

    public static String format(int value) {
        return NumberFormat.getInstance(Locale.US).format(value);
    }
}
