/*
 * Hosts a HomeTownFragment in mode 2, under the hometown title, passing on the current choice and
 * the profile that the launching intent carries as "chose" and "user_info".
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;

public class ProfileCityActivity extends BaseNavActivity {
    private String chose;
    private UserInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.profile_edit_hometown));
        chose = getIntent().getStringExtra("chose");
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
        HomeTownFragment homeTown = HomeTownFragment.newInstance(2, chose, userInfo);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of that change not being restored.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_root, homeTown, "home").commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_city;
    }

}
