/*
 * Shows the summary screen after a live push stream ends: the current user's avatar and name, plus
 * the view, coin, like and stream-time figures carried in the launching intent. onCreate inflates
 * the layout, looks up the views and wires the close button before showInfo runs, because showInfo
 * writes into those views. Tapping the close view only finishes the activity.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;

public class PushStreamEndActivity extends BaseActivity implements View.OnClickListener {

    private ImageView anchorAvatar;
    private TextView nickName;
    private TextView viewers;
    private TextView pearlCount;
    private TextView lightCount;
    private TextView pushTime;
    private TextView closeButton;
    private EndPushStreamInfo endStreamInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_stream_end);
        initViews();

        // The summary is read from the extra keyed "pull_stream_end". A missing extra yields null,
        // which showInfo tolerates by leaving the text views untouched.
        endStreamInfo = (EndPushStreamInfo) getIntent().getSerializableExtra("pull_stream_end");
        showInfo(endStreamInfo);
    }

    private void initViews() {
        anchorAvatar = findViewById(R.id.fragment_push_stream_end_anchor_avatar);
        nickName = findViewById(R.id.fragment_push_stream_end_nick_name);
        viewers = findViewById(R.id.fragment_push_stream_end_viewers);
        pearlCount = findViewById(R.id.fragment_push_stream_end_number_of_pearl);
        lightCount = findViewById(R.id.fragment_push_stream_end_number_of_light);
        pushTime = findViewById(R.id.fragment_push_stream_end_push_time);
        closeButton = findViewById(R.id.fragment_push_stream_end);
        setListeners();
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
    }

    public void showInfo(EndPushStreamInfo info) {
        // Without a logged-in user nothing is shown at all, not even the avatar, so the stats stay
        // empty even when info is present.
        if (App.currentUser == null) {
            return;
        }
        // Loads the avatar through Glide with a default round placeholder, caches both the source
        // and the transformed image on disk, and rounds its corners.
        Glide.with(this)
                .load(App.currentUser != null ? App.currentUser.getUserimg() : null)
                .placeholder(R.drawable.icon_user_round_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCornersTransformation(this))
                .into(anchorAvatar);
        if (info != null) {
            nickName.setText(App.currentUser.getName());
            viewers.setText(info.getViews());
            pearlCount.setText(info.getCoins());
            lightCount.setText(info.getLike());
            pushTime.setText(info.getStream_time());
        }
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
