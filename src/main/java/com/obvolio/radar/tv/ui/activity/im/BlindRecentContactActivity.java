/*
 * Hosts a BlindMessageFragment in the fl_content container with the base navigation view hidden.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.os.Bundle;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;

public class BlindRecentContactActivity extends BaseNavActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hiding the navigation view leaves the fragment's content as the only visible part of the
        // screen.
        navigationView.setVisibility(View.GONE);
        BlindMessageFragment fragment = new BlindMessageFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
