/*
 * Shows a full-screen ban notice filled from values packed into the launching intent. start copies
 * fields of a StreamInfoBean, plus the anchor flag and ban type, into extras. onCreate inflates
 * the layout and binds the views, then loadData reads those extras back under the same keys and
 * paints the avatar, level icons, name, uid and verified badge. Closing through the OK button or
 * back press runs handleClose, which either finishes or, for ban type 2 seen by the anchor, resets
 * the session to the splash screen.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.util.SessionReset;

public class BannedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView userImg;

    private ImageView authorizedIconMini;

    private TextView anchorIdText;

    private ImageView streamerLevelIcon;

    private ImageView levelIcon;

    private TextView anchorNameView;

    private TextView okButton;

    private String anchorImage;
    private String anchorUid;
    private int streamerLevel;
    private int level;
    private int isReal;
    private String anchorName;
    private boolean isAnchor;
    /**
     * Starts at 1 and is the fallback when the intent carries no bannedType extra.
     */
    private int bannedType = 1;

    public static void start(FragmentActivity activity, StreamInfoBean info,
                             boolean isAnchor,
                             int bannedType) {

        // The key strings written here must match the ones loadData reads; a changed key silently
        // falls back to that method's default.
        Intent intent = new Intent(activity, BannedActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("anchorImg", info.getLocation());
        bundle.putInt("streamerLevel", info.getStatus());
        bundle.putInt("level", info.getRank());
        bundle.putString("anchorName", info.getCover());
        bundle.putString("end_pull_anchor_uid", info.getTitle());
        bundle.putInt("isReal", info.getSort());
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putInt("bannedType", bannedType);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned);
        // initViews must run first because loadData writes straight into the views it looks up.
        initViews();
        loadData();
    }

    private void initViews() {
        userImg = (ImageView) findViewById(R.id.user_img);
        authorizedIconMini = (ImageView) findViewById(R.id.authorized_iv_mini);
        anchorIdText = (TextView) findViewById(R.id.banned_anchor_id);
        streamerLevelIcon = (ImageView) findViewById(R.id.banned_streamer_level);
        levelIcon = (ImageView) findViewById(R.id.banned_level_icon);
        anchorNameView = (TextView) findViewById(R.id.banned_anchor_name);
        okButton = (TextView) findViewById(R.id.banned_ok_btn);
        okButton.setOnClickListener(this);
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        anchorImage = bundle.getString("anchorImg");
        anchorUid = bundle.getString("end_pull_anchor_uid");
        isAnchor = bundle.getBoolean("isAnchor", false);

        level = bundle.getInt("level", 0);
        // A missing extra yields -1 here, while a missing level yields 0, so the two icons fall
        // back differently.
        streamerLevel = bundle.getInt("streamerLevel", -1);
        anchorName = bundle.getString("anchorName");
        isReal = bundle.getInt("isReal", 0);
        bannedType = bundle.getInt("bannedType", bannedType);

        // With a URL, Glide shows the default avatar while loading; with none, it loads the
        // default drawable itself.
        if (anchorImage != null) {
            Glide.with(this).load(anchorImage).placeholder(R.drawable.icon_user_round_default).into(userImg);
        } else {
            Glide.with(this).load(Integer.valueOf(R.drawable.icon_user_round_default)).into(userImg);
        }

        levelIcon.setImageResource(LevelIconUtils.getLevelValue(level));
        StreamerImages.setLevelIcon(streamerLevel, streamerLevelIcon);
        anchorNameView.setText(anchorName);
        anchorIdText.setText(anchorUid);
        // Only the exact value 1 shows the badge; 0, which is the default, or any other number
        // hides it.
        authorizedIconMini.setVisibility(isReal == 1 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        if (v == okButton) {
            handleClose();
        }
    }

    // Type 1 just closes; type 2 restarts the app when the viewer is the anchor.
    private void handleClose() {
        // A bannedType other than 1 or 2 matches neither branch, so the screen stays open after
        // OK.
        if (bannedType == 1) {
            finish();
        } else if (bannedType == 2) {
            if (isAnchor) {
                handleBannedAction();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // handleClose still runs after the default back handling, so a type-2 anchor goes through
        // the session reset on back as well.
        super.onBackPressed();
        handleClose();
    }

    private void handleBannedAction() {
        navigateHome();
    }

    private void navigateHome() {
        SessionReset.restartToSplash(this);
    }

}
