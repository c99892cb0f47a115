/*
 * Hosts the partner point exchange. onCreate inflates the shared partner container and adds a
 * PartnerPointExchangeFragment only on a fresh start, leaving a restored one in place after
 * recreation. Swipe-back is turned back on.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.ui.fragment.PartnerPointExchangeFragment;

public class PartnerPointExchangeActivity extends BasePartnerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_partner_layout);

        if (savedInstanceState == null) {
            PartnerPointExchangeFragment fragment = new PartnerPointExchangeFragment();
            addFragment(R.id.fragmentContainer, fragment);
        }

    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }
}
