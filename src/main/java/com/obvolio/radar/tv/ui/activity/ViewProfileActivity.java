/*
 * Hosts a MeFragment that shows a user's profile, opened either with a full UserInfoBean or with a
 * uid alone. The static helpers put those values into the intent. onCreate picks the user source,
 * adds the fragment and requests a cache refresh. Profile type 2 also opens the editor at once,
 * and the edited user that comes back in onActivityResult is pushed into the fragment. Custom
 * slide animations are applied on open and on finish.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.ui.activity.BasePartnerActivity;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity;
import com.obvolio.radar.tv.ui.fragment.MeFragment;

/**
 * 个人页面
 */
public class ViewProfileActivity extends BasePartnerActivity {
    /**
     * Taken from the profile_type extra. Zero is the default, and the value is passed straight to
     * the fragment.
     */
    int profileType = 0;
    private MeFragment fragment;
    private UserInfoBean userInfo;
    

    public static void startWithUserInfo(Context context, int type, UserInfoBean userInfo) {
        Intent intent = new Intent(context,ViewProfileActivity.class);
        intent.putExtra("profile_type", type);
        intent.putExtra("user_info", userInfo);
        context.startActivity(intent);
    }

    public static void startWithUid(Context context, int type, String uid) {
        Intent intent = createUidIntent(context, uid);
        intent.putExtra("profile_type", type);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as createProfileIntent: only ARG_UID is set, so the profile type
     * falls back to 0.
     */
    public static Intent createUidIntent(Context context, String uid) {
        Intent intent = new Intent(context, ViewProfileActivity.class);
        intent.putExtra("ARG_UID", uid);
        return intent;
    }

    public static Intent createProfileIntent(Context context, String uid) {
        Intent intent = new Intent(context, ViewProfileActivity.class);
        intent.putExtra("ARG_UID", uid);
        return intent;
    }

    public static Intent createUserIntent(Context context, UserInfoBean user) {
        Intent intent = new Intent(context, ViewProfileActivity.class);
        intent.putExtra("ARG_USER", user);
        return intent;
    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so that it applies to this activity's
        // own opening transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_partner_layout);
        profileType = getIntent().getIntExtra("profile_type", 0);
        userInfo = (UserInfoBean)getIntent().getSerializableExtra("user_info");

        // The fragment is built only on a fresh start. After recreation the restored fragment is
        // not reassigned to the field, so fragment stays null and onActivityResult skips the
        // refresh.
        if (savedInstanceState == null) {
            UserInfoBean user = (UserInfoBean) getIntent().getSerializableExtra("ARG_USER");
            // user_info, which startWithUserInfo sets, wins over ARG_USER, which createUserIntent
            // sets. If both are missing, the uid path runs even when ARG_UID is absent.
            if (userInfo != null) {
                user = userInfo;
            }
            if (user != null) {
                fragment = MeFragment.newInstance(user,profileType);
                // The null callback only asks the cache to refresh this uid; nothing here waits
                // for the result.
                UserInfoCache.getInstance().fetchUserInfo(user.getUid(), null);
            } else {
                String uid = getIntent().getStringExtra("ARG_UID");
                fragment = MeFragment.newInstance(uid,profileType);
                UserInfoCache.getInstance().fetchUserInfo(uid, null);
            }
            addFragment(R.id.fragmentContainer, fragment);

            // 2: open the profile editor right away
            if (profileType == 2) {
                Intent intent = new Intent(this, EditProfileActivity.class);
                intent.putExtra("user_info",user);
                // Request code 100 matches the check in onActivityResult. The bean sent is the one
                // chosen above, which is null on the uid path.
                startActivityForResult(intent, 100);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==100){
            // The editor is expected to return the updated bean under user_info. A missing bean,
            // or the loss of the fragment after recreation, leaves the view unchanged.
            UserInfoBean userInfo_ = (UserInfoBean) data.getSerializableExtra("user_info");
            if(fragment!=null&&userInfo_!=null){
                fragment.refreshUserInfo(userInfo_);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so that it overrides the default close
        // transition.
        overridePendingTransition(R.anim.finish_right_in,R.anim.finish_right_out);
    }
}
