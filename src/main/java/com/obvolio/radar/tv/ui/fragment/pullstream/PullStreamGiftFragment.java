/*
 * Bottom gift panel for the pull-stream screen. It slides in and out by animating translationY
 * between 0 and the screen height, splits the gift list into pages of columns * rows shown as
 * FreshmanGiftFragment pages in a ViewPager, and keeps the balance in step with the
 * "user_star_coin" preference. A send either shows a 3-second countdown bar (battarView) driven by
 * handler messages or passes straight to the ActionListener, which must be set before any click
 * because it is called without a null check. GiftManager combo callbacks drive a two-step tip:
 * step 2 is delegated to the first page, and step 3 highlights the send button until it is
 * pressed. onActivityCreated must run before setGifts, setStarCoin or setSelectedGift, since those
 * touch views found there.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.fenranix.library.guide.GuideViewFactory;
import cn.fenranix.library.guide.GuideViewHolder;
import cn.fenranix.library.guide.Overlay;
import cn.fenranix.library.guide.ToolTip;
import cn.fenranix.library.guide.TourGuide;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.GiftManager;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.adapter.FragmentTabAdapter;
import com.obvolio.radar.tv.ui.dialog.CommonDialog;
import com.obvolio.radar.tv.ui.fragment.FreshmanGiftFragment;
import com.obvolio.radar.tv.ui.view.BattarView;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.LogUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 拉流页礼物列表界面
 */
public class PullStreamGiftFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, GiftManager.Listener {

    private ActionListener actionListener;

    private View rootView;
    private TextView sendButton;

    private Animator hideAnimator;
    private int screenWidth;
    private int screenHeight;
    private ViewPager giftViewPager;
    private CirclePageIndicator indicator;
    private FragmentTabAdapter pagerAdapter;
    private List<Fragment> pages;
    private TextView balanceText;
    private View balanceLayout;
    private long starCoin;

    private View balanceSendLayout;
    private BattarView battarView;
    private View placeholderView;
    private SharedPreferences preferences;
    private GiftItemInfo selectedGift;
    private CommonDialog dialog;
    private int currentPage;
    private List<GiftItemInfo> gifts;
    private int pageCount;
    private int totalGiftCount;
    /**
     * Time left on the countdown bar, in milliseconds; handleGiftSelection resets it to 3000 and
     * each tick removes 100.
     */
    private int countdownMillis = 3000;
    /**
     * Countdown driver: every message 1000 removes 100 ms and reposts itself 100 ms later, so a
     * full countdown takes 30 ticks (3000, 2900, ... 0); at 0 the bar is replaced by the send
     * button again.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    countdownMillis -= 100;
                    battarView.setTime(countdownMillis);
                    if (countdownMillis > 0) {
                        handler.sendEmptyMessageDelayed(1000, 100);
                    } else {
                        battarView.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    private TourGuide guide;
    private boolean tipRequested = false;
    private boolean tipAfterShow = false;
    private boolean listVisible = false;
    /**
     * showFinished and hideFinished start true so the placeholder click works before any animation
     * has run.
     */
    private boolean showFinished = true;
    private boolean hideFinished = true;
    private boolean tipActive = false;
    private boolean awaitingTipSend = false;
    /**
     * System.nanoTime() value of the last hide that actually started, used with animating to
     * throttle repeated hides.
     */
    private long lastToggleTime;
    private boolean animating;

    /**
     * 分为对应的几页
     */
    private List<List<GiftItemInfo>> pageGifts = new ArrayList<>();
    /**
     * 每页的列数
     */
    private int columns = 2;
    /**
     * 每页的行数
     */
    private int rows = 5;
    /**
     * 当前页
     */
    private int selectedPage = 0;
    /**
     * 选中的index
     */
    private int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is undone in onDestroy, or earlier when onComboUpdated receives -1.
        GiftManager.getInstance().addListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pull_stream_gifts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Only screenHeight is used: it is the translation distance that puts the panel fully off
        // screen.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        rootView = getView();

