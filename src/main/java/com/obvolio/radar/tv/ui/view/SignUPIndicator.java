/*
 * Shows progress through six sign-up steps as a horizontal row of six image markers inflated from
 * a layout. setIndicator(n) switches marker n, for n from 1 to 6, to the bright drawable. It never
 * restores a marker, so calling it once per step leaves every step reached so far lit. Any other
 * value changes nothing.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;

public class SignUPIndicator extends LinearLayout{
    private ImageView num1;
    private ImageView num2;
    private ImageView num3;
    private ImageView num4;
    private ImageView num5;
    private ImageView num6;

    /**
     * The one- and two-argument constructors chain to the three-argument one, so every path
     * inflates the children.
     */
    public SignUPIndicator(Context context) {
        this(context, null);
    }

    public SignUPIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignUPIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        setOrientation(HORIZONTAL);
        // Attaches the layout's children to this view. The findViewById calls below must come
        // after this, or they would find nothing.
        inflate(context, R.layout.signupindicator_layout, this);

        num1 = (ImageView)findViewById(R.id.num_1);
        num2 = (ImageView)findViewById(R.id.num_2);
        num3 = (ImageView)findViewById(R.id.num_3);
        num4 = (ImageView)findViewById(R.id.num_4);
        num5 = (ImageView)findViewById(R.id.num_5);
        num6 = (ImageView)findViewById(R.id.num_6);
    }

    /**
     * Only lights the chosen marker and never dims the others, so moving back a step needs a new
     * view or some other reset.
     */
    public void setIndicator(int flag){
        switch (flag){
            case 1:
                num1.setImageResource(R.drawable.icon_process_bright);
                break;
            case 2:
                num2.setImageResource(R.drawable.icon_process_bright);
                break;
            case 3:
                num3.setImageResource(R.drawable.icon_process_bright);
                break;
            case 4:
                num4.setImageResource(R.drawable.icon_process_bright);
                break;
            case 5:
                num5.setImageResource(R.drawable.icon_process_bright);
                break;
            case 6:
                num6.setImageResource(R.drawable.icon_process_bright);
                break;
        }
    }
}
