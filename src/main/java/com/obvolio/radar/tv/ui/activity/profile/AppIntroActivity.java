/*
 * Shows a three-page intro on a launch where a saved preference flag is not yet set, then hands
 * off to the Splash activity. onCreate checks and sets that flag, inflates the layout, wires views
 * and listeners, and finally sizes views from fixed screen-ratio fields. Selecting a page in the
 * ViewPager swaps the title and body text, hides every page-specific view, cancels all three
 * animator sets and starts the sequence for the new page. Each sequence ends by sliding the text
 * block down from above. The skip button and the pager's onJump callback both leave for Splash.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.adapter.BackgroundAdapter;
import com.obvolio.radar.tv.ui.animation.SlidePageTransformer;
import com.obvolio.radar.tv.ui.fragment.miniprofile.ScrollViewPager;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Page views are inflated once and kept in pageViews; the adapter hands those same instances to
 * the pager instead of creating new ones.
 */
public class AppIntroActivity extends BaseActivity{

    private CirclePageIndicator indicator;
    private ScrollViewPager viewPager;
    /**
     * Drawable ids in page order: live, flow, chat. Their count is what the adapter reports as the
     * page count, so it must not exceed the three inflated views.
     */
    private List<Integer> imageIds=new ArrayList<>();
    private List<View> pageViews=new ArrayList<>();
    /**
     * These point at the image inside each inflated page. adjustLayout uses them only for sizing,
     * and the adapter loads the drawables into the same ImageViews.
     */
    private ImageView pageImage1;
    private ImageView pageImage2;
    private ImageView pageImage3;


    private FrameLayout bgRoot;
    private TextView title;
    private TextView content;
    private LinearLayout textLayout;
    private ImageView arrow;
    private TextView skip;
    private View flowRoot;
    private ImageView flowPic;
    private ImageView flowHeart;
    private View chatMessageRoot;
    private ImageView chatBubble1;
    private ImageView chatBubble2;
    private ImageView chatBubble3;
    private ImageView chatBubble4;
    private ImageView phoneImage;
    private RecyclerView recyclerView;

