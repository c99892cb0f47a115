package com.obvolio.radar.tv.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.privacy.ProfileConfigPresent;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.me.ProfileSetActivity;

/**
 * The profile editor: one row per part of the profile, each opening its editor (basic info, about
 * me, work, school, hometown, personality and the interests). The user comes in and goes back
 * under "user_info"; each editor hands back its updated copy, which is kept and returned with
 * RESULT_OK when this screen closes.
 */
public class EditProfileActivity extends BaseNavActivity implements View.OnClickListener {

    private static final int[] ROWS = {R.id.edit_profile_basic, R.id.edit_profile_about_me, R.id.edit_profile_work,
            R.id.edit_profile_school, R.id.edit_profile_hometown, R.id.edit_profile_personality,
            R.id.edit_profile_sports, R.id.edit_profile_music, R.id.edit_profile_food, R.id.edit_profile_movies,
            R.id.edit_profile_books, R.id.edit_profile_travel};

    /** ProfileInterestActivity's types, in the order of the interest rows from personality on. */
    private static final int[] INTEREST_TYPES = {17, 11, 12, 13, 14, 15, 16};

    private UserInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.profile_edit_infoSubtitle));
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
        for (int id : ROWS) {
            findViewById(id).setOnClickListener(this);
        }
        // the interest editors offer the server's preset lists, which this refreshes
        new ProfileConfigPresent().initSubscriptions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (userInfo == null) {
            return;
        }
        if (id == R.id.edit_profile_basic) {
            Intent intent = new Intent(this, ProfileSetActivity.class);
            intent.putExtra("user_info", userInfo);
            startActivityForResult(intent, 110);
        } else if (id == R.id.edit_profile_about_me) {
            ProfileInputTextActivity.start(this, 3, userInfo.getSignature(), userInfo);
        } else if (id == R.id.edit_profile_work) {
            ProfileInputTextActivity.start(this, 1, userInfo.getMeDetail() != null ? userInfo.getMeDetail().getWork() : "", userInfo);
        } else if (id == R.id.edit_profile_school) {
            ProfileInputTextActivity.start(this, 2, userInfo.getMeDetail() != null ? userInfo.getMeDetail().getEducation() : "", userInfo);
        } else if (id == R.id.edit_profile_hometown) {
            Intent intent = new Intent(this, ProfileHometownActivity.class);
            intent.putExtra("user_info", userInfo);
            startActivityForResult(intent, 103);
        } else {
            for (int i = 0; i < INTEREST_TYPES.length; i++) {
                if (ROWS[i + 5] == id) {
                    ProfileInterestActivity.start(this, INTEREST_TYPES[i], userInfo);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the editors answer RESULT_OK, the hometown picker 102 (a country) or 103 (a US city), each with the updated user
        if ((resultCode == RESULT_OK || resultCode == 102 || resultCode == 103) && data != null
                && data.getSerializableExtra("user_info") instanceof UserInfoBean) {
            userInfo = (UserInfoBean) data.getSerializableExtra("user_info");
            Intent result = new Intent();
            result.putExtra("user_info", userInfo);
            setResult(RESULT_OK, result);
        }
    }
}
