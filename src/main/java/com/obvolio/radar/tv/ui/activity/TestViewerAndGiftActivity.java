/*
 * Hosts a MeHomeFragment in R.id.me_home_container and slides it in or out on each tap of the root
 * view, tracking which side it is on in meHomeShown.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.fragment.me.MeHomeFragment;

public class TestViewerAndGiftActivity extends AppCompatActivity {
    /**
     * Starts false so the first tap slides the fragment in. It is not saved, so it resets to false
     * when the activity is recreated.
     */
    private boolean meHomeShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_viewer_and_gift);
        // After recreation, the fragment manager restores the fragment, so it is looked up first
        // and added only when absent. This keeps a second copy out of the container.
        final MeHomeFragment existingFragment = (MeHomeFragment) getSupportFragmentManager().findFragmentById(R.id.me_home_container);
        final MeHomeFragment meHomeFragment = existingFragment != null ? existingFragment : new MeHomeFragment();
        if (existingFragment == null) {
            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().add(R.id.me_home_container, meHomeFragment).commitAllowingStateLoss();
        }
        final View meHomeContainer = findViewById(R.id.me_home_container);
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meHomeShown) {
                    meHomeFragment.slideOut(meHomeContainer);
                    meHomeShown = false;
                } else {
                    meHomeFragment.slideIn(meHomeContainer);
                    meHomeShown = true;
                }
            }
        });
        initViews();
    }

    private void initViews() {
    }
}
