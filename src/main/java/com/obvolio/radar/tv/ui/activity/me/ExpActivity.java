/*
 * Shows the user's viewer level and experience alongside the streamer level and its points. The
 * screen is first filled from a UserInfoBean passed in the "user_info" extra. LevelPresent is then
 * subscribed, and a successful level response overwrites the same views, while errors leave the
 * earlier values in place. Viewer level picks a badge image in bands of five, and streamer level
 * maps to a tier name and icon in bands of ten.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.present.privacy.LevelPresent;
import com.obvolio.radar.tv.present.privacy.LevelView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.CoinFormatter;

public class ExpActivity extends BaseActivity {
    private static final String TAG = ExpActivity.class.getName();

    /**
     * Views are bound once in initViews and reused by both showUserInfo and showLevelInfo.
     */
    private NavigationView navigation;
    private ImageView expIcon;
    private TextView currentLevelView;
    private TextView totalExpView;
    private ImageView anchorLevelIcon;
    private TextView anchorLevelView;
    private TextView starBucksView;
    private TextView nextCExpView;
    private TextView nextSExpView;

    private LevelPresent levelPresenter;
    /**
     * Only success is handled; onLevelError and onAuthError are empty, so a failed request leaves
     * whatever showUserInfo put on screen.
     */
    private LevelView levelCallback = new LevelView() {
        @Override
        public void onLevelSuccess(LevelResponse levelResponse) {
            // getData may be null; showLevelInfo checks for that before touching any view.
            LevelResponse.LevelInfo userInfo = levelResponse.getData();
            showLevelInfo(userInfo);
        }

        @Override
        public void onLevelError(Throwable e) {

        }

        @Override
        public void onAuthError() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp);

        initViews();

        // Subscribed after initViews so the callback finds every view already bound and the intent
        // values already shown.
        levelPresenter = new LevelPresent(levelCallback);
        levelPresenter.initSubscriptions();
    }

    private void initViews() {
        navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setTitle(getResources().getString(R.string.my_exp));
        expIcon = (ImageView) findViewById(R.id.exp_iv);
        currentLevelView = (TextView) findViewById(R.id.exp_current_level);
        totalExpView = (TextView) findViewById(R.id.exp_total);
        anchorLevelIcon = (ImageView) findViewById(R.id.anchor_level);
        anchorLevelView = (TextView) findViewById(R.id.anchor_level_value);
        starBucksView = (TextView) findViewById(R.id.star_bucks_value);
        nextCExpView = (TextView) findViewById(R.id.tv_c_next_exp);
        nextSExpView = (TextView) findViewById(R.id.tv_s_next_exp);
        // May be absent, in which case showUserInfo leaves every view untouched.
        UserInfoBean userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("user_info");
        showUserInfo(userInfoBean);
    }

    private void showUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            // Concatenating with "" turns the int grade into text; setText with a bare int would
            // be read as a string resource id.
            currentLevelView.setText("" + userInfoBean.getGrade());
            totalExpView.setText(CoinFormatter.format(userInfoBean.getExpTotal()));

            int imgRes = getLevelImageRes(userInfoBean.getGrade());
            expIcon.setImageResource(imgRes);

            // The icon and the tier label both come from getStreamerLvl, so they move together; a
            // level of 75 shows the diamond icon and "Diamond 5".
            int streamerIconImgRes = getStreamerIconRes(userInfoBean.getStreamerLvl());
            anchorLevelIcon.setImageResource(streamerIconImgRes);
            showStreamerLevel(userInfoBean.getStreamerLvl());
            // Streamer points and next-level targets go through CoinFormatter, the same formatting
            // used for the viewer's total experience.
            starBucksView.setText(CoinFormatter.format(userInfoBean.getStreamerExp()));
            // The next-level lines are made visible only here and in showLevelInfo, once data is
            // present.
            nextCExpView.setVisibility(View.VISIBLE);
            nextSExpView.setVisibility(View.VISIBLE);
            nextCExpView.setText("Next Level: " + CoinFormatter.format(userInfoBean.getNextExp()));
            nextSExpView.setText("Next Level: " + CoinFormatter.format(userInfoBean.getStreamerNextExp
                    ()));
        }
    }

    /**
     * Same layout as showUserInfo, fed from the server's LevelInfo instead of the intent bean; a
     * null LevelInfo changes nothing.
     */
    private void showLevelInfo(LevelResponse.LevelInfo levelInfo) {
        if (levelInfo != null) {
            currentLevelView.setText("" + levelInfo.getLvl());
            totalExpView.setText(CoinFormatter.format(levelInfo.getExp()));

            int imgRes = getLevelImageRes(levelInfo.getLvl());
            expIcon.setImageResource(imgRes);

            showStreamerLevel(levelInfo.getStreamerLvl());
            int streamerIconImgRes = getStreamerIconRes(levelInfo.getStreamerLvl());
            anchorLevelIcon.setImageResource(streamerIconImgRes);
            starBucksView.setText(CoinFormatter.format(levelInfo.getStreamerExp()));
            nextCExpView.setVisibility(View.VISIBLE);
            nextSExpView.setVisibility(View.VISIBLE);
            nextCExpView.setText("Next Level: " + CoinFormatter.format(levelInfo.getNextExp()));
            nextSExpView.setText("Next Level: " + CoinFormatter.format(levelInfo.getStreamerNextExp()));
        }
    }

    /**
     * Builds the tier label: each tier spans ten levels and the number shown is the level minus
     * the tier's base, so 35 gives "Gold 5" and 0 gives "New".
     */
    private void showStreamerLevel(int anchorLevel) {
        StringBuilder anchorIconSb = new StringBuilder();

        if (anchorLevel < 0) {
            // Negative levels show an empty label.
            anchorIconSb.append("");
        } else if (anchorLevel == 0) {
            anchorIconSb.append("New");
        } else if (anchorLevel >= 1 && anchorLevel <= 10) {
            anchorIconSb.append("Wood " + anchorLevel);
        } else if (anchorLevel >= 11 && anchorLevel <= 20) {
            anchorIconSb.append("Bronze " + (anchorLevel - 10));
        } else if (anchorLevel >= 21 && anchorLevel <= 30) {
            anchorIconSb.append("Silver " + (anchorLevel - 20));
        } else if (anchorLevel >= 31 && anchorLevel <= 40) {
            anchorIconSb.append("Gold " + (anchorLevel - 30));
        } else if (anchorLevel >= 41 && anchorLevel <= 50) {
            anchorIconSb.append("Platinum " + (anchorLevel - 40));
        } else if (anchorLevel >= 51 && anchorLevel <= 60) {
            anchorIconSb.append("Sapphire " + (anchorLevel - 50));
        } else if (anchorLevel >= 61 && anchorLevel <= 70) {
            anchorIconSb.append("Ruby " + (anchorLevel - 60));
        } else if (anchorLevel >= 71 && anchorLevel <= 80) {
            anchorIconSb.append("Diamond " + (anchorLevel - 70));
        } else {
            // Levels above 80 stay Diamond and keep counting from 70, so 85 gives "Diamond 15".
            anchorIconSb.append("Diamond " + (anchorLevel - 70));
        }
        anchorLevelView.setText(anchorIconSb.toString());
    }

    /**
     * Chooses one of twenty badge images in bands of five levels, so 37 falls in 36 to 40 and gets
     * img_level_big36. Everything up to 5, including zero and negatives, uses img_level_big1, and
     * 96 and above use img_level_big96. The branches therefore cover every int, and the initial 0
     * is never returned.
     */
    private int getLevelImageRes(int level) {
        int imgRes = 0;
        if (level <= 5) {
            imgRes = R.drawable.img_level_big1;
        } else if (level >= 6 && level <= 10) {
            imgRes = R.drawable.img_level_big6;
        } else if (level >= 11 && level <= 15) {
            imgRes = R.drawable.img_level_big11;
        } else if (level >= 16 && level <= 20) {
            imgRes = R.drawable.img_level_big16;
        } else if (level >= 21 && level <= 25) {
            imgRes = R.drawable.img_level_big21;
        } else if (level >= 26 && level <= 30) {
            imgRes = R.drawable.img_level_big26;
        } else if (level >= 31 && level <= 35) {
            imgRes = R.drawable.img_level_big31;
        } else if (level >= 36 && level <= 40) {
            imgRes = R.drawable.img_level_big36;
        } else if (level >= 41 && level <= 45) {
            imgRes = R.drawable.img_level_big41;
        } else if (level >= 46 && level <= 50) {
            imgRes = R.drawable.img_level_big46;
        } else if (level >= 51 && level <= 55) {
            imgRes = R.drawable.img_level_big51;
        } else if (level >= 56 && level <= 60) {
            imgRes = R.drawable.img_level_big56;
        } else if (level >= 61 && level <= 65) {
            imgRes = R.drawable.img_level_big61;
        } else if (level >= 66 && level <= 70) {
            imgRes = R.drawable.img_level_big66;
        } else if (level >= 71 && level <= 75) {
            imgRes = R.drawable.img_level_big71;
        } else if (level >= 76 && level <= 80) {
            imgRes = R.drawable.img_level_big76;
        } else if (level >= 81 && level <= 85) {
            imgRes = R.drawable.img_level_big81;
        } else if (level >= 86 && level <= 90) {
            imgRes = R.drawable.img_level_big86;
        } else if (level >= 91 && level <= 95) {
            imgRes = R.drawable.img_level_big91;
        } else if (level >= 96) {
            imgRes = R.drawable.img_level_big96;
        }
        return imgRes;
    }

    private int getStreamerIconRes(int anchorLevel) {
        // Diamond is the default, which levels above 70 get because no branch matches them; 45
        // maps to icon_exp_platinu and a negative level to icon_exp_null.
        int iconRes = R.drawable.icon_exp_diamond;
        if (anchorLevel < 0) {
            iconRes = R.drawable.icon_exp_null;
        } else if (anchorLevel == 0) {
            iconRes = R.drawable.icon_exp_new;
        } else if (anchorLevel >= 1 && anchorLevel <= 10) {
            iconRes = R.drawable.icon_exp_wood;
        } else if (anchorLevel >= 11 && anchorLevel <= 20) {
            iconRes = R.drawable.icon_exp_copper;
        } else if (anchorLevel >= 21 && anchorLevel <= 30) {
            iconRes = R.drawable.icon_exp_silver;
        } else if (anchorLevel >= 31 && anchorLevel <= 40) {
            iconRes = R.drawable.icon_exp_gold;
        } else if (anchorLevel >= 41 && anchorLevel <= 50) {
            iconRes = R.drawable.icon_exp_platinu;
        } else if (anchorLevel >= 51 && anchorLevel <= 60) {
            iconRes = R.drawable.icon_exp_agate;
        } else if (anchorLevel >= 61 && anchorLevel <= 70) {
            iconRes = R.drawable.icon_exp_rub;
        }
        return iconRes;
    }
}
