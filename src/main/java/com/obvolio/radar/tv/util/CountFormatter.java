/*
 * Formats counts, durations and styled text for display. formatNumber, formatNumberString and
 * formatFloatCount all funnel into one abbreviation routine, and formatDurationString funnels into
 * formatDuration. The two span builders return new Spannable objects for a TextView.
 */
package com.obvolio.radar.tv.util;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;

import java.text.NumberFormat;
import java.util.Locale;

public class CountFormatter {

    public static SpannableStringBuilder buildTwoColorText(String part1, String part2,
                                                           @ColorInt int color1, @ColorInt int color2) {
        // The parts are joined with one space, and each part's colour span is placed where that
        // part first occurs in the joined text.
        String joinedText = part1 + " " + part2;
        SpannableStringBuilder builder = new SpannableStringBuilder(joinedText);
        int part1Start = joinedText.indexOf(part1);
        int part1End = part1Start + part1.length();
        builder.setSpan(new ForegroundColorSpan(color1),
                part1Start, part1End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int part2Start = joinedText.indexOf(part2);
        int part2End = part2Start + part2.length();
        builder.setSpan(new ForegroundColorSpan(color2),
                part2Start, part2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableString applyBlurSpan(CharSequence text, int start, int end) {
        SpannableString blurText = new SpannableString(text);
        MaskFilterSpan outerBlurSpan = new MaskFilterSpan(new BlurMaskFilter(3, BlurMaskFilter.Blur.OUTER));
        // INCLUSIVE_EXCLUSIVE lets text inserted at the start of the range take the outer blur.
        // start and end must lie within text, or setSpan throws.
        blurText.setSpan(outerBlurSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        MaskFilterSpan solidBlurSpan = new MaskFilterSpan(new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID));
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        solidBlurSpan.updateDrawState(textPaint);
        blurText.setSpan(solidBlurSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return blurText;
    }

    public static String formatNumber(int number) {
        return formatFloatCount(number);
    }

    public static String formatFloatCount(float number) {
        String ret;
        // Thresholds are checked from largest down: one billion or more gives b, one million or
        // more gives m, and ten thousand or more gives k. Anything smaller is printed whole with
        // US grouping, so 9999 becomes "9,999" and 12345 becomes "12.3k".
        if (number >= 1000 * 1000 * 1000f) {
            float result = number / (1000 * 1000 * 1000f);
            ret = String.format(Locale.US, "%.1fb", result);
        } else if (number >= 1000 * 1000f) {
            float result = number / (1000 * 1000f);
            ret = String.format(Locale.US, "%.1fm", result);
        } else if (number >= 10 * 1000f) {
            float result = number / 1000f;
            ret = String.format(Locale.US, "%.1fk", result);
            // Rounding to one decimal can push a k value to 1000.0. For example, 999960 / 1000 =
            // 999.96 prints as "1000.0k", so it is reprinted as "1.0m" instead.
            if (ret.startsWith("1000.")) {
                ret = String.format(Locale.US, "%.1fm", number / (1000 * 1000f));
            }
        } else {
            // The cast drops any fraction, so 12.7 shows as "12".
            ret = NumberFormat.getInstance(Locale.US).format((int) number);
        }
        return ret;
    }

    public static String formatNumberString(String likeCount) {
        // A null or literal "null" string shows as "0"; text that is not a number is returned
        // unchanged.
        if (likeCount != null && !likeCount.trim().equalsIgnoreCase("null")) {
            try {
                return formatFloatCount(Float.parseFloat(likeCount));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return likeCount;
            }
        }
        return formatFloatCount(0);
    }

    public static String formatDurationString(String durationInSeconds) {
        String ret;
        // Same fallbacks as formatNumberString: null or "null" becomes 00:00:00, and unparseable
        // text is returned as given.
        if (durationInSeconds == null || durationInSeconds.trim().equalsIgnoreCase("null")) {
            ret = formatDuration(0);
        } else {
            try {
                ret = formatDuration(Integer.parseInt(durationInSeconds));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ret = durationInSeconds;
            }
        }
        return ret;
    }

    public static String formatDuration(int durationInSeconds) {
        int tempSeconds = durationInSeconds;
        int seconds = tempSeconds % 60;
        tempSeconds = tempSeconds / 60;
        int minutes = tempSeconds % 60;
        int hours = tempSeconds / 60;
        // Only hours are capped: 3725 seconds gives 01:02:05, while 360000 seconds (100 hours)
        // gives 99:00:00.
        if (hours >= 100)
            hours = 99;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
