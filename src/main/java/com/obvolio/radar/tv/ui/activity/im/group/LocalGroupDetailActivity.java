/*
 * Shows a local group's details on top of DiscoverGroupDetailActivity and adds a category badge.
 * When the team's server extension JSON holds a non-empty category, the badge gets that text, a
 * background tinted with the category colour and a matching icon. The category views are looked up
 * in initViews and used in updateTeamInfo, so the parent must call initViews first. Settings
 * clicks open LocalGroupSettingActivity, the member list opens StrangerGroupMemberActivity with
 * its primary type, and these groups always report themselves as joinable.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.ui.activity.im.DiscoverGroupDetailActivity;
import com.obvolio.radar.tv.util.JsonUtil;
import com.netease.nimlib.sdk.team.model.Team;

public class LocalGroupDetailActivity extends DiscoverGroupDetailActivity {
    private TextView categoryView;
    private ImageView categoryIcon;

    /**
     * The session id travels under "session_id". The inherited sessionId, used by onClick and
     * openMemberList, is that same session.
     */
    public static Intent newIntent(Context context, String sessionId) {
        Intent intent = new Intent(context, LocalGroupDetailActivity.class);
        intent.putExtra("session_id", sessionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A ColorStateList with a single empty state set matches every view state, so the colour tints
     * the drawable in all states. The bounds are set to the drawable's intrinsic size so it can be
     * drawn directly.
     */
    public static Drawable createTintedBackground(Context context, int id, int colour) {
        ColorStateList csl = new ColorStateList(new int[][]{new int[0]}, new int[]{colour});
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, id));
        DrawableCompat.setTintList(drawable, csl);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Compares the category with the localized strings cat01 to cat12, in order. A null or
     * unmatched category keeps the food icon, which is also cat01's icon.
     */
    private int getCategoryIcon(String category) {
        int icon = R.drawable.icon_food;
        if (getString(R.string.group_createLocal_cat01).equals(category)) {
            icon = R.drawable.icon_food;
        } else if (getString(R.string.group_createLocal_cat02).equals(category)) {
            icon = R.drawable.icon_games;
        } else if (getString(R.string.group_createLocal_cat03).equals(category)) {
            icon = R.drawable.icon_fitness;
        } else if (getString(R.string.group_createLocal_cat04).equals(category)) {
            icon = R.drawable.icon_music;
        } else if (getString(R.string.group_createLocal_cat05).equals(category)) {
            icon = R.drawable.icon_nightlife;
        } else if (getString(R.string.group_createLocal_cat06).equals(category)) {
            icon = R.drawable.icon_pet;
        } else if (getString(R.string.group_createLocal_cat07).equals(category)) {
            icon = R.drawable.icon_date;
        } else if (getString(R.string.group_createLocal_cat08).equals(category)) {
            icon = R.drawable.icon_sports;
        } else if (getString(R.string.group_createLocal_cat09).equals(category)) {
            icon = R.drawable.icon_books;
        } else if (getString(R.string.group_createLocal_cat10).equals(category)) {
            icon = R.drawable.icon_tvmovies;
        } else if (getString(R.string.group_createLocal_cat11).equals(category)) {
            icon = R.drawable.icon_travel;
        } else if (getString(R.string.group_createLocal_cat12).equals(category)) {
            icon = R.drawable.icon_fashion;
        }
        return icon;
    }

    /**
     * Uses the same string order as getCategoryIcon. For example, a category equal to cat04's
     * string returns the parsed colour #4dadf3. A null or unknown category gets the same colour as
     * cat01.
     */
    public static int getCategoryColor(Context context, String category) {
        if (context.getString(R.string.group_createLocal_cat01).equals(category)) {
            return Color.parseColor("#fada2c");
        } else if (context.getString(R.string.group_createLocal_cat02).equals(category)) {
            return Color.parseColor("#f97344");
        } else if (context.getString(R.string.group_createLocal_cat03).equals(category)) {
            return Color.parseColor("#1fd367");
        } else if (context.getString(R.string.group_createLocal_cat04).equals(category)) {
            return Color.parseColor("#4dadf3");
        } else if (context.getString(R.string.group_createLocal_cat05).equals(category)) {
            return Color.parseColor("#b881f6");
        } else if (context.getString(R.string.group_createLocal_cat06).equals(category)) {
            return Color.parseColor("#db8bf5");
        } else if (context.getString(R.string.group_createLocal_cat07).equals(category)) {
            return Color.parseColor("#f64e4e");
        } else if (context.getString(R.string.group_createLocal_cat08).equals(category)) {
            return Color.parseColor("#ffa42d");
        } else if (context.getString(R.string.group_createLocal_cat09).equals(category)) {
            return Color.parseColor("#81bc5d");
        } else if (context.getString(R.string.group_createLocal_cat10).equals(category)) {
            return Color.parseColor("#5d9af6");
        } else if (context.getString(R.string.group_createLocal_cat11).equals(category)) {
            return Color.parseColor("#2fd3eb");
        } else if (context.getString(R.string.group_createLocal_cat12).equals(category)) {
            return Color.parseColor("#f450a9");
        }
        return Color.parseColor("#fada2c");
    }

    @Override
    protected void updateTeamInfo(Team team) {
        super.updateTeamInfo(team);
        // The parent's update runs first. The category is then read from the server extension JSON
        // of the team.
        GroupExt ext = JsonUtil.fromJson(team.getExtServer(), GroupExt.class);
        // The text is set even when the category is empty. Tint and icon change only for a
        // non-empty category, so an empty one keeps the layout's own background and icon.
        categoryView.setText(ext.category);
        if (!TextUtils.isEmpty(ext.category)) {
            findViewById(R.id.ll_category)
                    .setBackground(createTintedBackground(this, R.drawable.category_bg, getCategoryColor(this, ext.category)));
            categoryIcon.setImageResource(getCategoryIcon(ext.category));
        }
    }

    @Override
    protected int getLayoutId() {
        // Reuses the parent's layout, which must therefore contain ll_category,
        // discover_group_category and iv_category for this class's lookups.
        return R.layout.activity_discover_group_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        categoryView = (TextView) findViewById(R.id.discover_group_category);
        categoryIcon = (ImageView) findViewById(R.id.iv_category);
    }

    @Override
    public void onClick(View v) {
        // The parent handles every click first. Only the settings view gets the extra step of
        // opening the local group settings.
        super.onClick(v);
        if (v.getId() == R.id.discover_group_setting) {
            startActivity(LocalGroupSettingActivity.newIntent(this, sessionId));
        }
    }

    @Override
    protected void openMemberList() {
        // The member list always opens with TYPE_PRIMARY for this group's session.
        startActivity(StrangerGroupMemberActivity.newIntent(this, sessionId, StrangerGroupMemberActivity.TYPE_PRIMARY));
    }

    @Override
    public boolean isJoinable() {
        return true;
    }
}
