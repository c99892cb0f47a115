/*
 * Compact level display made of an icon for the streamer's level, a rounded progress bar and a
 * percentage label. Each part is set on its own by the caller, and nothing here links them, so the
 * caller must keep the bar's value and the label's text in step.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.image.LevelIconMapper;

public class AnchorLevelPercentView extends LinearLayout {
    private ImageView levelIconView;
    private RoundCornerProgressBar progressBar;
    private TextView percentText;

    public AnchorLevelPercentView(Context context) {
        this(context, null);
    }

    public AnchorLevelPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorLevelPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.anchor_level_percent_view_layout, this);

        levelIconView = (ImageView) findViewById(R.id.anchor_level_icon);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.anchor_level_progress);
        percentText = (TextView) findViewById(R.id.anchor_level_progress_percent);

    }

    /**
     * LevelIconMapper turns the level number into a drawable resource. This view does no range
     * check of its own.
     */
    public void setLevelIcon(int level) {
        levelIconView.setImageResource(LevelIconMapper.StreamerRankIcons2x.getRankIcon2x(level));
    }

    public void setmProgress(float Progress){
        progressBar.setProgress(Progress);
    }

    /**
     * The text is shown as given, so the caller formats it, for example as "45%".
     */
    public void setText(String text){
        percentText.setText(text);
    }
}
