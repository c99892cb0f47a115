/*
 * Stand-in (working) for the ics.datepicker library's DatePicker widget, which is not served here:
 * the platform DatePicker inside a frame, with the members the app calls (init, setMaxDate) and
 * its date-change callback.
 */
package ics.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {

    /** Told each time the picked date changes; monthOfYear is 0-based. */
    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final android.widget.DatePicker picker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.DatePicker(context);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
        picker.init(year, monthOfYear, dayOfMonth, new android.widget.DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateChanged(DatePicker.this, y, m, d);
                }
            }
        });
    }

    public void setMaxDate(long maxDate) {
        picker.setMaxDate(maxDate);
    }
}
