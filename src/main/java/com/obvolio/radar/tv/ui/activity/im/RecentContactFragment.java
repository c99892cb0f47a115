/*
 * Shows the user's recent conversations in a RecyclerView. Header rows sit above the contact
 * items: a search bar, a "blind messages" entry, and a status hint that is added only when there
 * is hint text. A RecentContactPresenter fills the list and drives the loading bar, unread dot and
 * hint through the RecentContactListView callbacks. Event-bus subscriptions react to home-tab
 * changes, to taps on the chat tab icon and to requests for the chat guide, and onDestroyView
 * releases them. Tapping the chat tab icon either opens the contact picker or fans out two
 * floating buttons (new chat, create group), and an animating flag keeps the expand and collapse
 * animations from overlapping. Tapping an item sends special session ids to their own screens, and
 * a long press offers deletion.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RecentActionEvent;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.present.chat.RecentContactPresenter;
import com.obvolio.radar.tv.present.im.search.RecentContactListView;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.contacts.AddFriendActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuideContainerView;
import com.obvolio.radar.tv.ui.activity.im.group.CreateGroupActivity;
import com.obvolio.radar.tv.ui.activity.me.RoomMessageActivity;
import com.obvolio.radar.tv.ui.adapter.RecentContactAdapter;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.obvolio.radar.tv.util.chat.UnreadManager;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;

/**
 * Acts as the presenter's view and as the adapter's click and long-click listener. It is also the
 * click listener for its own buttons, and onClick tells these apart by view id.
 */
public class RecentContactFragment extends TokenErrorFragment implements View.OnClickListener, RecentContactListView, OnItemClickListener, OnItemLongClickListener {
    protected RecyclerView recyclerView;
    protected RecentContactAdapter adapter;
    private RecentContactPresenter presenter;
    private TextView hintText;
    /**
     * Each of the three observables returned by EventBus.register is kept so that the same
     * instance can be passed back to unregister in onDestroyView.
     */
    private Observable<RecentActionEvent> recentActionSubscriber;
    private Observable<Integer> homeTabSubscriber;
    private Observable<Object> guideSubscriber;
    private HeaderRecyclerAdapter headerAdapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private View newChatIcon;
    private View createGroupIcon;
    /**
     * Holds the new-chat button's translation as captured at the start of an expand; collapse
     * animates both buttons back to this point.
     */
    private float startX;
    private float startY;
    /**
     * expandNewChatButtons cancels collapseSet before starting, and collapseNewChatButtons cancels
     * expandSet, so only one of them runs at a time.
     */
    private AnimatorSet collapseSet;
    private AnimatorSet expandSet;
    private PopupWindow addPopup;
    private View overlayView;
    /**
     * Stores the last index from the home-tab event. It stays null until the first event, and
     * isTabSelected then treats every tap as not selected.
     */
    private Integer selectedTab;
    /**
     * Holds the tab icon that was tapped; its drawable switches between the open state and the
     * plain selected state as the buttons expand and collapse.
     */
    private ImageView selectedIcon;
    /**
     * This flag is true while an expand or collapse runs. Both the tab-tap handler and
     * expandNewChatButtons do nothing while it is set.
     */
    private boolean animating;
    /**
     * Stays null until the first expand. collapseNewChatButtons relies on that to hide the buttons
     * without animating when there is no start point.
     */
    private int[] iconLocation;