        giftViewPager = getView().findViewById(R.id.gift_viewpager);
        indicator = getView().findViewById(R.id.inidcator);

        sendButton = rootView.findViewById(R.id.btn_gift_send);

        placeholderView = getView().findViewById(R.id.fragment_gift_zhanwei);

        balanceLayout = getView().findViewById(R.id.gift_ll_balance);
        balanceText = getView().findViewById(R.id.gifr_list_balance);

        balanceSendLayout = getView().findViewById(R.id.gift_balance_send_layout);
        battarView = getView().findViewById(R.id.battar);

        preferences = getActivity().getSharedPreferences("params", Context.MODE_PRIVATE);

        // Unless setGifts already ran, pageCount is still 0 here, so the pager starts empty.
        setupPager();


        bindListeners();


        // The panel starts GONE; hideGiftList still runs its animator, which moves translationY to
        // screenHeight so the first showGiftList slides in from below.
        rootView.setVisibility(View.GONE);
        hideGiftList();
    }

    private void setupPager() {

        // the pager keeps the page fragments it already holds (by position), so those are the pages
        List<Fragment> made = pages;
        // Pages are matched by position: existing fragments are kept and only missing positions
        // get a new FreshmanGiftFragment tagged with the index. For example, going from 2 pages to
        // 3 keeps pages 0 and 1 and creates page "2"; going from 3 to 2 drops the last one.
        pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            pages.add(made != null && i < made.size() ? made.get(i) : FreshmanGiftFragment.newInstance(String.valueOf(i)));
        }

        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), pages);
        giftViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();


        indicator.setViewPager(giftViewPager);
    }


    /**
     * An INVISIBLE panel counts as not showing; this check also tolerates a call before the view
     * exists, unlike hideIfVisible.
     */
    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true only if a hide was requested, so the caller can tell whether this call consumed
     * the event; hideGiftList may still skip the animation because of its 500 ms throttle.
     */
    public boolean hideIfVisible() {

        boolean mGiftListHided = false;
        if (rootView.getVisibility() == View.VISIBLE) {
            hideGiftList();
            mGiftListHided = true;

        }
        return mGiftListHided;


    }

    public void setStarCoin(long starCoin) {
        this.starCoin = starCoin;

        // Uses the default locale's grouping, so 12345 shows as "12,345" in an English locale.
        NumberFormat instance = NumberFormat.getNumberInstance();
        String format = instance.format(starCoin);


        balanceText.setText(format);

    }


    private void bindListeners() {
        battarView.setOnClickListener(this);
        balanceSendLayout.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        placeholderView.setOnClickListener(this);
        giftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // currentPage and selectedPage always hold the same value, the page last brought
                // into view.
                selectedPage = position;

            }
        });
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), RechargeStarCoinActivity.class);
                startActivity(intent);
            }
        });
        // The matching unregister happens in onDetach.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * 显示礼物界面
     */
    public void showGiftList() {
        // Cancelling sets that hide listener's cancelled flag before its onAnimationEnd runs, so
        // the panel is not set GONE underneath this show.
        if (hideAnimator != null) {
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }

        }

        // GONE becomes VISIBLE, but an INVISIBLE panel is left INVISIBLE.
        if (rootView.getVisibility() != View.INVISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        GiftItemInfo selectedGift = getSelectedGift();


        if (selectedGift != null) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }

        // Slides up from fully off screen to its resting place in 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", new float[]{screenHeight, 0});
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);


                showFinished = false;
                Log.d("PullStreamGiftFragment", "onAnimationStart: start");


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showFinished = true;
                Log.d("PullStreamGiftFragment", "onAnimationEnd: end");
                // A step-2 tip requested while the panel was still sliding in is shown here, once
                // it has arrived.
                if (tipAfterShow) {
                    tipAfterShow = false;
                    showTip(2);


                }

            }
        });


        Log.d("PullStreamGiftFragment", "showGiftList: ");
        animator.start();
        // Both flags are set right away rather than only in the listener, so placeholder taps are
        // ignored from the moment showing starts.
        listVisible = true;
        showFinished = false;
    }

    @Override
    public void onComboEnded(int combo) {
        tipRequested = true;

        Log.d("freshmanGift", "startTip: pullstreamgiftfragment");

        if (combo == 2) {

            if (listVisible) {
                if (showFinished) {
                    showTip(2);
                } else {
                    tipAfterShow = true;
                }
                Log.d("freshmanGift", "startTip: start guide");


            } else {
                tipAfterShow = true;

                if (hideAnimator != null) {
                    hideAnimator.cancel();
                }
                showGiftList();
            }


        } else if (combo == 3) {


            showTip(3);
        }

    }

    @Override
    public void onComboUpdated(int count) {
        // -1 ends the tip flow: the fragment stops listening to GiftManager, clears every pending
        // tip flag and dismisses any open guide.
        if (count == -1) {

            GiftManager.getInstance().removeListener(this);
            tipAfterShow = false;
            tipActive = false;
            awaitingTipSend = false;
            if (guide != null) {
                guide.dismiss();
            }

        }
    }


    private void showTip(int step) {

        Log.d("PullStreamGiftFragment", "showFreshmanGiftTip: ");


        if (step == 2) {
            // Requires at least one page, so setGifts must have been called with a non-empty list
            // before step 2.
            FreshmanGiftFragment freshmanGiftFragment = (FreshmanGiftFragment) pages.get(0);

            freshmanGiftFragment.onComboEnded(2);

        } else if (step == 3) {


            // Step 3 puts a guide over the send button; awaitingTipSend makes the next send press
            // close it and report step 3 back to GiftManager.
            GuideViewHolder viewHolder = GuideViewFactory.create(
                    getContext(), null);
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.description.setText(R.string.freshman_gift_tip_3);


            guide = TourGuide.from(getActivity())

                    .setParentId(R.id.over_giftpanel_tip_container)
                    .setOverlay(new Overlay().disableClick(true).setStyle(Overlay.Style.NoHole).setHolePadding(30,
                            25, 30, 25).setHoleType(1).setHoleDrawable(R.drawable.icon_freshman_gift_hole2)
                            .setBackgroundColor(
                                    Color.parseColor("#7F000000")))
                    .setToolTip(new ToolTip()
                            .setCustomView(viewHolder.root)
                            .setShadow(false)
                            .setGravity(Gravity.TOP | Gravity.LEFT)
                            .setArrowDirection(2)
                            .setAdjustment(ToolTip.Adjustment.END)
                            .setOffset(DensityUtil2.dp2px(getContext(), 15.0F)));
            guide.setHighlightedView(sendButton);

            tipActive = true;
            awaitingTipSend = true;
        }


    }


    public void hideGiftList() {

        boolean anim = false;

        // A new hide starts if none is marked as running, or if the last one started more than 500
        // ms ago. Example: a second call 300 ms later gives 300,000,000 ns / 1,000,000 = 300,
        // which is not above 500, so it is skipped.
        if (animating) {
            long current = System.nanoTime();
            //两次隐藏之间的间隔不能低于500ms
            if ((current - lastToggleTime) / 1000000 > 500) {
                anim = true;
            }
        } else {
            anim = true;
        }

        if (anim) {
            lastToggleTime = System.nanoTime();
            animating = true;

            hideAnimator = ObjectAnimator.ofFloat(rootView, "translationY", new float[]{0, screenHeight});
            hideAnimator.setDuration(500);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                // Per-animator flag, reset in onAnimationStart, telling onAnimationEnd whether
                // showGiftList cut the slide short.
                boolean cancelled;

                @Override
                public void onAnimationEnd(Animator animation) {

                    hideFinished = true;
                    animating = false;
                    Log.d("PullStreamGiftFragment", "onAnimationEnd: hide end");

                    // Only a hide that ran to completion removes the panel from layout.
                    if (!cancelled) {
                        rootView.setVisibility(View.GONE);
                    }


                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                    hideFinished = false;
                    Log.d("PullStreamGiftFragment", "onAnimationStart: hide start");


                }
            });
            hideAnimator.start();

            Log.d("PullStreamGiftFragment", "hideGiftList: hide gift list ");
            listVisible = false;
            hideFinished = false;

        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        GiftManager.getInstance().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();


        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fragment_gift_zhanwei:


                // Taps outside the gifts are ignored while the show animation runs; otherwise the
                // panel hides and the tap is forwarded to the listener.
                if (showFinished) {
                    hideGiftList();
                    actionListener.onAction(v);
                }


                break;
            case R.id.btn_gift_send:


                // The countdown bar replaces the send button only for a normal send of a selected
                // gift the balance can cover. Price equal to the balance counts as not enough:
                // with price 100 and balance 100 the button stays and no countdown starts.
                if (awaitingTipSend || getSelectedGift() == null || getSelectedGift().getPrice() >= starCoin) {
                    battarView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    battarView.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                }

                // Runs even without a selection or enough balance: it then shows the select-gift
                // dialog or still forwards the gift to the listener.
                handleGiftSelection();

                // In the tip flow the press also closes the guide, clears the selection (which
                // disables send) and moves GiftManager to step 3.
                if (awaitingTipSend) {
                    awaitingTipSend = false;
                    guide.dismiss();
                    setSelectedGift(null);

                    GiftManager.getInstance().notifyComboUpdated(3);
                }


                break;
            case R.id.battar:
                // Each tap on the bar sends the gift again; stopping the pending tick lets
                // handleGiftSelection restart the countdown at 3000 for types 1 and 3.
                if (getSelectedGift() != null && starCoin > getSelectedGift().getPrice()) {
                    handler.removeMessages(1000);
                }
                handleGiftSelection();
                break;
        }

    }


    public long getStarCoin() {
        return starCoin;
    }

    /**
     * Types 1 and 3 (re)start the 3-second countdown, type 2 puts the send button back and
     * disables it, and other types change nothing; all of this only happens when the balance is
     * strictly greater than the price. Afterwards a null gift opens the dialog, otherwise the gift
     * goes out as the send button's tag through actionListener.
     */
    private void handleGiftSelection() {
        GiftItemInfo selectedGift = getSelectedGift();

        if (selectedGift != null) {
            if (starCoin > selectedGift.getPrice()) {
                switch (selectedGift.getType()) {
                    case 3:
                    case 1:
                        countdownMillis = 3000;
                        battarView.setTime(countdownMillis);
                        handler.removeMessages(1000);
                        handler.sendEmptyMessageDelayed(1000, 100);

                        break;

                    case 2:
                        battarView.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                        setSendEnabled(false);

                        break;

                }
            }
        }
        if (selectedGift == null) {
            showSelectGiftDialog();
        } else {
            sendButton.setTag(selectedGift);
            actionListener.onAction(sendButton);
        }
    }

    public void setSendEnabled(boolean enable) {
        sendButton.setEnabled(enable);
    }

    private void showSelectGiftDialog() {
        String title = getString(R.string.tips);
        String msg = getResources().getString(R.string.please_selected_a_gift);
        String confirmStr = getResources().getString(R.string.ok);
        // The dialog is kept in a field so its own OK click can dismiss it.
        dialog = new CommonDialog(getContext(), title, msg, confirmStr);
        dialog.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Send is enabled exactly when a gift is selected. A visible countdown bar is swapped back to
     * the send button, using INVISIBLE for the bar.
     */
    public void setSelectedGift(GiftItemInfo gift) {

        selectedGift = gift;
        if (selectedGift != null) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
        if (battarView.getVisibility() == View.VISIBLE) {
            battarView.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        }


    }

    private GiftItemInfo getSelectedGift() {
        LogUtil.d("debug_log", "PullStreamGiftFragment--> 获取选中gift =" + selectedGift);

        return selectedGift;
    }


    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("user_star_coin".equals(key)) {

            // The balance is stored as an int, so the current value is narrowed to int only to
            // serve as the default.
            starCoin = sharedPreferences.getInt("user_star_coin", (int) starCoin);
            setStarCoin(starCoin);
        }
    }

    /**
     * Order matters: splitGiftPages sets pageCount, and setupPager reads it to size the pager.
     */
    public void setGifts(List<GiftItemInfo> gifts) {
        this.gifts = gifts;
        setGiftCount(gifts.size());
        splitGiftPages(gifts);
        setupPager();

    }


    public void setGiftCount(int count) {
        this.totalGiftCount = count;
    }

    /**
     * 将数据分为对应的几个部分，分为columns * rows 为一部分
     */
    private void splitGiftPages(List<GiftItemInfo> gifts) {

        // pageSize is 2 * 5 = 10. For 23 gifts: remainder 3, pageCount 3, pages of 10, 10 and 3.
        // For 20 gifts: 2 full pages. For 0 gifts: no pages.
        int giftCount = gifts.size();

        //计算总共的页数
        int pageSize = columns * rows;
        int remainder = giftCount % pageSize;

        if (remainder == 0) {
            pageCount = giftCount / pageSize;
        } else {
            pageCount = giftCount / pageSize + 1;
        }


        // Pages are rebuilt from scratch, so earlier pages never linger; each page is a new list
        // holding the same GiftItemInfo objects as the input.
        pageGifts.clear();
        for (int i = 0; i < pageCount; i++) {

            List<GiftItemInfo> pageGift = new ArrayList<>();
            //表示刚好可以分成对应的pageCount页
            if (remainder == 0) {
                for (int j = 0; j < pageSize; j++) {
                    pageGift.add(gifts.get(i * pageSize + j));
                }
            } else {
                if (i == pageCount - 1) {

                    for (int j = 0; j < remainder; j++) {
                        pageGift.add(gifts.get(i * pageSize + j));
                    }
                } else {
                    for (int j = 0; j < pageSize; j++) {
                        pageGift.add(gifts.get(i * pageSize + j));
                    }
                }
            }
            pageGifts.add(pageGift);

        }


    }


    /**
     * Returns null only when there are no pages; otherwise position must be a valid page index.
     */
    public List<GiftItemInfo> getPageGifts(int position) {
        return pageGifts.size() > 0 ? pageGifts.get(position) : null;
    }


    /**
     * 重置指定页所有礼物的选中状态并刷新该页
     */
    public void updateLastFragment(int position) {
        LogUtil.d("debug_log", "PullStreamGiftFragment-->updatelastfragment");
        //-1 为还没选中
        if (position != -1) {
            List<GiftItemInfo> gifts = getPageGifts(position);
            if (gifts != null) {

                // Every gift on the page is marked not chosen and the page's adapter is refreshed;
                // a failed cast or missing adapter is only logged, so the reset still completes.
                for (GiftItemInfo giftItemInfo : gifts) {
                    giftItemInfo.setIsChosen(0);
                    try {
                        FreshmanGiftFragment pullStreamGiftSubFragment = (FreshmanGiftFragment) pages.get(position);
                        pullStreamGiftSubFragment.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtil.e("debug_log", "PullStreamGiftFragment,updateLastFragment: ", e);
                    }
                }
                LogUtil.d("debug_log", "PullStreamGiftFragment-->更新Fragemnt所有数据");
            }
        }
    }


    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * onAction receives either the placeholder view for a tap outside the gifts, or sendButton
     * with the selected GiftItemInfo in its tag for a send.
     */
    public interface ActionListener {
        void onAction(View view);
    }

}
