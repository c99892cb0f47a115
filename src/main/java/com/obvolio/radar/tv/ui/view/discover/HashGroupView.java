/*
 * Discover-feed card for a hash group: bind takes the first discover type of the item, and when it
 * is a DiscoverHashGroup fills the icon, name, member text, distance and a white triangle
 * background, keeping the group for the click listener. A tap opens the group chat when
 * TeamManager reports the group as one the user has joined, otherwise the group's detail screen.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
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
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverHashGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.drawable.TriangleDrawable;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

public class HashGroupView extends FrameLayout implements ItemBinder<DiscoverItem> {

    private ImageView icon;
    private DistanceView distanceView;
    private TextView nameText;
    private TextView descriptionText;
    private TriangleDrawable background;
    private FrameLayout foreground;

    private Context context;
    /**
     * Set only by bind; null until a hash group is bound, and taps do nothing while it is null.
     */
    private DiscoverHashGroup group;
    private View triangleBg;

    public HashGroupView(Context context) {
        this(context,null);
    }

    public HashGroupView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HashGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        //加载布局
        inflate(context, R.layout.hash_group_item_layout,this);
        icon = (ImageView) findViewById(R.id.hash_group_icon);
        distanceView = (DistanceView) findViewById(R.id.hash_group_distance);
        nameText = (TextView) findViewById(R.id.hash_group_name_text);
        descriptionText = (TextView) findViewById(R.id.hash_group_discription);
        foreground = (FrameLayout) findViewById(R.id.local_group_foregroud);
        int padding = (int) getResources().getDimension(R.dimen.discover_devide_line_wide);
        setPadding(padding,padding,padding,padding);
        triangleBg = findViewById(R.id.triangle_bg_view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //点击事件进入#群或#群详情页面
                if(group != null){
                    Team team = TeamManager.getInstance().getTeamById(group.getGroup_id());
                    // A team missing from TeamManager is treated like one not joined and goes to
                    // the detail page.
                    if (team != null && team.isMyTeam()) {         //加入的群进入聊天
                        // Chat opens as a team session of hash-group type with the open-chat
                        // action.
                        ImUtil.startSession(context, group.getGroup_id(), SessionTypeEnum.Team.getValue(), ImUtil.ACTION_OPEN_CHAT,  ImUtil.GROUP_TYPE_HASH);
                    } else {                                       //未加入的群进入详情页查看
                        context.startActivity(HashGroupDetailActivity.newIntent(context, group.getGroup_id()));
                    }
                }
            }
        });

    }

    @Override
    public void bind(DiscoverItem item) {
        // Reset first so a recycled card bound to an item without a hash group drops the old click
        // target; its views keep their earlier contents.
        group = null;
        if(item == null){

        }else{

            ArrayList<DiscoverType> discoverTypes = item.getDiscoverTypes();
            if(discoverTypes != null && discoverTypes.size()>0){
                DiscoverType item1 = discoverTypes.get(0);
                // Only the first entry of the list is checked; a null entry, another type, or an
                // empty or null list leaves group null.
                if(item1 != null && item1 instanceof DiscoverHashGroup) {
                    group = (DiscoverHashGroup) item1;


                    //图标
                    Glide.with(context.getApplicationContext())
                            .load(group.getImage())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(icon);

                    nameText.setText(group.getGroupName());

                    int memberCount = group.getMember();
                    String descriptionStr = getResources().getString(R.string.hash_group_menber_less_than_5);
                    // Fewer than 5 members uses a fixed text, otherwise the count is formatted
                    // into the string: 3 members shows the fixed text, 12 members passes 12 as the
                    // format argument.
                    if(memberCount < 5){
                        descriptionStr = getResources().getString(R.string.hash_group_menber_less_than_5);
                    }else{
                        descriptionStr = getResources().getString(R.string.hash_group_menber_greater_or_equal_to_5, memberCount);
                    }
                    descriptionText.setText(descriptionStr);

                    // Coordinates go to DistanceView, which measures from the current location and
                    // labels the result in miles.
                    distanceView.updateDistance(group.getLatitude(), group.getLongitude());

                    int colorBg = Color.parseColor("#ffffff");
                    // The drawable is created once in white and reused by recoloring on later
                    // binds, then assigned as triangleBg's background each time.
                    if (background != null) {
                        background.setColor(colorBg);
                    } else {
                        background = new TriangleDrawable(colorBg);
                    }
                    triangleBg.setBackground(background);
                }
            }


        }

    }


}
