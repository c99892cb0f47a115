/*
 * Turns a Calendar into text by pulling seven numeric fields, masking the unwanted ones to -1, and
 * appending each kept number followed by its separator. formatWithFlags is the general entry
 * point. formatDateTime and formatDate pass fixed masks and separators, giving the shapes
 * yyyy-MM-dd HH:mm and yyyy-MM-dd.
 */
package com.obvolio.radar.tv.util;

import java.util.Calendar;

public final class CalendarFormatter {
    public static final String formatDateTime(Calendar calendar) {
        return formatWithFlags(calendar, new boolean[] { true, true, true, true, true, false, false }, "-", "-", " ", ":", null, null, true);
    }

    public static final String formatDate(Calendar calendar) {
        return formatWithFlags(calendar, new boolean[] { true, true, true, false, false, false, false }, "-", "-", null, null, null, null, false);
    }

    /**
     * fields needs at least seven flags, in the order year, month, day, hour, minute, second,
     * millisecond. A false flag drops the number, but its separator string is still appended
     * unless that string is null.
     */
    public static final String formatWithFlags(Calendar c, boolean[] fields, String yearString, String monthString, String dayString, String hourString, String minuteString, String secondString, boolean _24hour) {
        int[] values = extractDateFields(c, _24hour);

        return buildDateString(fields[0] ? values[0] : -1, yearString, fields[1] ? values[1] : -1, monthString, fields[2] ? values[2] : -1, dayString, fields[3] ? values[3] : -1, hourString, fields[4] ? values[4] : -1, minuteString, fields[5] ? values[5] : -1, secondString, fields[6] ? values[6] : -1);
    }

    private static final int[] extractDateFields(Calendar c, boolean _24hour)
    {
        int[] values = new int[7];

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);
        int halfday = c.get(Calendar.HOUR);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int millisecond = c.get(Calendar.MILLISECOND);

        values[0] = year;
        // Calendar months are zero-based, so 1 is added to print the usual month number.
        values[1] = (month + 1);
        values[2] = date;
        // 12小时制下中午显示为12，午夜保持为0
        values[3] = (_24hour ? hour : hour >= 12 && halfday == 0 ? 12 : halfday);
        values[4] = minute;
        values[5] = second;
        values[6] = millisecond;

        return values;
    }

    private static final void appendIntIfSet(StringBuilder sb, int value)
    {
        // -1 is the marker formatWithFlags uses for a field that is switched off.
        if (value != -1)
            sb.append(padTwoDigits(value));
    }

    private static final void appendStringIfSet(StringBuilder sb, String value)
    {
        if (value != null)
            sb.append(value);
    }

    /**
     * Pads only up to two digits: 5 gives "05", while a millisecond of 123 or a four-digit year is
     * printed as is.
     */
    private static final String padTwoDigits(int value)
    {
        return value < 10 ? "0" + value : "" + value;
    }

    private static final String buildDateString(int year, String yearString, int month, String monthString, int day, String dayString, int hour, String hourString, int minute, String minuteString, int second, String secondString, int millisecond)
    {
        StringBuilder sb = new StringBuilder();

        // Each number is followed by its own separator, so the separator strings act as suffixes
        // rather than joiners.
        appendIntIfSet(sb, year);
        appendStringIfSet(sb, yearString);
        appendIntIfSet(sb, month);
        appendStringIfSet(sb, monthString);
        appendIntIfSet(sb, day);
        appendStringIfSet(sb, dayString);
        appendIntIfSet(sb, hour);
        appendStringIfSet(sb, hourString);
        appendIntIfSet(sb, minute);
        appendStringIfSet(sb, minuteString);
        appendIntIfSet(sb, second);
        appendStringIfSet(sb, secondString);
        appendIntIfSet(sb, millisecond);

        return sb.toString();
    }
}
