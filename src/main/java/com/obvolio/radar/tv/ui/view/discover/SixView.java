/*
 * Shows a small gender badge with an optional age, or hides it. init inflates the layout and finds
 * the icon, the age text and the spacer next to it. The int overload of setGenderAndAge chooses
 * whether the whole view, the age part and the icon are visible and sets the background, and the
 * String overload only converts the sex text and hands it on.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class SixView extends LinearLayout {

    private ImageView sexIcon;
    private TextView ageText;
    private View ageSpace;

    public SixView(Context context) {
        this(context, null);
    }

    public SixView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,  attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        this.inflate(context, R.layout.six_layout, this);
        sexIcon = (ImageView) this.findViewById(R.id.iv_sex);
        ageText = (TextView) this.findViewById(R.id.tv_age);
        ageSpace = this.findViewById(R.id.space_age);
    }

    /** The same, with sex as the text a JSON bean holds ("1", "2"; anything else as 0). */
    public void setGenderAndAge(int type, String sex, int age) {
        int sexValue = 0;
        try {
            // trim lets " 2" parse as 2. A null value skips parsing, and text such as "m" throws
            // and is caught below, so both become 0.
            sexValue = sex == null ? 0 : Integer.parseInt(sex.trim());
        } catch (NumberFormatException e) {
            sexValue = 0;
        }
        setGenderAndAge(type, sexValue, age);
    }

    /**
     * type 1 shows the age, and any other type hides it. sex 1 and 2 pick the male and female
     * badges, and any other value hides the icon and uses the third background.
     */
    public void setGenderAndAge(int type, int sex, int age) {
        // With neither age nor sex there is nothing to show. For example sex 0 and age 0 hide the
        // view whatever the type.
        if (age == 0 && sex == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // An age of 0 is still shown as "0" when sex is set, because only the pair 0 and 0
            // hides the view above.
            if (type == 1) {
                ageText.setText("" + age);
                ageText.setVisibility(VISIBLE);
                ageSpace.setVisibility(VISIBLE);
            } else {
                ageText.setVisibility(GONE);
                ageSpace.setVisibility(GONE);
                // Without the age part, a sex of 0 would leave an empty badge, so the view is
                // hidden: type 2, sex 0, age 25 shows nothing.
                if (sex == 0) {
                    setVisibility(View.GONE);
                    return;
                }
            }

            if (sex == 1) {
                sexIcon.setVisibility(VISIBLE);
                sexIcon.setImageResource(R.drawable.ic_me_male);
                setBackgroundResource(R.drawable.me_gender_male);
            } else if (sex == 2) {
                sexIcon.setVisibility(VISIBLE);
                sexIcon.setImageResource(R.drawable.ic_me_female);
                setBackgroundResource(R.drawable.me_gender_female);
            } else {
                sexIcon.setVisibility(GONE);
                setBackgroundResource(R.drawable.me_gender_third);
            }
        }
    }

}