    /**
     * Holds the tapped icon's size after its scale is applied. Both floating buttons are sized to
     * it, and the fan-out distances are derived from it.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * This dot on the blind-messages header is driven only by setUnreadCount.
     */
    private ImageView unreadIcon;
    private View statusHintView;
    private ProgressBar loadingBar;
    private View blindMessageView;
    /**
     * ButterKnife fills these fields in onCreateView, so they can be used from onViewCreated
     * onward.
     */
    @BindView(R.id.navigation)
    RelativeLayout navigation;
    @BindView(R.id.navigation_left_iv)
    ImageView navigationLeftIv;
    @BindView(R.id.navigation_middle_tv)
    TextView navigationMiddleTv;
    @BindView(R.id.navigation_right_iv)
    ImageView navigationRightIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment manager attaches the returned
        // view.
        View v = inflater.inflate(R.layout.activity_recent_contact, container, false);
        ButterKnife.bind(this, v);
        return v;
    }


    /**
     * The order of steps matters here. The blind-messages header and the empty view must exist
     * before initAdapter, which adds the header and installs an observer that touches the empty
     * view. The adapter must exist before the presenter starts pushing lists into it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initNavigation(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // This layout manager makes every smoothScrollToPosition use PositionSmoothScroller, which
        // brings the target row to the top of the list.
        layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Inflated with the RecyclerView as parent but not attached, so its layout params are
        // resolved; it becomes a header row later, in toggleBlindMessages.
        blindMessageView = getActivity().getLayoutInflater().inflate(R.layout.item_recent_blind_message, recyclerView, false);
        TextView tvName = (TextView) blindMessageView.findViewById(R.id.tv_name);
        tvName.setText(getString(R.string.blind_messages));
        ImageView ivIcon = (ImageView) blindMessageView.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.icon_blind_messages);
        unreadIcon = (ImageView) blindMessageView.findViewById(R.id.iv_unread);
        unreadIcon.setVisibility(View.GONE);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        TextView tvUnread = (TextView) blindMessageView.findViewById(R.id.tv_unread);
        // The header never shows a count; only the unread dot can become visible, through
        // setUnreadCount.
        tvUnread.setVisibility(View.GONE);
        blindMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BlindRecentContactActivity.class);
                startActivity(intent);
            }
        });
        emptyView = view.findViewById(R.id.iv_no_message);
        initAdapter();
        presenter = createPresenter();
        // Subscriptions are set up before the first reload.
        presenter.initSubscriptions();
        presenter.reloadRecentContacts();
        // Asks listeners on this tag to load system messages; onHiddenChanged posts the same event
        // each time the fragment is shown again.
        EventBus.getInstance().post("event_load_system_message", null);
        // setBadge has an empty body in this class, so this call only has an effect in a subclass
        // that overrides it.
        setBadge(UnreadManager.getInstance().getNewContactCount());
        bindEvents(view);
        overlayView = view.findViewById(R.id.ovlay);
        // The overlay may be missing from the layout. A touch-down on it while the buttons are
        // open collapses them and consumes the event; otherwise it returns false and the touch
        // passes through.
        if (overlayView != null)
            overlayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean ret = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (newChatIcon.getVisibility() == View.VISIBLE) {
                                collapseNewChatButtons();
                                ret = true;
                            }
                            break;
                    }
                    return ret;
                }
            });
        // Any post on this tag shows the guide over the list, handled on whatever thread the bus
        // delivers on.
        guideSubscriber = EventBus.getInstance().register("event_show_chat_guide");
        guideSubscriber.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                showChatGuide();
            }
        });
    }


    /**
     * Finds the row at RecyclerView position 1 among the visible children, using child index 1
     * minus the first visible position: first visible 0 gives child 1, first visible 1 gives child
     * 0. It reads that row's screen y and lays a copy of contact item 0 at that height inside the
     * activity's guide container. Any exception, such as a null child when the index falls outside
     * the visible children, ends the method without a guide. The guide is only shown when the
     * activity is a GuideContainerView.
     */
    private void showChatGuide() {
        try {
            int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (position <= adapter.getItemCount()) {
                View targetView = recyclerView.getChildAt(1 - position);
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                final int x = location[0];
                final int y = location[1];
                Activity activity = getActivity();
                if (activity instanceof GuideContainerView) {
                    FrameLayout container = ((GuideContainerView) activity).getContainer();
                    // Inflated against the container to get its layout params, then added to it
                    // explicitly.
                    final View guideView = activity.getLayoutInflater().inflate(R.layout.view_chat_guide, container, false);
                    View contact = guideView.findViewById(R.id.view_contact);
                    // Place the guide's copy of the first contact row over the real one
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contact.getLayoutParams();
                    layoutParams.topMargin = y;
                    contact.setLayoutParams(layoutParams);
                    // Builds a view holder around the guide's row only to render adapter item 0
                    // into it, using the adapter's own binding code.
                    new RecentContactAdapter.RecentContactViewHolder(contact, null, null).bindContent(getActivity(), adapter.getItem(0));
                    container.addView(guideView);
                    // Waits 500 ms after the guide is added before starting the shake of its
                    // handle.
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playShakeAnimation(guideView.findViewById(R.id.iv_handler));
                        }
                    }, 500);
                    container.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
        }


    }


    /**
     * Computes margin1 as half the screen width, minus 35 dp converted by ScreenUtils, minus half
     * the target's width. The handle then moves right by margin1, back, left by margin1 and back,
     * 800 ms per leg, for 3.2 s in total. For example, a 1080 px screen, 105 px from dp2px and a
     * 60 px target give 540 - 105 - 30 = 405 px. The width is read when the method runs, so it is
     * 0 if the target has not been laid out yet.
     */
    private void playShakeAnimation(View target) {
        int margin1 = ScreenUtils.getScreenWidth(getActivity()) / 2 - ScreenUtils.dp2px(getActivity(), 35f) - target.getWidth() / 2;
        AnimatorSet shakeSet = new AnimatorSet();
        ObjectAnimator translate1 = ObjectAnimator.ofFloat(target, "translationX", 0, margin1);
        translate1.setDuration(800);
        translate1.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator translate2 = ObjectAnimator.ofFloat(target, "translationX", margin1, 0);
        translate2.setDuration(800);
        translate2.setInterpolator(new LinearInterpolator());
        ObjectAnimator translate3 = ObjectAnimator.ofFloat(target, "translationX", 0, -margin1);
        translate3.setDuration(800);
        translate3.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator translate4 = ObjectAnimator.ofFloat(target, "translationX", -margin1, 0);
        translate4.setDuration(800);
        translate4.setInterpolator(new LinearInterpolator());
        shakeSet.playSequentially(translate1, translate2, translate3, translate4);
        shakeSet.start();
    }

    /**
     * Finds the floating buttons and subscribes to the tab-icon and home-tab events on the main
     * thread. It also makes this fragment the click handler for both buttons. newChatIcon must be
     * set here before any collapse or overlay touch uses it.
     */
    protected void bindEvents(View view) {
        newChatIcon = view.findViewById(R.id.iv_new_chat);
        createGroupIcon = view.findViewById(R.id.iv_create_group);
        recentActionSubscriber = EventBus.getInstance().register("tag_recent_action_click");
        recentActionSubscriber.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleRecentAction((RecentActionEvent) o);
                    }

                    public void handleRecentAction(RecentActionEvent event) {
                        Log.d("RecentContactFragment", "observePrepareSendFlow: ");
                        // Reacts only when the tapped tab index is 1 and tab 1 is also the
                        // selected home tab.
                        if (isTabSelected(event.position)) {
                            // A stored value of 1 selects the fan-out buttons. Any other value
                            // opens the contact picker directly with request code 2, whose result
                            // onActivityResult turns into a new team.
                            if (PrefsUtil.getInt(getActivity(), "group_off_and_on_key") == 1) {
                                // Taps that arrive during an animation are dropped, so a collapse
                                // and an expand never run at once.
                                if (!animating) {
                                    selectedIcon = (ImageView) event.view;
                                    if (newChatIcon.getVisibility() == View.VISIBLE)
                                        collapseNewChatButtons();
                                    else
                                        expandNewChatButtons(event.view);
                                }
                            } else {
                                ContactSelectActivity.Option option = com.obvolio.radar.tv.present.uikit.contact.ContactOptions.buildOption(null, 199, com.obvolio.radar.tv.present.uikit.CurrentUser.getContext().getString(R.string.new_chat));
                                ContactSelectActivity.startForResult(RecentContactFragment.this, option, 2, 1);
                            }
                        }
                    }
                });
        homeTabSubscriber = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED");
        homeTabSubscriber.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleHomeTab((Integer) o);
                    }

                    public void handleHomeTab(Integer tabIndex) {
                        // Leaving for tab 0 or 2 closes the buttons. selectedTab is updated right
                        // after, so the collapse end listener, which runs later, sees the new tab
                        // and does not reset the chat icon.
                        if (tabIndex == 0 || tabIndex == 2)
                            collapseNewChatButtons();
                        selectedTab = tabIndex;
                    }
                });
        newChatIcon.setOnClickListener(this);
        createGroupIcon.setOnClickListener(this);
    }

    /**
     * Returns true only for index 1 while selectedTab equals 1. A null selectedTab, before any tab
     * event, returns false.
     */
    private boolean isTabSelected(int index) {
        return index == 1 && selectedTab != null && selectedTab == index;
    }

    /**
     * A protected factory, so a subclass can supply its own presenter for this view.
     */
    protected RecentContactPresenter createPresenter() {
        return new RecentContactPresenter(this);
    }


    /**
     * Wraps the contact adapter in a HeaderRecyclerAdapter and gives the RecyclerView the wrapper.
     * RecyclerView positions are therefore offset by the header count, which the click handlers
     * and scrollToNextUnread subtract or add back. The search bar is added first, then the
     * blind-messages row. The status hint is only inflated here, and showHint adds it later.
     */
    protected void initAdapter() {
        adapter = new RecentContactAdapter(getActivity());
        headerAdapter = new HeaderRecyclerAdapter(adapter);
        View header = getActivity().getLayoutInflater().inflate(R.layout.view_search_show, recyclerView, false);
        View etSearch = header.findViewById(R.id.ll_search);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(getActivity(), v);
            }
        });
        headerAdapter.addHeader(header);
        statusHintView = getActivity().getLayoutInflater().inflate(R.layout.chat_status_hint, recyclerView, false);
        hintText = (TextView) statusHintView.findViewById(R.id.tv_hint);
        recyclerView.setAdapter(headerAdapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        toggleBlindMessages(true);
        // The observer is on the inner adapter, so the empty image depends only on contact items
        // and header rows never count toward it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateEmptyView();

            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();

            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();

            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateEmptyView();
            }
        });
        // Draws dividers between rows using the given margins, color and height, including one
        // after the last row.
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity()).marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin).colorResId(R.color.conm_div_color).sizeResId(R.dimen.divider_height).showLastDivider().build());
    }


    /**
     * Counts only contact items, so the image shows whenever there are no contacts even though the
     * headers are still displayed.
     */
    protected void updateEmptyView() {
        if (adapter.getItemCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Opens search with a shared-element transition from the tapped search bar, under the name
     * "transit_view". The context is cast to Activity, so it must be one.
     */
    private void openSearch(Context context, View view) {
        Intent intent = new Intent(context, IMSearchActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, view, "transit_view");
        ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
    }


    /**
     * Holds the times of the last two title-bar taps, oldest at index 0.
     */
    final long[] clickTimes = new long[2];

    /**
     * Builds the add popup from pop_chat_add. measure(0, 0) measures it with unspecified specs,
     * and its natural size becomes the popup's width and height. The popup's two rows and both
     * navigation icons route to onClick. The bar is set up completely and then hidden; no code in
     * this class makes it visible again.
     */
    protected void initNavigation(View view) {
        View popView = getActivity().getLayoutInflater().inflate(R.layout.pop_chat_add, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        popView.measure(0, 0);
        popView.findViewById(R.id.ll_new_chat).setOnClickListener(this);
        popView.findViewById(R.id.ll_add_friend).setOnClickListener(this);
        addPopup = new PopupWindow(popView, popView.getMeasuredWidth(), popView.getMeasuredHeight(), true);
        addPopup.setAnimationStyle(R.style.PopupAnimation);
        addPopup.setBackgroundDrawable(new BitmapDrawable());
        navigationMiddleTv.setText("Chat");
        navigationRightIv.setImageResource(R.drawable.icon_add_nav);
        navigationRightIv.setOnClickListener(this);
        navigationLeftIv.setImageResource(R.drawable.icon_screen);
        navigationLeftIv.setOnClickListener(this);
        // A double tap on the title bar scrolls the list back to the top
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the newer time into slot 0 and stores the current tap in the last slot.
                // For taps at 1000 ms and 1300 ms the array holds 1000 and 1300, and 1000 >= 1300
                // - 500 scrolls the list. For taps at 1000 ms and 1700 ms it does not scroll. On
                // the first tap slot 0 is still 0, which passes only if uptime is at most 500 ms.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= SystemClock.uptimeMillis() - 500) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        navigation.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is used by every contact-picker launch in this class. The picker returns
        // the chosen accounts under RESULT_DATA, and a non-empty list creates a team through
        // ImUtil.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected.size() > 0) {
                sendToContacts(selected);
            }
        }
    }

    @Override
    public void showRecentList(List<RecentContactWrap> items) {
        // The presenter always hands over the whole list. The notify calls go to the inner
        // adapter, and they also trigger the empty-view observer.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRecentListAt(List<RecentContactWrap> items, int index) {
        // The index is an inner-adapter position, without the header offset.
        adapter.setItems(items);
        adapter.notifyItemChanged(index);
    }

    @Override
    public void removeRecentAt(List<RecentContactWrap> items, int position) {
        adapter.setItems(items);
        adapter.notifyItemRemoved(position);
    }

    /**
     * Has no body here, so badge updates from the presenter are ignored unless a subclass
     * overrides this method.
     */
    @Override
    public void setBadge(Integer count) {
    }

    /**
     * Adding or removing the header happens only when its presence actually changes, so repeated
     * calls with the same flag do nothing. Each real change refreshes the whole wrapper.
     */
    public void toggleBlindMessages(boolean show) {
        if (show) {
            if (!headerAdapter.containsHeader(blindMessageView)) {
                headerAdapter.addHeader(blindMessageView);
                headerAdapter.notifyDataSetChanged();
            }
        } else {
            if (headerAdapter.containsHeader(blindMessageView)) {
                headerAdapter.removeHeader(blindMessageView);
                headerAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Shows only a dot, not a number, for any count above zero; zero or a negative count hides it.
     */
    @Override
    public void setUnreadCount(int unreadCount) {
        if (unreadCount > 0) {
            unreadIcon.setVisibility(View.VISIBLE);
        } else
            unreadIcon.setVisibility(View.GONE);
    }


    // Scrolls to the next conversation below the visible one that has unread messages, or to the top
    @Override
    public void scrollToNextUnread() {
        try {
            // Converts the first visible RecyclerView position to the inner-adapter index just
            // below it. With 2 headers and first visible 3 (contact index 1 at the top), the
            // search starts at index 2. A header at the top, or NO_POSITION (-1), starts the
            // search at index 0.
            int pos = layoutManager.findFirstVisibleItemPosition();
            if (pos >= headerAdapter.getHeaderCount())
                pos = pos - headerAdapter.getHeaderCount() + 1;
            else
                pos = 0;
            int start = pos;
            pos = -1;
            for (int i = start; i < adapter.getItemCount(); i++) {
                RecentContactWrap item = adapter.getItem(i);
                // Stops at the first contact with an unread count above zero; it is not a count of
                // unread conversations.
                if (item.recentContact.getUnreadCount() > 0) {
                    pos = i;
                    break;
                }
            }
            // Adds the header offset back to turn the found index into a RecyclerView position.
            // For example, index 4 with 2 headers scrolls to position 6. If nothing is found, the
            // list goes back to position 0.
            if (pos >= 0)
                pos = pos + headerAdapter.getHeaderCount();
            if (pos >= 0)
                recyclerView.smoothScrollToPosition(pos);
            else
                recyclerView.smoothScrollToPosition(0);
        } catch (Exception ex) {

        }

    }

    @Override
    public void showTitle(String title) {
        // Sets the title of the navigation bar, which initNavigation hides.
        navigationMiddleTv.setText(title);
    }

    @Override
    public void showHint(String hint) {
        // A null or empty hint removes the hint header. Otherwise the header is inserted once at
        // index 0, above the search bar, and only its text changes after that.
        if (TextUtils.isEmpty(hint)) {
            if (headerAdapter.containsHeader(statusHintView))
                headerAdapter.removeHeader(statusHintView);
        } else {
            if (!headerAdapter.containsHeader(statusHintView))
                headerAdapter.addHeader(0, statusHintView);
            hintText.setText(hint);
        }

    }

    @Override
    public void setLoading(boolean loading) {
        // Visible while loading and GONE otherwise, so it takes no space when hidden.
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter so that it stops calling back into views that no longer exist.
        // Each bus observable is then unregistered under the same tag it was registered with.
        presenter.detach();
        EventBus.getInstance().unregister("tag_recent_action_click", recentActionSubscriber);
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED", homeTabSubscriber);
        EventBus.getInstance().unregister("event_show_chat_guide", guideSubscriber);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again it repeats the system-message load request
        // made in onViewCreated.
        if (!hidden) {
            EventBus.getInstance().post("event_load_system_message", null);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // The click position counts header rows, so the header count is subtracted to reach the
        // contact item.
        int headerCount = headerAdapter != null ? headerAdapter.getHeaderCount() : 0;
        RecentContactWrap item = adapter.getItem(position - headerCount);
        // The friend-request, system-message and group-notification sessions are local ids,
        // checked in that order, and each opens its own screen. Every other contact opens a chat
        // session. The system-message id carries a numeric uid that Integer.parseInt converts, and
        // it throws NumberFormatException if the extracted text is not an integer.
        if (item.recentContact.getContactId().equals(LocalSessionIds.getFriendRequestSessionId())) {
            startActivity(new Intent(getActivity(), FriendRequestActivity.class));
        } else if (LocalSessionIds.isSystemMessageSessionId(item.recentContact.getContactId())) {
            int currentId = Integer.parseInt(LocalSessionIds.extractSystemMessageUid(item.recentContact.getContactId()));
            startActivity(RoomMessageActivity.newIntent(getActivity(), currentId));
        } else if (item.recentContact.getContactId().equals(LocalSessionIds.getGroupNotificationSessionId())) {
            startActivity(new Intent(getActivity(), GroupNotificationActivity.class));
        } else
            openSession(item.recentContact);
    }

    /**
     * Passes the session type as its integer value. The method is protected so a subclass can
     * change how a session opens.
     */
    protected void openSession(RecentContact recentContact) {
        ImUtil.openSession(getActivity(), recentContact.getContactId(), recentContact.getSessionType().getValue());
    }

    private void sendToContacts(ArrayList<String> members) {
           // Every selected account becomes a member of the team that ImUtil creates.
           ImUtil.createTeam(getActivity(), members);
    }

    /**
     * Always returns true, so the long press is consumed. Header rows give an index outside the
     * contact range and are ignored.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        int headerCount = headerAdapter != null ? headerAdapter.getHeaderCount() : 0;
        int itemPos = position - headerCount;
        if (itemPos < 0 || itemPos >= adapter.getItemCount())
            return true;
        final RecentContactWrap wrap = adapter.getItem(itemPos);
        if (wrap.recentContact.getContactId().equals(LocalSessionIds.getGroupNotificationSessionId())) {
            // Group notifications can only be deleted when no join request is pending
            List<SystemMessageType> typeList = new ArrayList<SystemMessageType>();
            typeList.add(SystemMessageType.ApplyJoinTeam);
            // Runs a blocking query for at most one ApplyJoinTeam system message, starting at
            // offset 0. Finding any such message shows a toast and offers no deletion.
            List<SystemMessage> messageList = NIMClient.getService(SystemMessageService.class).querySystemMessageByTypeBlock(typeList, 0, 1);
            if (messageList != null && messageList.size() > 0)
                ToastUtil2.createToast(getActivity(), getString(R.string.group_groupNotice_deleteToast));
            else {
                // An empty anchor message at time Long.MAX_VALUE in the group-notification
                // session, queried toward older messages with a limit of 1, fetches the newest
                // stored message. Deletion is offered only when that session holds no message at
                // all.
                IMMessage newestMessage = MessageBuilder.createEmptyMessage(LocalSessionIds.getGroupNotificationSessionId(), SessionTypeEnum.P2P, Long.MAX_VALUE);
                QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;
                NIMClient.getService(MsgService.class).queryMessageListEx(newestMessage, direction, 1, false).setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        List<IMMessage> messages = (List<IMMessage>) o;
                        handleMessages(messages);
                    }

                    public void handleMessages(List<IMMessage> messages) {
                        if (messages == null || messages.size() == 0)
                            confirmDelete(wrap);
                    }

                    // The failure and exception callbacks are empty, so a failed query shows no
                    // dialog.
                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }
        } else {
            confirmDelete(wrap);
        }
        return true;
    }

    /**
     * Shows a list dialog with a single Delete entry. Choosing it removes the recent-contact entry
     * and clears that session's chat history in the SDK; the adapter is not changed here.
     */
    private void confirmDelete(final RecentContactWrap wrap) {
        String[] options=new String[]{getString(R.string.delete)};
        DialogUtil.showListDialog(getActivity(), null, options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NIMClient.getService(MsgService.class).deleteRecentContact2(wrap.recentContact.getContactId(), wrap.recentContact.getSessionType());
                NIMClient.getService(MsgService.class).clearChattingHistory(wrap.recentContact.getContactId(), wrap.recentContact.getSessionType());
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Both popup entries dismiss the popup before they launch anything.
        if (v.getId() == R.id.ll_new_chat) {
            addPopup.dismiss();

            // Uses the same picker options and request code 2 as every other new-chat launch, so
            // onActivityResult handles the result the same way.
            ContactSelectActivity.startForResult(RecentContactFragment.this,
                    com.obvolio.radar.tv.present.uikit.contact.ContactOptions.buildOption(null, 199, com.obvolio.radar.tv.present.uikit.CurrentUser.getContext().getString(R.string.new_chat)), 2, 1);
        } else if (v.getId() == R.id.ll_add_friend) {
            addPopup.dismiss();

            startActivity(new Intent(getActivity(), AddFriendActivity.class));

        } else if (v.getId() == R.id.navigation_right_iv) {
            onNewChatClick();
        } else if (v.getId() == R.id.navigation_left_iv) {
            onNavigationLeft();
        } else if (v.getId() == R.id.iv_new_chat) {
            // The floating buttons collapse after the picker is launched, so they are closed when
            // the user comes back.
            ContactSelectActivity.startForResult(RecentContactFragment.this,
                    com.obvolio.radar.tv.present.uikit.contact.ContactOptions.buildOption(null, 199, com.obvolio.radar.tv.present.uikit.CurrentUser.getContext().getString(R.string.new_chat)), 2, 1);
            collapseNewChatButtons();
        } else if (v.getId() == R.id.iv_create_group) {
            startActivity(new Intent(getActivity(), CreateGroupActivity.class));
            collapseNewChatButtons();
        }
    }

    /**
     * An empty public hook, called when the left navigation icon is tapped.
     */
    public void onNavigationLeft() {

    }

    /**
     * The right navigation icon opens the contact picker directly; addPopup is not shown from
     * here.
     */
    public void onNewChatClick() {
        ContactSelectActivity.startForResult(RecentContactFragment.this,
                com.obvolio.radar.tv.present.uikit.contact.ContactOptions.buildOption(null, 199, com.obvolio.radar.tv.present.uikit.CurrentUser.getContext().getString(R.string.new_chat)), 2, 1);
    }

    /**
     * Places both buttons on the tapped icon, using window coordinates relative to the buttons'
     * parent, and sizes them to the icon's scaled size. Over 300 ms they move apart: new chat goes
     * left by iconWidth * 2 / 3 and up by iconHeight * sqrt(3) * 2 / 3, and create group mirrors
     * it to the right. For a 90x90 icon that is 60 px sideways and about 103.9 px up, which for a
     * square icon puts each button 30 degrees off vertical. Both buttons grow from half size
     * during the first 80 ms.
     */
    private void expandNewChatButtons(View icon) {
        if (animating)
            return;
        if (selectedIcon != null)
            selectedIcon.setImageResource(R.drawable.icon_navigation_chat_selected_camera_open);
        // Set before starting, and cleared again by the end or cancel listener.
        animating = true;
        if (collapseSet != null)
            collapseSet.cancel();
        if (iconLocation == null)
            iconLocation = new int[2];
        icon.getLocationInWindow(iconLocation);
        int[] rootLocation = new int[2];
        ViewGroup parent = (ViewGroup) newChatIcon.getParent();
        parent.getLocationInWindow(rootLocation);
        iconWidth = (int) (icon.getWidth() * icon.getScaleX());
        iconHeight = (int) (icon.getHeight() * icon.getScaleY());
        ViewGroup.LayoutParams lpNew = newChatIcon.getLayoutParams();
        ViewGroup.LayoutParams lpGroup = createGroupIcon.getLayoutParams();
        lpNew.height = iconHeight;
        lpNew.width = iconWidth;
        lpGroup.height = iconHeight;
        lpGroup.width = iconWidth;
        // Both buttons start on top of the tapped tab icon and fan out above it
        newChatIcon.setX(iconLocation[0] - rootLocation[0]);
        newChatIcon.setY(iconLocation[1] - rootLocation[1]);
        createGroupIcon.setX(iconLocation[0] - rootLocation[0]);
        createGroupIcon.setY(iconLocation[1] - rootLocation[1]);
        startX = newChatIcon.getTranslationX();
        startY = newChatIcon.getTranslationY();
        expandSet = new AnimatorSet();
        expandSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            // The buttons become visible only when the animation actually starts, already at the
            // icon's position.
            @Override
            public void onAnimationStart(Animator animation) {
                newChatIcon.setVisibility(View.VISIBLE);
                createGroupIcon.setVisibility(View.VISIBLE);
            }
        });
        // iconWidth * 2 / 3 uses integer division, so a width of 100 gives 66, not 66.67.
        PropertyValuesHolder pvhNewX = PropertyValuesHolder.ofFloat("translationX", startX, startX - iconWidth * 2 / 3);
        PropertyValuesHolder pvhNewY = PropertyValuesHolder.ofFloat("translationY", startY, (float) (startY - iconHeight * Math.sqrt(3) * 2 / 3));
        PropertyValuesHolder pvhGroupX = PropertyValuesHolder.ofFloat("translationX", startX, startX + iconWidth * 2 / 3);
        PropertyValuesHolder pvhGroupY = PropertyValuesHolder.ofFloat("translationY", startY, (float) (startY - iconHeight * Math.sqrt(3) * 2 / 3));
        ObjectAnimator oaMoveNew = ObjectAnimator.ofPropertyValuesHolder(newChatIcon, pvhNewX, pvhNewY).setDuration(300);
        ObjectAnimator oaMoveGroup = ObjectAnimator.ofPropertyValuesHolder(createGroupIcon, pvhGroupX, pvhGroupY).setDuration(300);
        PropertyValuesHolder pvhNewXScale = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
        PropertyValuesHolder pvhNewYScale = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
        PropertyValuesHolder pvhGroupXScale = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
        PropertyValuesHolder pvhGroupYScale = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
        ObjectAnimator oaScaleNew = ObjectAnimator.ofPropertyValuesHolder(newChatIcon, pvhNewXScale, pvhNewYScale).setDuration(80);
        ObjectAnimator oaScaleGroup = ObjectAnimator.ofPropertyValuesHolder(createGroupIcon, pvhGroupXScale, pvhGroupYScale).setDuration(80);
        expandSet.playTogether(oaMoveNew, oaMoveGroup, oaScaleNew, oaScaleGroup);
        expandSet.start();
    }

    /**
     * Cancelling a running expand fires its cancel listener, which clears the flag, and the
     * collapse then starts from wherever the buttons currently are. The buttons return to startX
     * and startY over 300 ms and shrink to half size during the last 80 ms (a 220 ms delay plus 80
     * ms). If no expand has happened yet, the buttons are simply hidden.
     */
    private void collapseNewChatButtons() {
        if (expandSet != null)
            expandSet.cancel();
        if (newChatIcon.getVisibility() == View.GONE)
            return;
        if (iconLocation == null) {
            newChatIcon.setVisibility(View.GONE);
            createGroupIcon.setVisibility(View.GONE);
            return;
        }
        collapseSet = new AnimatorSet();
        collapseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                newChatIcon.setVisibility(View.GONE);
                createGroupIcon.setVisibility(View.GONE);
                // Restores the plain selected chat icon only when tab 1 is still selected; after
                // switching tabs the icon is left as it is.
                if (selectedIcon != null && selectedTab == 1)
                    selectedIcon.setImageResource(R.drawable.icon_navigation_chat_selected);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        animating = true;
        // Starting from the current translation instead of the fully expanded point keeps the
        // motion smooth when an expand is cut short.
        float curNewX = newChatIcon.getTranslationX();
        float curGroupX = createGroupIcon.getTranslationX();
        float endX = startX;
        float curNewY = newChatIcon.getTranslationY();
        float curGroupY = createGroupIcon.getTranslationY();
        float endY = startY;
        PropertyValuesHolder pvhNewX = PropertyValuesHolder.ofFloat("translationX", curNewX, endX);
        PropertyValuesHolder pvhNewY = PropertyValuesHolder.ofFloat("translationY", curNewY, endY);
        PropertyValuesHolder pvhGroupX = PropertyValuesHolder.ofFloat("translationX", curGroupX, endX);
        PropertyValuesHolder pvhGroupY = PropertyValuesHolder.ofFloat("translationY", curGroupY, endY);
        ObjectAnimator oaMoveNew = ObjectAnimator.ofPropertyValuesHolder(newChatIcon, pvhNewX, pvhNewY).setDuration(300);
        ObjectAnimator oaMoveGroup = ObjectAnimator.ofPropertyValuesHolder(createGroupIcon, pvhGroupX, pvhGroupY).setDuration(300);
        PropertyValuesHolder pvhNewXScale = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
        PropertyValuesHolder pvhNewYScale = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
        PropertyValuesHolder pvhGroupXScale = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
        PropertyValuesHolder pvhGroupYScale = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
        ObjectAnimator oaScaleNew = ObjectAnimator.ofPropertyValuesHolder(newChatIcon, pvhNewXScale, pvhNewYScale).setDuration(80);
        oaScaleNew.setStartDelay(220);
        ObjectAnimator oaScaleGroup = ObjectAnimator.ofPropertyValuesHolder(createGroupIcon, pvhGroupXScale, pvhGroupYScale).setDuration(80);
        oaScaleGroup.setStartDelay(220);
        collapseSet.playTogether(oaMoveNew, oaMoveGroup, oaScaleNew, oaScaleGroup);
        collapseSet.start();
    }

    /**
     * Moves the target row to the top of the list (SNAP_TO_START). Its speed is 50 / densityDpi
     * milliseconds per pixel, so at 480 dpi it takes about 0.104 ms per pixel and 1000 px take
     * roughly 104 ms.
     */
    private static class PositionSmoothScroller extends LinearSmoothScroller {
        LinearLayoutManagerWithSmoothScroller layoutManager;

        public PositionSmoothScroller(Context context, LinearLayoutManagerWithSmoothScroller layoutManager) {
            super(context);
            this.layoutManager = layoutManager;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Asks the owning layout manager for the scroll direction toward the target.
            return layoutManager.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 50f / displayMetrics.densityDpi;
        }
    }

    /**
     * RecyclerView.smoothScrollToPosition delegates to this override, so the title double-tap and
     * scrollToNextUnread both go through PositionSmoothScroller. The single-argument constructor
     * builds a vertical list that is not reversed.
     */
    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
        public LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context, VERTICAL, false);
        }

        public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new scroller is created for each call, because a smooth scroller is tied to one
            // target position.
            PositionSmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext(), this);
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
