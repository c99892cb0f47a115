package com.obvolio.radar.tv.partner.util;

import android.content.Context;
import android.provider.Settings;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers only. All date patterns use Locale.US so month names and AM/PM stay English,
 * while the time zone is the device default.
 */
public class PartnerFormatter {

    /**
     * Formats given timestamp (seconds or millis) to date and time of day
     * Example: 12:45 or Yesterday or 12 Jan (depending on the date)
     */
    public static String formatTimestamp(Context context, long timestamp) {
        // Any value below 10,000,000,000 counts as seconds: 1,600,000,000 becomes
        // 1,600,000,000,000 ms. A value already in millis is far above the limit and passes
        // unchanged.
        long millisTimestamp = timestamp;

        // this method works with millis seconds
        if (timestamp < 10000000000L) {
            millisTimestamp *= 1000;
        }

        // format timestamp (12 or 24 hour format according to system settings)
        return formatTimestampByLocale(context, millisTimestamp);
    }

    /**
     * Formats given timestamp in millis seconds to date and time of day
     * according to the system setting for 12 or 24 hour time format
     * Example: 12:45 or Yesterday or 12 Jan (depending on the date)
     */
    public static String formatTimestampByLocale(Context context, long timestamp) {

        // check Settings for 12 or 24 hour format
        String hourFormatString = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);

        // format timestamp (use 24 hour time format)
        if ("24".equals(hourFormatString)) {
            // The setting is read through the application context, not the given one. If the
            // setting is null or unset, the 12-hour branch runs, because "24".equals(null) is
            // false.
            return formatTimestampRelative(context, timestamp, 2);
        }