    /**
     * Kept in fields so onPageSelected can cancel whatever is running. They start as empty sets,
     * so cancel() always has an object to act on even before a sequence has been built.
     */
    private AnimatorSet slideAnimatorSet=new AnimatorSet();
    private AnimatorSet flowAnimatorSet=new AnimatorSet();
    private AnimatorSet chatAnimatorSet=new AnimatorSet();


    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView. The platform throws if a window feature
        // is requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the flag is already true the activity launches Splash and finishes. onCreate still
        // goes on to inflate and wire the layout in that case. On a first run the flag is written
        // immediately, so the intro appears only once.
        boolean hasShowedAppIntro = PrefsUtil.getBoolean(this, "has_show_app_intro");
        if(hasShowedAppIntro){
            goToSplash();
        }else{
            PrefsUtil.putBoolean(this,"has_show_app_intro",true);
        }
        setContentView(R.layout.activity_app_intro);
        initViews();
        setListeners();
        adjustLayout();
    }


    /**
     * finish() removes this activity from the back stack, so pressing back from Splash does not
     * return to the intro.
     */
    private void goToSplash() {
        Intent intent=new Intent(this, Splash.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sizes are pixel fractions of the display. Widths scale with screen width; heights and bottom
     * margins scale with screen height. This runs in onCreate before the first layout pass, so the
     * changed params take effect when the views are first measured, with no explicit
     * requestLayout.
     */
    private void adjustLayout() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.density;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        LogUtil.debug("debug"," --> density = "+density+" screenWidth = "+screenWidth+" screenHeight = "+screenHeight);
        FrameLayout.LayoutParams phoneImageLp = (FrameLayout.LayoutParams) phoneImage.getLayoutParams();
        phoneImageLp.width = (int) (screenWidth* imgPhoneWidthRatio);
        phoneImageLp.height = (int) (screenHeight* imgPhoneHeightRatio);
        // Anchors the phone frame to the bottom centre. The padding computed below assumes the
        // phone is horizontally centred.
        phoneImageLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        phoneImage.setImageResource(R.drawable.img_iphone);
        LogUtil.debug("debug"," --> screenWidth * imgPhoneWidthRatio = "+screenWidth * imgPhoneWidthRatio+"  screenHeight * imgPhoneHeightRatio = "+screenHeight * imgPhoneHeightRatio);

        FrameLayout.LayoutParams arrowImageLp = (FrameLayout.LayoutParams) arrow.getLayoutParams();
        arrowImageLp.width= (int) (screenWidth*arrowWidthRatio);
        arrowImageLp.height=(int) (screenHeight * arrowHeightRatio);
        arrowImageLp.bottomMargin= (int) (screenHeight *arrowBottomMarginRatio);


        FrameLayout.LayoutParams pageImageLp1 = (FrameLayout.LayoutParams) pageImage1.getLayoutParams();
        FrameLayout.LayoutParams pageImageLp2 = (FrameLayout.LayoutParams) pageImage2.getLayoutParams();
        FrameLayout.LayoutParams pageImageLp3 = (FrameLayout.LayoutParams) pageImage3.getLayoutParams();
        pageImageLp1.width= (int) (screenWidth*imgPageWidthRatio);
        pageImageLp1.height= (int) (screenHeight*imgPageHeightRatio);
        pageImageLp2.width= (int) (screenWidth*imgPageWidthRatio);
        pageImageLp2.height= (int) (screenHeight*imgPageHeightRatio);
        pageImageLp3.width= (int) (screenWidth*imgPageWidthRatio);
        pageImageLp3.height= (int) (screenHeight*imgPageHeightRatio);


        FrameLayout.LayoutParams flowPicLp = (FrameLayout.LayoutParams) flowPic.getLayoutParams();
        FrameLayout.LayoutParams flowHeartLp = (FrameLayout.LayoutParams) flowHeart.getLayoutParams();

        flowPicLp.width= (int) (screenWidth*flowPicWidthRatio);
        flowPicLp.height= (int) (screenHeight*flowPicHeightRatio);
        flowPicLp.bottomMargin=(int) (screenHeight*flowPicBottomMarginRatio);
        flowHeartLp.width= (int) (screenWidth* flowHeartWidthRatio);
        flowHeartLp.height= (int) (screenHeight* flowHeartHeightRatio);
        flowHeartLp.bottomMargin= (int) (screenHeight* flowHeartBottomMarginRatio);


        LinearLayout.LayoutParams chatBubble1Lp = (LinearLayout.LayoutParams)chatBubble1.getLayoutParams();
        LinearLayout.LayoutParams chatBubble2Lp = (LinearLayout.LayoutParams)chatBubble2.getLayoutParams();
        LinearLayout.LayoutParams chatBubble3Lp = (LinearLayout.LayoutParams)chatBubble3.getLayoutParams();
        LinearLayout.LayoutParams chatBubble4Lp = (LinearLayout.LayoutParams)chatBubble4.getLayoutParams();
        chatBubble1Lp.width=(int) (screenWidth*chatBubbleWidthRatio);
        chatBubble2Lp.width=(int) (screenWidth*chatBubbleWidthRatio);
        chatBubble3Lp.width=(int) (screenWidth*chatBubbleWidthRatio);
        chatBubble4Lp.width=(int) (screenWidth*chatBubbleWidthRatio);

        // Bubble heights are taken from screen width rather than height. This keeps each bubble's
        // aspect ratio the same on every screen shape.
        chatBubble1Lp.height=(int) (screenWidth*chatBubbleHeightRatio);
        chatBubble2Lp.height=(int) (screenWidth*chatBubbleHeightRatio);
        chatBubble3Lp.height=(int) (screenWidth*chatBubbleHeightRatio);
        chatBubble4Lp.height=(int) (screenWidth*chatBubbleHeightRatio);

        LogUtil.debug("debug"," --> textSize  "+title.getTextSize()+"  screenWidth*1.0f/750 * 104 = "+(screenWidth*1.0f/750 * 104))   ;
        // Text sizes scale from a 750-pixel-wide baseline. A 750 px screen gets a 104 px title and
        // 40 px body; a 1080 px screen gets about 149.8 px and 57.6 px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth*1.0f/750 * 104));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth*1.0f/750 * 40));

        // side padding that centers the page images inside the phone frame
        int trueWidth=pageImageLp1.width;
        // The first term centres a page image inside the phone frame; the second is the gap
        // between the screen edge and the centred phone. On a 750x1334 screen the phone is 598
        // wide and a page is 507, giving (598-507)/2 = 45.5 plus (750-598)/2 = 76, so padding is
        // 121.
        int paddingLeft=(int) (((phoneImageLp.width-trueWidth)/2f+(screenWidth-screenWidth* imgPhoneWidthRatio)/2));
        LogUtil.debug("debug","  padding = "+paddingLeft)   ;
        // Padding on both sides narrows the area pages are laid out in, so each page sits over the
        // phone's screen area.
        viewPager.setPadding(paddingLeft,0,paddingLeft,0);


    }

    private void initViews() {
        indicator=(CirclePageIndicator)findViewById(R.id.app_intro_circle_page_indicator);
        // Three copies of the same page layout are inflated with a null parent, so the root's XML
        // layout attributes are not applied until the pager adds the view.
        FrameLayout pageView1 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_app_intro, null);
        FrameLayout pageView2 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_app_intro, null);
        FrameLayout pageView3 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_app_intro, null);
        pageViews.add(pageView1);
        pageViews.add(pageView2);
        pageViews.add(pageView3);
        pageImage1 = (ImageView) pageView1.findViewById(R.id.iv);
        pageImage2 = (ImageView) pageView2.findViewById(R.id.iv);
        pageImage3 = (ImageView) pageView3.findViewById(R.id.iv);
        imageIds.add(R.drawable.img_live_app_intro);
        imageIds.add(R.drawable.img_flow_app_intro);
        imageIds.add(R.drawable.img_chat_app_intro);

        bgRoot = (FrameLayout) findViewById(R.id.app_intro_bg_root);
        title = (TextView) findViewById(R.id.app_intro_title);
        content = (TextView) findViewById(R.id.app_intro_content);
        textLayout = (LinearLayout) findViewById(R.id.app_intro_text);
        arrow = (ImageView) findViewById(R.id.app_intro_arrow);
        skip = (TextView) findViewById(R.id.skip);
        flowRoot = findViewById(R.id.app_intro_flow_root);
        flowPic = (ImageView) findViewById(R.id.app_intro_flow_pic);
        flowHeart = (ImageView) findViewById(R.id.app_intro_flow_heart);
        chatMessageRoot = findViewById(R.id.app_intro_chat_message_root);
        chatBubble1 = (ImageView) findViewById(R.id.chat1);
        chatBubble2 = (ImageView) findViewById(R.id.chat2);
        chatBubble3 = (ImageView) findViewById(R.id.chat3);
        chatBubble4 = (ImageView) findViewById(R.id.chat4);
        phoneImage = (ImageView) findViewById(R.id.app_intro_img_phone);
        viewPager = (ScrollViewPager) findViewById(R.id.app_intro_view_pager);
        // The adapter shares the same pageViews and imageIds lists, not copies.
        IntroPagerAdapter introPagerAdapter=new IntroPagerAdapter(this,pageViews,imageIds);
        viewPager.setAdapter(introPagerAdapter);
        // false keeps the default drawing order of pages while SlidePageTransformer runs.
        viewPager.setPageTransformer(false,new SlidePageTransformer());
        indicator.setViewPager(viewPager);

        // The pager does not report its initial page 0 through onPageSelected, so the first page's
        // arrow animation is started here. The 200 ms delay normally lets textLayout get laid out
        // first, so its height gives a real slide offset.
        arrow.postDelayed(new Runnable() {
            @Override
            public void run() {
                startArrowAnimation();
            }
        },200);

        recyclerView =(RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // A horizontal list whose position is kept in step with the pager by
        // smoothScrollToPosition in onPageSelected.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        BackgroundAdapter backgroundAdapter=new BackgroundAdapter(this);
        recyclerView.setAdapter(backgroundAdapter);



    }




    /**
     * The arrow swings 0 → -80 → 80 → 0 raw pixels in 500 ms at a constant rate, about 167 ms per
     * leg, and then the text slides in. The text is hidden as the arrow starts and shown again
     * when its slide begins.
     */
    private void startArrowAnimation() {
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow, "translationX", 0, -80, 80, 0);
        arrowAnimator.setDuration(500);
        arrowAnimator.setInterpolator(new LinearInterpolator());
        arrowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textLayout.setVisibility(View.GONE);
            }
        });



        // A new set is built on each call and stored in the field, so a later cancel targets the
        // most recent run.
        slideAnimatorSet=new AnimatorSet();
        slideAnimatorSet.playSequentially(arrowAnimator,createTextSlideAnimator());
        slideAnimatorSet.start();

    }
    /**
     * The timeline starts with a 200 ms delay. The picture scales from 0.9 to 1 over 300 ms with
     * the heart hidden. The heart then pops 0.2 → 1.5 → 1 while fading in over 200 ms. After
     * another 1000 ms the text slides for 500 ms, ending about 2200 ms after the call.
     */
    public void startFlowAnimation() {
        final ObjectAnimator picScaleXAnimator = ObjectAnimator.ofFloat(flowPic, "scaleX", 0.9f, 1f);
        final ObjectAnimator picScaleYAnimator = ObjectAnimator.ofFloat(flowPic, "scaleY", 0.9f, 1f);
        final AnimatorSet picAnimatorSet = new AnimatorSet();
        picAnimatorSet.playTogether(picScaleXAnimator, picScaleYAnimator);
        picAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                flowPic.setVisibility(View.VISIBLE);
                flowHeart.setVisibility(View.GONE);
            }
        });

        final ObjectAnimator heartScaleXAnimator = ObjectAnimator.ofFloat(flowHeart, "scaleX", 0.2f, 1.5f,1f);
        final ObjectAnimator heartScaleYAnimator = ObjectAnimator.ofFloat(flowHeart, "scaleY", 0.2f, 1.5f,1f);
        final ObjectAnimator heartAlphaAnimator = ObjectAnimator.ofFloat(flowHeart, "alpha", 0.1f, 1f);
        final AnimatorSet heartAnimatorSet = new AnimatorSet();
        heartAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                flowPic.setVisibility(View.VISIBLE);
                flowHeart.setVisibility(View.VISIBLE);
            }
        });
        heartAnimatorSet.playTogether(heartScaleXAnimator, heartScaleYAnimator, heartAlphaAnimator);
        // Setting a duration on a child set overrides the durations of its own animators. That is
        // why no single ObjectAnimator here has one.
        picAnimatorSet.setDuration(300);
        heartAnimatorSet.setDuration(200);
        ObjectAnimator textLayoutAnimator=createTextSlideAnimator();
        flowAnimatorSet=new AnimatorSet();
        flowAnimatorSet.playSequentially(picAnimatorSet,heartAnimatorSet,textLayoutAnimator);
        textLayoutAnimator.setStartDelay(1000);
        // The set's interpolator is passed on to its child animations, so the text slide
        // accelerates here instead of using its own DecelerateInterpolator.
        flowAnimatorSet.setInterpolator(new AccelerateInterpolator());
        flowAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textLayout.setVisibility(View.GONE);
            }
        });
        flowAnimatorSet.setStartDelay(200);

        flowAnimatorSet.start();
    }


    /**
     * The four bubbles each grow from half size to full, one after another, and the text slides in
     * last. onPageSelected leaves the bubbles INVISIBLE, not GONE, so they keep their place in the
     * layout and appear exactly where they will rest.
     */
    private void startChatAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(chatBubble1, "scaleX", 0.5f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(chatBubble1,"scaleY",0.5f,1.0f);
        AnimatorSet animatorSet1=new AnimatorSet();
        animatorSet1.playTogether(animator1,animator2);
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hiding the text is tied to the first bubble's start, so the block stays hidden
                // until the final slide reveals it.
                chatBubble1.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
            }
        });

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(chatBubble2, "scaleX", 0.5f, 1.0f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(chatBubble2,"scaleY",0.5f,1.0f);
        AnimatorSet animatorSet2=new AnimatorSet();
        animatorSet2.playTogether(animator3,animator4);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chatBubble2.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(chatBubble3, "scaleX", 0.5f, 1.0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(chatBubble3,"scaleY",0.5f,1.0f);
        AnimatorSet animatorSet3=new AnimatorSet();
        animatorSet3.playTogether(animator5,animator6);
        animatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chatBubble3.setVisibility(View.VISIBLE);
            }
        });


        ObjectAnimator animator7 = ObjectAnimator.ofFloat(chatBubble4, "scaleX", 0.5f, 1.0f);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(chatBubble4,"scaleY",0.5f,1.0f);
        AnimatorSet animatorSet4=new AnimatorSet();
        animatorSet4.playTogether(animator7,animator8);
        animatorSet4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chatBubble4.setVisibility(View.VISIBLE);
            }
        });



        chatAnimatorSet=new AnimatorSet();
        chatAnimatorSet.setDuration(500);
        chatAnimatorSet.playSequentially(animatorSet1,animatorSet2,animatorSet3,animatorSet4,createTextSlideAnimator());
        chatAnimatorSet.start();

    }
    /**
     * A fresh animator is returned on each call because each sequence owns its own instance. The
     * start offset is read from textLayout's height when the animator is created, so a height of 0
     * produces no visible movement. The layout moves from one full height above its resting place
     * down to it over 500 ms, slowing as it arrives, and becomes visible at start.
     */
    private ObjectAnimator createTextSlideAnimator(){
        final ObjectAnimator textLayoutAnimator = ObjectAnimator.ofFloat(textLayout, "translationY", -textLayout.getHeight(), 0);
        textLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textLayout.setVisibility(View.VISIBLE);
            }
        });
        textLayoutAnimator.setDuration(500);
        textLayoutAnimator.setInterpolator(new DecelerateInterpolator());
        return textLayoutAnimator;
    }
    private void setListeners() {
        viewPager.setJumpListener(new ScrollViewPager.JumpListener() {
            @Override
            public void onJump() {
                goToSplash();
            }
        });

        // onPageScrolled only logs; all page reactions happen in onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("debug", "  --> positionOffset = "+positionOffset+" positionOffsetPixels = "+positionOffsetPixels+" position= "+position);

            }

            @Override
            public void onPageSelected(int position) {
                recyclerView.smoothScrollToPosition(position);
                // Titles are literal strings and bodies come from resources. The last page labels
                // the skip button "Enter", but the click still goes to Splash.
                if(position == 0) {
                    title.setText("live");
                    content.setText(getString(R.string.app_intro_live_content));
                    skip.setText("skip");
                } else if(position == 1) {
                    title.setText("flow");
                    content.setText(getString(R.string.app_intro_flow_content));
                    skip.setText("skip");
                } else if (position == 2) {
                    title.setText("chat");
                    content.setText(getString(R.string.app_intro_chat_content));
                    skip.setText("Enter");
                }

                // Every page-specific view is hidden before any restart, so leftovers from the
                // previous page disappear even if that page's sequence had not finished.
                arrow.setVisibility(View.GONE);

                flowPic.setVisibility(View.GONE);
                flowHeart.setVisibility(View.GONE);

                chatMessageRoot.setVisibility(View.GONE);
                chatBubble1.setVisibility(View.INVISIBLE);
                chatBubble2.setVisibility(View.INVISIBLE);
                chatBubble3.setVisibility(View.INVISIBLE);
                chatBubble4.setVisibility(View.INVISIBLE);

                // All three sets are cancelled before new ones are built. The start methods
                // reassign these fields, so a running set would otherwise no longer be reachable
                // to cancel.
                slideAnimatorSet.cancel();
                flowAnimatorSet.cancel();
                chatAnimatorSet.cancel();

                if(position == 0) {
                    arrow.setVisibility(View.VISIBLE);
                    startArrowAnimation();
                } else if(position == 1) {
                    startFlowAnimation();
                } else if (position == 2) {
                    chatMessageRoot.setVisibility(View.VISIBLE);
                    startChatAnimation();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSplash();
            }
        });
    }


    /**
     * Fractions of screen size used by adjustLayout. A width field multiplies screen width; a
     * height or bottom-margin field multiplies screen height, except the chat bubble height, which
     * multiplies width.
     */
    private float arrowWidthRatio=0.90533334f;
    private float arrowHeightRatio=0.07634731f;
    private float arrowBottomMarginRatio=0.22005989f;

    private float chatBubbleWidthRatio=0.67733335f;
    private float chatBubbleHeightRatio=0.26666668f;

    private float flowHeartWidthRatio=0.22533333f;
    private float flowHeartHeightRatio=0.11227545f;
    private float flowHeartBottomMarginRatio=0.21407185f;

    private float flowPicWidthRatio=0.90133333f;
    private float flowPicHeightRatio=0.3016467f;
    private float flowPicBottomMarginRatio=0.23652695f;

    private float imgPageWidthRatio=0.676f;
    private float imgPageHeightRatio=0.6691617f;

    private float imgPhoneWidthRatio=0.79733336f;
    private float imgPhoneHeightRatio=0.78068864f;


    /**
     * Hands out the pre-built page views. destroyItem only detaches a view from the container, and
     * the view stays in the list, so revisiting a page re-adds the same instance.
     */
    private class IntroPagerAdapter extends PagerAdapter{
        private Context context;
        private List<View> views;



        private List<Integer> imageIds;

        public IntroPagerAdapter(Context context, List<View> views,List<Integer> imageIds) {
            this.context = context;
            this.views = views;
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            // With a null id list the pager shows no pages; otherwise the count follows the id
            // list, not the view list.
            if(imageIds !=null){
                return imageIds.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view=views.get(position);
            ImageView page= (ImageView) view.findViewById(R.id.iv);
            // The drawable is reloaded each time a page is instantiated, with no crossfade and
            // neither disk nor memory caching.
            Glide.with(context).load(imageIds.get(position))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(page);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
