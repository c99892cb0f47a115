/*
 * Shows one member. createMemberIntent stores the MemberBean under the "member_item" key. onCreate
 * colours the status bar, inflates the shared partner container and, on a fresh start only, hands
 * that bean to a new MemberFragment.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.ui.fragment.MemberFragment;

public class MemberActivity extends BasePartnerActivity {

    public static Intent createMemberIntent(Context context, MemberBean memberBean) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("member_item", memberBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.partner_action_bar));
        }

        setContentView(R.layout.activity_base_partner_layout);
        // On recreation the fragment manager restores the existing MemberFragment, so adding one
        // here as well would leave two in the container.
        if (savedInstanceState == null) {
            MemberFragment fragment = MemberFragment.newInstance((MemberBean) getIntent().getSerializableExtra("member_item"));
            addFragment(R.id.fragmentContainer, fragment);
        }

    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }
}
