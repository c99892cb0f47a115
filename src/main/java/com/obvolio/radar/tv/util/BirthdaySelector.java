/*
 * Builds a horizontal date picker from three NumberPickers for month, day and year, showing month
 * names for values 0 to 11 and limiting years to 1916–2003. Each picker's change listener updates
 * a string field for its part. Month and year changes also re-fit the day range. Each listener
 * then posts a message to the shared handler, which joins the three strings as "Month,day,year"
 * and passes them to the listener set through setBirethdaySelectListener. The pickers start at
 * August 15, 2000, and the listener is only called after the user changes a picker.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class BirthdaySelector extends LinearLayout {

    //年、月、日，只支持三个
    private NumberPicker monthPicker, dayPicker, yearPicker;
    /**
     * Each index matches both the month picker's value and Calendar's zero-based month, so
     * monthNames[7] is "August"; the array also serves as the picker's displayed values.
     */
    private String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
                                   "August", "September", "October", "November", "December"};

    /**
     * These are kept as strings for the joined result. Each is first set during setup, then
     * rewritten by the matching picker's change listener or, for the day, by updateDayRange.
     */
    private String selectedYear, selectedMonth, selectedDay;
    private OnBirthdaySelectListener selectListener;

    /**
     * A posted message carries no data; the fields are read when it is handled, so a day already
     * clamped by updateDayRange is in the result. Example: August, 15, 2000 becomes
     * "August,15,2000".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            StringBuilder builder = new StringBuilder();
            builder.append(selectedMonth)
                   .append(",")
                   .append(selectedDay)
                   .append(",")
                   .append(selectedYear);
            String result = builder.toString();

            if (selectListener != null) {
                selectListener.onBirthdaySelected(result);
            }
        }
    };

    public BirthdaySelector(Context context) {
        this(context, null);
    }

    public BirthdaySelector(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BirthdaySelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * The layout weights 3, 1 and 2 give the month picker the largest share of any extra width,
     * then the year, then the day.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
            .MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setBackgroundColor(Color.parseColor("#F7F7F7"));

        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        yearPicker = new NumberPicker(context);

        monthPicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
            .WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f));

        dayPicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        yearPicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
            .WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));

        // Views are added as month, day, year, which is the left-to-right order and also the order
        // of the joined result.
        addView(monthPicker);
        addView(dayPicker);
        addView(yearPicker);

        setupPickers();
    }

    private void setupPickers() {
        setupDayPicker();
        setupMonthPicker();
        setupYearPicker();
        // This must follow all three setups, since it reads the month and year pickers' values;
        // with the defaults it changes the day range to 1 to 31 for August 2000.
        updateDayRange();

        int lineColor = Color.parseColor("#C6C6C6");

        setPickerDividerColor(monthPicker, lineColor);
        setPickerDividerColor(dayPicker, lineColor);
        setPickerDividerColor(yearPicker, lineColor);
    }

    /**
     * Fits the day range to the chosen month and year; NumberPicker clamps the current day if it
     * falls outside the new range.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so only the given year, month and day 1 are set. The
        // month value goes in unchanged because picker values 0 to 11 use Calendar's numbering.
        // Example: year 2000, month 1 gives a maximum of 29; year 2001, month 1 gives 28.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue(), 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The day is re-read after setMaxValue so a clamped value is kept. Example: day 31 with
        // the month moved to September gives a maximum of 30 and selectedDay "30".
        selectedDay = dayPicker.getValue() + "";
    }


    private void setupDayPicker() {
        dayPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        dayPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int i) {

            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                LogUtil.debug("debug_log", "BirthdaySelectoroldVal=" + oldVal + "  newVal=" + newVal);
                // Day changes need no range update; the message makes the handler report the new
                // full date.
                selectedDay = newVal + "";
                handler.obtainMessage().sendToTarget();
            }
        });

        // Initial range of 1 to 30; updateDayRange() then fits it to the chosen month and year.
        dayPicker.setMaxValue(30);
        dayPicker.setMinValue(1);
        dayPicker.setValue(15);

        selectedDay = 15 + "";
    }

    private void setupMonthPicker() {
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        monthPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int i) {

            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                LogUtil.debug("debug_log", "BirthdaySelectoroldVal=" + oldVal + "  newVal=" + newVal);
                // newVal indexes monthNames directly, because the picker runs from 0 to 11.
                selectedMonth = monthNames[newVal];
                // The range update comes before the post, so the reported day is already clamped
                // for the new month.
                updateDayRange();
                handler.obtainMessage().sendToTarget();
            }
        });

        monthPicker.setMaxValue(11);
        monthPicker.setMinValue(0);
        monthPicker.setValue(7);
        // The twelve names cover each value in the 0 to 11 range set above; once displayed values
        // exist, the picker shows the names instead of the formatter's numbers.
        monthPicker.setDisplayedValues(monthNames);

        // This must match monthNames[7] chosen above; it is set by hand because setValue does not
        // fire the change listener.
        selectedMonth = "August";
    }

    private void setupYearPicker() {
        yearPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        yearPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker numberPicker, int i) {

            }
        });
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                selectedYear = newVal + "";
                // The year only changes the range for February. Example: moving between 2000 and
                // 2001 with February chosen switches the day range between 29 and 28.
                updateDayRange();
                handler.obtainMessage().sendToTarget();
            }
        });

        yearPicker.setMaxValue(2003);
        yearPicker.setMinValue(1916);
        // selectedYear is set below to match, since setValue does not fire the change listener.
        yearPicker.setValue(2000);

        selectedYear = 2000 + "";
    }

    /**
     * Uses reflection to find NumberPicker's private mSelectionDivider field and puts a plain
     * ColorDrawable of the given color in its place. The loop stops at the first match. If no
     * field has that name, nothing changes. Reflection errors are printed and ignored, leaving the
     * default divider.
     */
    private void setPickerDividerColor(NumberPicker picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * The listener may be left null or replaced at any time; the handler checks for null and uses
     * whichever listener is set when a message is handled.
     */
    public void setBirethdaySelectListener(OnBirthdaySelectListener listener) {
        selectListener = listener;
    }

    /**
     * Receives the date as "MonthName,day,year", e.g. "August,15,2000".
     */
    public interface OnBirthdaySelectListener {
        void onBirthdaySelected(String selectedResult);
    }
}
