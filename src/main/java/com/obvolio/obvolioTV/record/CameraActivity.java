/*
 * Hosts a CameraFragment in the activity's container and sends the back key to whatever listener
 * the fragment registers through the CameraHost interface.
 */
package com.obvolio.obvolioTV.record;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvolio.radar.tv.R;

/**
 * The video recording screen: holds the camera fragment and gives it the back key. Its result is
 * the editor's (see CameraFragment).
 */
public class CameraActivity extends AppCompatActivity implements CameraFragment.CameraHost {

    private CameraFragment.BackPressListener backPressListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fitsystem_layout);
        // After a recreation the fragment manager restores the fragment itself, so adding one
        // again would stack a second camera fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new CameraFragment())
                    .commit();
        }
    }

    @Override
    public void setBackPressListener(CameraFragment.BackPressListener listener) {
        this.backPressListener = listener;
    }

    @Override
    public void onBackPressed() {
        // The listener returns true when it handled the key; with no listener, or a false answer,
        // the activity closes as usual.
        if (backPressListener == null || !backPressListener.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
