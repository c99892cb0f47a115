/*
 * Adds one tappable row per title of the user and sends the tapped title's id to
 * EditUserInfoPresent. The result comes back through the CityListView callbacks. On success, the
 * title name is written into the user, which is returned with RESULT_OK. On failure the pick is
 * cleared and another tap is allowed. The field picked is the only state shared between the tap
 * and these callbacks.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.privacy.EditUserInfoPresent;
import com.obvolio.radar.tv.present.privacy.view.CityListView;
import com.obvolio.radar.tv.service.bean.UserTitleBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.ToastUtil2;

/**
 * Picks the event title shown on the profile from the user's titles. The pick is saved on the
 * server; on success the user comes back under "user_info" with RESULT_OK.
 */
public class EventTitleActivity extends BaseNavActivity implements CityListView {

    private UserInfoBean userInfo;
    private EditUserInfoPresent presenter;
    private UserTitleBean picked;

    /**
     * The requestCode comes back to the caller's onActivityResult once a pick is saved.
     */
    public static void start(Activity activity, int requestCode, int type, UserInfoBean userInfo) {
        Intent intent = new Intent(activity, EventTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("user_info", userInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.profile_edit_eventtitleHint));
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
        presenter = new EditUserInfoPresent(this);
        LinearLayout list = (LinearLayout) findViewById(R.id.event_title_list);
        // With no user or no title list, the screen stays empty and no save can start.
        if (userInfo == null || userInfo.getUserTitleLists() == null) {
            return;
        }
        for (final UserTitleBean title : userInfo.getUserTitleLists()) {
            TextView row = new TextView(this);
            row.setText(title.getTitleName());
            // This is 48 dp in pixels: at a density of 2.0, each row is at least 96 px high.
            row.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a save is pending, further taps are ignored, so only one request runs
                    // and the result names the tapped title.
                    if (picked == null) {
                        picked = title;
                        presenter.updateTitle(title.getTitleId());
                    }
                }
            });
            list.addView(row);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_title;
    }

    @Override
    public void onSaveSuccess() {
        // Uses the title kept at the tap, because the callback does not carry the title.
        userInfo.setUser_title(picked.getTitleName());
        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveFailure() {
        // Clearing the pick lets a tap on any row start a new save.
        picked = null;
        ToastUtil2.createToast(this, getString(R.string.modify_userimge_falied));
    }
}
