/*
 * Discover-feed card for three content kinds chosen by getDiscoverType: 1 a live stream, 2 a flow
 * post, 3 a user profile. bind casts the item to the matching class, loads its picture with Glide,
 * updates the distance and shows or hides the name row, live label and age view per kind; the
 * click listener turns the same stored item into what the target screen needs and opens it. The
 * item field links the two, so clicks act on the most recently bound item.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostUser;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverFlow;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverProfile;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverStream;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.discover.DiscoverFlowImagePreviewActivity;
import com.obvolio.radar.tv.util.AgeUtil;

public class FlowView extends FrameLayout implements ItemBinder<DiscoverType> {

    private ImageView icon;
    private DistanceView distanceView;
    private AnchorLevelNameIsrealView levelView;
    private TextView liveText;
    private SixView ageView;
    private Context context;
    private DiscoverType item;
    /**
     * Read only in bind, so setBigImage must be called before bind to affect which picture URL is
     * loaded.
     */
    private boolean bigImage;
    private View bgView;
    private View contentView;
    /**
     * Read from the FlowView styleable in the constructor and reapplied to bgView whenever a null
     * item is bound.
     */
    private final int backgroundColor;

    public void setBigImage(boolean isBigImage){
        bigImage = isBigImage;
    }

    public FlowView(Context context) {
        this(context,null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray tintTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowView);
        // Index 0 of the styleable with default 0, a fully transparent color; it is read before
        // initView because initView paints bgView with it.
        backgroundColor = tintTypedArray.getColor(0, 0);
        tintTypedArray.recycle();
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        //加载布局
        inflate(context, R.layout.flow_item_layout,this);

        icon = (ImageView) findViewById(R.id.flow_icon);
        distanceView = (DistanceView) findViewById(R.id.flow_distance);
        levelView = (AnchorLevelNameIsrealView) findViewById(R.id.anchor_level_name_isreal);
        liveText = (TextView) findViewById(R.id.feaured_recycler_item_live_text);
        ageView = (SixView) findViewById(R.id.sid_age);
        bgView = findViewById(R.id.bg_view);
        contentView = findViewById(R.id.content_view);
        bgView.setBackgroundColor(backgroundColor);
        int padding = (int) getResources().getDimension(R.dimen.discover_devide_line_wide);
        // Uses the same divider-width dimension for padding on all four sides as the banner and
        // hash group cards.
        setPadding(padding,padding,padding,padding);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case casts to the class that matches the type number, so a type value
                // paired with another class throws ClassCastException; other type values open
                // nothing.
                if(item != null){
                    switch (item.getDiscoverType()){
                        case 1:
                            DiscoverStream discoverStream = (DiscoverStream) item;
                            // The stream's room, channel, SDK, user and pull URL are copied into a
                            // FeaturedItemInfo, the form SdkLauncher.goPullStream takes.
                            FeaturedItemInfo featuredItemInfo = new FeaturedItemInfo();
                            featuredItemInfo.setImRoomid(discoverStream.getImRoomid());
                            featuredItemInfo.setId(discoverStream.getId());
                            featuredItemInfo.setChannelName(discoverStream.getChannelName());
                            featuredItemInfo.setSdk(discoverStream.getSdk());
                            featuredItemInfo.setUid(discoverStream.getUid());
                            featuredItemInfo.setUname(discoverStream.getUname());
                            featuredItemInfo.setUserimg(discoverStream.getUserimg());
                            featuredItemInfo.setPull_url(discoverStream.getPull_url());
                            featuredItemInfo.setIs_real(discoverStream.getIs_real());
                            featuredItemInfo.setBroadcast(discoverStream.getBroadcast());
                            SdkLauncher.goPullStream(context,featuredItemInfo);
                            break;
                        case 2:
                            DiscoverFlow discoverFlow = (DiscoverFlow) item;
                            // The post and its author are rebuilt as a FlowPost with a nested
                            // PostUser, which the preview activity takes.
                            FlowPost flowPost = new FlowPost();
                            flowPost.setId(discoverFlow.getFlow_id());
                            flowPost.setUid(discoverFlow.getUid());
                            flowPost.setIsfollow(discoverFlow.getIs_follow());
                            flowPost.setTime(discoverFlow.getFlow_time());
                            flowPost.setIsReal(discoverFlow.getIs_real());
                            PostUser postUser = new PostUser();
                            postUser.setUid(discoverFlow.getUid());
                            postUser.setImage(discoverFlow.getUserimg());
                            postUser.setName(discoverFlow.getUname());
                            flowPost.setUser(postUser);
                            flowPost.setUrl(discoverFlow.getFlowPostUrl());
                            DiscoverFlowImagePreviewActivity.start(context,flowPost);
                            break;
                        case 3:

                            DiscoverProfile discoverProfile = (DiscoverProfile) item;
                            // The uid is passed as text, converted by string concatenation.
                            Intent intent = ViewProfileActivity.createProfileIntent(context,discoverProfile.getUid()+"");
                            context.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    //监听
                    MainActivity.registerOnlineObserver(true);
                }
            }
        });

    }

    @Override
    public void bind(DiscoverType item) {
        this.item = item;
        // A null item hides all content and leaves only the background color; since item is stored
        // first, clicks then do nothing.
        if(item == null){
            contentView.setVisibility(View.GONE);
            bgView.setBackgroundColor(backgroundColor);
        }else{
            // Shown again because an earlier null bind may have hidden it.
            contentView.setVisibility(View.VISIBLE);
            switch (item.getDiscoverType()){
                case 1:
                    // Stream cards show the user picture, level, name and badge, plus the live
                    // label; the age view is hidden.
                    DiscoverStream discoverStream = (DiscoverStream) item;
                    //图标
                    Glide.with(context.getApplicationContext())
                            .load(discoverStream.getUserimg())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(icon);
                    //距离
                    distanceView.updateDistance(discoverStream.getLatitude(), discoverStream.getLongitude());
                    levelView.setIsReal(discoverStream.getIs_real());
                    levelView.setLevel(discoverStream.getStreamer_level());
                    levelView.setUserName(discoverStream.getName());
                    levelView.setVisibility(View.VISIBLE);
                    liveText.setVisibility(View.VISIBLE);
                    ageView.setVisibility(View.GONE);
                    break;
                case 2:
                    DiscoverFlow discoverFlow = (DiscoverFlow) item;
                    //图标
                    String pic_url = discoverFlow.getPic_url();
                    // Unless bigImage is set, the picture URL is replaced by the thumbnail URL
                    // that AgeUtil.getThumbPortrait derives from it.
                    if(!bigImage){
                        pic_url = AgeUtil.getThumbPortrait(pic_url);
                    }
                    Glide.with(context.getApplicationContext())
                            .load(pic_url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(icon);
                    //距离
                    distanceView.updateDistance(discoverFlow.getLatitude(),discoverFlow.getLongitude());
                    // Flow posts show only picture and distance; name row, live label and age view
                    // are all hidden.
                    levelView.setVisibility(View.GONE);
                    liveText.setVisibility(View.GONE);
                    ageView.setVisibility(View.GONE);
                    break;
                case 3:

                    DiscoverProfile discoverProfile = (DiscoverProfile) item;
                    //图标
                    Glide.with(context.getApplicationContext())
                            .load(discoverProfile.getUserimg())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(icon);
                    //距离
                    distanceView.updateDistance(discoverProfile.getLatitude(),discoverProfile.getLongitude());
                    levelView.setIsReal(discoverProfile.getIs_real());
                    // A negative level makes AnchorLevelNameIsrealView hide its level icon while
                    // the name and badge stay visible.
                    levelView.setLevel(-1);
                    levelView.setUserName(discoverProfile.getName());

                    int privacy = discoverProfile.getPrivacy();
                    String sex = discoverProfile.getSex();
                    int age = 0;
                    long time = discoverProfile.getBirthday();
                    // The birthday is multiplied by 1000 before AgeUtil.getAgeFromMillis, so
                    // 1,000,000 becomes 1,000,000,000; a zero birthday skips the conversion and
                    // passes age 0 to the age view.
                    if (time != 0){
                        long millisecond = time*1000;
                        age = AgeUtil.getAgeFromMillis(millisecond);
                    }
                    ageView.setGenderAndAge(privacy,sex,age);
                    levelView.setVisibility(View.VISIBLE);
                    liveText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

    }


}