        // format timestamp (use 12 hour time format)
        return formatTimestampRelative(context, timestamp, 1);
    }

    /**
     * Formats given timestamp in millis seconds to date and time of day
     * according to given format (1 = 12 hour, otherwise 24 hour)
     * Example: 12:45 or Yesterday or 12 Jan (depending on the date)
     */
    public static String formatTimestampRelative(Context context, long timestamp, int timeFormatType) {
        DateFormat dateFormat;

        // get current date
        Calendar currentCal = Calendar.getInstance(Locale.US);
        // Today's day and year must be read before setTimeInMillis reuses this same Calendar for
        // the timestamp.
        int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);
        int currentYear = currentCal.get(Calendar.YEAR);

        // get timestamp date
        currentCal.setTimeInMillis(timestamp);
        int day = currentCal.get(Calendar.DAY_OF_YEAR);
        int year = currentCal.get(Calendar.YEAR);

        // get format according to time format
        String timeFormat = "HH:mm";
        // Any type other than 1 keeps the 24-hour pattern, e.g. 13:05 instead of 01:05 PM.
        if (timeFormatType == 1) {
            timeFormat = "hh:mm a";
        }

        // today
        if (currentYear == year && currentDay == day) {
            dateFormat = new SimpleDateFormat(timeFormat, Locale.US);
            // currentCal now holds the timestamp, so this formats the given time, not the current
            // one.
            return dateFormat.format(currentCal.getTime());
        }

        // yesterday
        if (currentYear == year && currentDay - day == 1) {
            // Yesterday is found only inside the same calendar year, by a day-of-year difference
            // of exactly 1. Future days fall through to the date formats.
            return context.getString(R.string.partner_date_yesterday);
        }

        // other date in the current year: format date without year
        if (currentYear == year) {
            // Gives labels like 03 Jan. Other years get the year appended after the month.
            dateFormat = new SimpleDateFormat("dd MMM", Locale.US);

            // calculate date using the format
            return dateFormat.format(currentCal.getTime());
        }

        // format date for other years
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        // calculate date using the format
        return dateFormat.format(currentCal.getTime());
    }

    /**
     * Formats given timestamp (seconds or millis) and returns the date only (e.g.: "03 Jan")
     * according to the system setting for 12 or 24 hour time format
     */
    public static String formatRelativeDateByLocale(Context context, long timestamp) {
        long millisTimestamp = timestamp;

        // this method works with millis seconds
        if (timestamp < 10000000000L) {
            // Same seconds-to-millis rule as formatTimestamp: values below 10,000,000,000 are
            // multiplied by 1000.
            millisTimestamp *= 1000;
        }

        // check Settings for 12 or 24 hour format
        String hourFormatString = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);

        // format timestamp (use 24 hour time format)
        if ("24".equals(hourFormatString)) {
            return formatRelativeDate(context, millisTimestamp, 2);
        }

        // format timestamp (use 12 hour time format)
        return formatRelativeDate(context, millisTimestamp, 1);
    }


    /**
     * Formats given timestamp in millis seconds to a date label
     * Example: Today or Yesterday or 12 Jan (depending on the date)
     */
    public static String formatRelativeDate(Context context, long timestamp, int timeFormatType) {
        DateFormat dateFormat;

        // get current date
        Calendar currentCal = Calendar.getInstance(Locale.US);
        int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);
        int currentYear = currentCal.get(Calendar.YEAR);

        // get timestamp date
        currentCal.setTimeInMillis(timestamp);
        int day = currentCal.get(Calendar.DAY_OF_YEAR);
        int year = currentCal.get(Calendar.YEAR);

        // today
        if (currentYear == year && currentDay == day) {
            // Unlike formatTimestampRelative, today gives a localized word here instead of a time
            // of day.
            return context.getString(R.string.partner_date_today);
        }

        // yesterday
        if (currentYear == year && currentDay - day == 1) {
            return context.getString(R.string.partner_date_yesterday);
        }

        // other date in the current year: format date without year
        if (currentYear == year) {
            dateFormat = new SimpleDateFormat("dd MMM", Locale.US);

            // calculate date using the format
            return dateFormat.format(currentCal.getTime());
        }

        // format date for other years
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        // calculate date using the format
        return dateFormat.format(currentCal.getTime());
    }


    /**
     * Formats given timestamp (seconds or millis) to a time of day label
     * according to the system setting for 12 or 24 hour time format
     */
    public static String formatTimeOfDayByLocale(Context context, long timestamp) {
        long millisTimestamp = timestamp;

        // this method works with millis seconds
        if (timestamp < 10000000000L) {
            // Same seconds-to-millis rule as formatTimestamp before the hour setting is checked.
            millisTimestamp *= 1000;
        }

        // check Settings for 12 or 24 hour format
        String hourFormatString = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);

        // format timestamp (use 24 hour time format)
        if ("24".equals(hourFormatString)) {
            return formatTimeOfDay(context, millisTimestamp, 2);
        }

        // format timestamp (use 12 hour time format)
        return formatTimeOfDay(context, millisTimestamp, 1);
    }

    /**
     * Formats given timestamp in millis seconds to a time of day label
     * according to given format (1 = 12 hour, otherwise 24 hour)
     * Example: 12:45 AM
     */
    public static String formatTimeOfDay(Context context, long timestamp, int timeFormatType) {
        DateFormat dateFormat;

        // get format according to time format
        String timeFormat = "HH:mm";
        if (timeFormatType == 1) {
            timeFormat = "hh:mm a";
        }

        // calculate date using the format
        if (timeFormatType == 1) {
            dateFormat = new SimpleDateFormat(timeFormat, Locale.US);
            return dateFormat.format(new Date(timestamp));
        }

        dateFormat = new SimpleDateFormat(timeFormat, Locale.US);
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Formats a number using the US locale
     */
    public static String formatNumber(long number) {
        // US grouping regardless of device locale: 1234567 gives 1,234,567.
        return NumberFormat.getInstance(Locale.US).format(number);
    }

    /**
     * Formats a money amount with grouping and 2 fractional digits
     */
    public static String formatMoney(double number) {
        // ----- create format
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###,###,##0.00");
        // The symbols come from the default locale, so the grouping and decimal marks can differ
        // from the US output of formatNumber.
        formatter.setDecimalSeparatorAlwaysShown(true);

        // Rounds to two digits with the default HALF_EVEN mode. Under US symbols, 1234.5 gives
        // 1,234.50 and 0 gives 0.00.
        return formatter.format(number);
    }

    /**
     * Formats a number using the US locale grouping digits by 3
     */
    public static String formatNumberGrouped(long number) {
        // Same output as formatNumber, e.g. 1000 gives 1,000.
        return NumberFormat.getInstance(Locale.US).format(number);
    }
}
