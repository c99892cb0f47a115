/*
 * Draws one local-group tile and opens that group when it is tapped. The constructor reads a
 * fallback background colour from XML attributes, then init inflates the layout, finds the child
 * views, sets the padding and installs the click handler. bind stores the bound group and fills in
 * its distance, image, name, category icon and category colours. The click handler reads the group
 * that bind stored, so a tap before any bind, or after a non-group bind, does nothing. The two
 * category lookups map the same twelve localized category names, one to an icon and one to a
 * colour.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverLocalGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.drawable.TriangleDrawable;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class LocalGroupView
        extends FrameLayout
        implements ItemBinder<DiscoverType> {

    private ImageView icon;
    private DistanceView distanceView;
    private TextView nameView;
    private ImageView logo;

    private ImageView typeIcon;

    private Context context;

    /**
     * Set only by bind, and cleared there first; the click handler uses it to choose the group to
     * open.
     */
    private DiscoverLocalGroup group;

    private FrameLayout foregroundLayout;

    /**
     * Created on the first group bind and recoloured on later binds, so rebinding does not
     * allocate a new drawable.
     */
    private TriangleDrawable backgroundDrawable;

    private View triangleBg;
    private View bgView;
    /**
     * Background colour from the first LocalGroupView styleable attribute, 0 (fully transparent)
     * when the XML sets none; it is painted in init and painted again when a non-group item is
     * bound.
     */
    private final int bgColor;
    private View contentView;

    public LocalGroupView(Context context) {
        this(context, null);
    }

    public LocalGroupView(Context context,
                          AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalGroupView(Context context,
                          AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled straight after the colour is read, so it must be read before
        // that call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LocalGroupView);
        bgColor = typedArray.getColor(0, 0);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        inflate(context,
                R.layout.local_group_item_layout,
                this);

        icon = (ImageView) findViewById(R.id.local_gropu_icon);
        distanceView = (DistanceView) findViewById(R.id.local_gropu_distance);
        nameView = (TextView) findViewById(R.id.local_gropu_name);
        logo= (ImageView) findViewById(R.id.local_group_logo);
        typeIcon = (ImageView) findViewById(R.id.local_gropu_type_icon);
        foregroundLayout = (FrameLayout) findViewById(R.id.local_group_foregroud);
        triangleBg = findViewById(R.id.triangle_bg_view);
        bgView = findViewById(R.id.bg_view);
        bgView.setBackgroundColor(bgColor);
        contentView = findViewById(R.id.content_view);
        // getDimension returns a float; the cast drops the fraction, so 1.5 becomes 1 pixel. The
        // same value is used for all four sides.
        int  penddingSize=(int) getResources().getDimension(R.dimen.discover_devide_line_wide);
        this.setPadding(penddingSize,penddingSize,penddingSize,penddingSize);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != null) {
                    // members open the chat directly, others see the group details
                    Team team = TeamManager.getInstance().getTeamById(group.getGroup_id());
                    // A team the cache cannot find, or one the user has not joined, goes to the
                    // detail screen instead of the chat.
                    if (team != null && team.isMyTeam()) {
                        ImUtil.startSession(LocalGroupView.this.context, group.getGroup_id(),
                                SessionTypeEnum.Team.getValue(),
                                ImUtil.ACTION_OPEN_CHAT,
                                ImUtil.GROUP_TYPE_LOCAL);
                    } else {
                        // The intent is built from the same stored group id as the chat branch, so
                        // both paths need bind to have stored a group.
                        LocalGroupView.this.context.startActivity(LocalGroupDetailActivity
                                .newIntent(context, group.getGroup_id()));
                    }
                }
            }
        });
    }

    @Override
    public void bind(DiscoverType item) {
        int categoryColor;
        // Cleared before the type check so that a null or non-group item also turns off the click
        // handler.
        group = null;
        if (item != null && item instanceof DiscoverLocalGroup) {
            contentView.setVisibility(View.VISIBLE);
            group = (DiscoverLocalGroup) item;

            distanceView.updateDistance(
                    group.getLatitude(),
                    group.getLongitude());

            // Loads through the application context, so the request is not tied to the hosting
            // screen. DiskCacheStrategy.ALL keeps the downloaded images on disk.
            Glide.with(context.getApplicationContext())
                    .load(group.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(icon);

            nameView.setText(group.getGroupName());

            String groupCategory = group.getCategory();

            typeIcon.setImageResource(getCategoryIcon(groupCategory));

             // Unknown or null categories give the default colour and icon, so the tile is always
             // coloured.
             categoryColor = getCategoryColor(context,groupCategory);
            if (backgroundDrawable != null) {
                backgroundDrawable.setColor(categoryColor);
            } else {
                backgroundDrawable = new TriangleDrawable(categoryColor);
            }
            triangleBg.setBackground(backgroundDrawable);
            // The foreground uses the category colour with alpha 100 of 255, about 39 percent
            // opaque, so the picture stays visible beneath it.
            foregroundLayout.setBackgroundColor(Color.argb(100,Color.red(categoryColor),Color.green(categoryColor),Color.blue(categoryColor)));
        } else {
            // Hides the content but leaves the last category drawable and foreground colour in
            // place; only bgView is painted again.
            contentView.setVisibility(View.GONE);
            bgView.setBackgroundColor(bgColor);
        }
    }

    /**
     * Compares against localized string resources, so the category text must match the current
     * locale's wording exactly. A null or unmatched category keeps the food icon set as the
     * default.
     */
    private int getCategoryIcon(String category) {
      int categoryIcon=R.drawable.icon_food;
        if (getResources().getString(R.string.group_createLocal_cat01).equals(category)) {
            categoryIcon= R.drawable.icon_food;
        } else if (getResources().getString(R.string.group_createLocal_cat02).equals(category)) {
            categoryIcon= R.drawable.icon_games;
        } else if (getResources().getString(R.string.group_createLocal_cat03).equals(category)) {
            categoryIcon= R.drawable.icon_fitness;
        } else if (getResources().getString(R.string.group_createLocal_cat04).equals(category)) {
            categoryIcon= R.drawable.icon_music;
        } else if (getResources().getString(R.string.group_createLocal_cat05).equals(category)) {
            categoryIcon= R.drawable.icon_nightlife;
        } else if (getResources().getString(R.string.group_createLocal_cat06).equals(category)) {
            categoryIcon= R.drawable.icon_pet;
        } else if (getResources().getString(R.string.group_createLocal_cat07).equals(category)) {
            categoryIcon= R.drawable.icon_date;
        } else if (getResources().getString(R.string.group_createLocal_cat08).equals(category)) {
            categoryIcon= R.drawable.icon_sports;
        } else if (getResources().getString(R.string.group_createLocal_cat09).equals(category)) {
            categoryIcon= R.drawable.icon_books;
        } else if (getResources().getString(R.string.group_createLocal_cat10).equals(category)) {
            categoryIcon= R.drawable.icon_tvmovies;
        } else if (getResources().getString(R.string.group_createLocal_cat11).equals(category)) {
            categoryIcon= R.drawable.icon_travel;
        } else if (getResources().getString(R.string.group_createLocal_cat12).equals(category)) {
            categoryIcon= R.drawable.icon_fashion;
        }
        return categoryIcon;
    }


    /**
     * Static so other screens can reuse it with any Context. It compares against the same twelve
     * category strings as getCategoryIcon, in the same order, and String.equals returns false for
     * a null category.
     */
    public static int getCategoryColor(Context context,String category){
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
            // Unmatched or null categories get the same colour as the first category, matching the
            // food icon default in getCategoryIcon.
            return Color.parseColor("#fada2c");

    }
}
