/*
 * Hosts a member's track record. createTrackRecordIntent carries a uid under "ARG_KEY_UID", and
 * when there is no saved state onCreate reads it back and passes it to a new TrackRecordFragment
 * in the shared partner container.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.ui.fragment.TrackRecordFragment;

public class TrackRecordActivity extends BasePartnerActivity {

    @BindView(R.id.rv_members)
    RecyclerView rvMembers;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * The key string must match the one read in onCreate. A missing extra reaches the fragment as
     * null, since getStringExtra returns null for an absent key.
     */
    public static Intent createTrackRecordIntent(Context context, String uid){
        Intent intent = new Intent(context, TrackRecordActivity.class);
        intent.putExtra("ARG_KEY_UID", uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_partner_layout);

        if (savedInstanceState == null) {
            String uid = getIntent().getStringExtra("ARG_KEY_UID");
            TrackRecordFragment fragment = TrackRecordFragment.newInstance(uid);
            addFragment(R.id.fragmentContainer, fragment);
        }

    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }
}
