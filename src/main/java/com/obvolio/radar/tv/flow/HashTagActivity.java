/*
 * Shows the flow posts for a hashtag: createIntent stores the tag string under "hashTag", and
 * onCreate passes the whole extras bundle to HashTagFlowFragment.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.fragment.HashTagFlowFragment;
import com.obvolio.radar.tv.partner.ui.activity.BasePartnerActivity;

public class HashTagActivity extends BasePartnerActivity {

    public static Intent createIntent(Context context, String tags) {
        return new Intent(context, HashTagActivity.class).putExtra("hashTag", tags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fitsystem_layout);
        applyStatusBarStyle(getWindow(),1);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding it again would duplicate it.
        if(savedInstanceState == null){
            addFragment(R.id.fragmentContainer, HashTagFlowFragment.newInstance(getIntent().getExtras()));
        }
    }
}
