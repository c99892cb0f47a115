/*
 * Hosts a HomeTownFragment in mode 1 with the current choice and profile from the launching
 * intent, and relays a selection made further down back to its own caller. When a result with code
 * 103 arrives, it writes the chosen value into the profile's address. It then returns both the
 * choice and the updated profile with the same code 103 and closes.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.LogUtil;

public class ProfileHometownActivity extends BaseNavActivity {

    private UserInfoBean userInfo;
    private String chose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.profile_edit_hometown));
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
        chose = getIntent().getStringExtra("chose");
        HomeTownFragment hometown = HomeTownFragment.newInstance(1, chose, userInfo);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_root, hometown, "home").commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_hometown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("debug_log", "ProfileHometownActivity --> resultCode = " + resultCode);
        // Any other result code leaves this screen open and sets no result.
        if (resultCode == 103) {
            Intent intent = new Intent();
            String chose = data.getStringExtra("chose");
            intent.putExtra("chose", chose);

            // The profile object is changed in place, so the "user_info" extra below already
            // carries the new address.
            userInfo.getMeDetail().setAddress(chose);

            intent.putExtra("user_info", userInfo);
            setResult(103, intent);
            finish();
        }
    }
}
