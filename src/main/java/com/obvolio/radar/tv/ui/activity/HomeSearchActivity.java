/*
 * Runs a search screen whose mode comes from the "type" extra. Type 1 searches rooms page by page
 * through UserInfoController, which replies with messages to the handler, and also lists top
 * streamers from RankPresenter. Type 2 searches IM contacts through ContactSearchPresenter, which
 * calls back into showSearchResults. All modes share the results list behind HomeSearchAdapter.
 * Each row's position value marks its kind: 1 is the loading footer, 2 is a server search result
 * and 3 is a ranking or contact row. Paging depends on page, nextPage, canLoadMore and
 * lastLoadedCount being reset by search() before every new query.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.PeriodRankResponse;
import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.present.chat.ContactSearchPresenter;
import com.obvolio.radar.tv.present.im.search.IMSearchView;
import com.obvolio.radar.tv.present.discover3.RankPresenter;
import com.obvolio.radar.tv.present.discover3.SearchPresenter;
import com.obvolio.radar.tv.present.discover2.PeriodRankView;
import com.obvolio.radar.tv.present.discover2.PlaceholderView;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.bean.RoomSearchItem;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.adapter.HashTagSearchAdapter;
import com.obvolio.radar.tv.ui.adapter.HomeSearchAdapter;
import com.obvolio.radar.tv.ui.adapter.OnItemActionListener;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements IMSearchView for contact results, PeriodRankView for the top streamer list and
 * OnItemClickListener for taps in the hashtag list.
 */
public class HomeSearchActivity extends BaseActivity implements IMSearchView, PeriodRankView, PlaceholderView, OnItemClickListener {

    // 状态栏占位
    private View statusBarView;


    public static void start(Activity activity, View view, int type) {
        Intent intent = new Intent(activity, HomeSearchActivity.class);
        intent.putExtra("type", type);
        // The shared-element name "search" matches the transition name that onCreate sets on the
        // search animation view, so the tapped view animates into the search bar.
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "search").toBundle());
    }

    /**
     * 1 means room search with a top streamer list and 2 means IM contact search; it defaults to 1
     * when the extra is missing.
     */
    public int searchType;


    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private LinearLayoutManager layoutManager;
    private List<RoomSearchItem> results = new ArrayList<>();

    private HomeSearchAdapter adapter;
    private TextView tipsView;

    /**
     * Sends its replies to the handler field, which exists before onCreate runs because it is a
     * field initializer.
     */
    private UserInfoController searchRequester;

    private String query;
    /**
     * Sent unchanged as "stype" on every room search request.
     */
    private String searchTypeParam = "1";


    private View searchRoot;
    private RankPresenter rankPresenter;
    private EditText searchEditText;
    private ImageView clearButton;
    private TextView titleView;
    private SearchPresenter topStreamerPresenter;
    private RecyclerView hashTagRecyclerView;
    private HashTagSearchAdapter hashTagAdapter;

    /**
     * While 1, the next 505 reply replaces the list; after the first reply it stays 2 and later
     * replies append instead.
     */
    private int page = 1;
    /**
     * The page number loadMoreData asks for; it goes up by one for each appended page.
     */
    private int nextPage = 2;
    /**
     * Cleared while a load-more request is in flight, so scrolling cannot fire a second request
     * for the same page.
     */
    private boolean canLoadMore = true;
    /**
     * Holds the item count at which load-more last fired, so the same count never fires twice;
     * setting it to 0 allows another attempt.
     */
    private int lastLoadedCount = 0;
    /**
     * Lets the keyboard be hidden only once per edit, on the first real scroll after typing.
     */
    private boolean keyboardHidePending = true;
    private View noResultView;

    private ContactSearchPresenter imSearchPresenter;
    /**
     * Tracks whether the opaque search bar background is applied, so backgrounds are only set when
     * the state flips.
     */
    private boolean searchBarDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.activity_home_search);
        addStatusBarView();
        ViewCompat.setTransitionName(findViewById(R.id.search_animation_view), "search");
        findViewById(android.R.id.content).setBackgroundResource(R.drawable.gradient_home_search_bg);
        initViews();
        initListeners();
        searchRequester = new UserInfoController(this, handler);
        rankPresenter = new RankPresenter(this);
        imSearchPresenter = new ContactSearchPresenter(this);
        // Only room search shows the top streamer ranking, which arrives later through
        // showPeriodRank.
        if (searchType == 1) {
            rankPresenter.initSubscriptions();
        }
        // The adapter holds the same results list, so every change below only needs a notify call.
        adapter = new HomeSearchAdapter(this, results, itemClickListener);
        recyclerView.setAdapter(adapter);
        topStreamerPresenter = new SearchPresenter(this);
    }


    @SuppressWarnings("all")
    private void initViews() {
        appBarLayout = findViewById(R.id.home_search_appbar_layout);
        noResultView = findViewById(R.id.home_search_no_result);
        recyclerView = findViewById(R.id.home_search_recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(this, R.color
                .divider_color)).build());

        tipsView = findViewById(R.id.tips_activity);


        searchRoot = findViewById(R.id.search_root);
        searchEditText = findViewById(R.id.search_edittext);
        searchEditText.setHint(" " + getString(R.string.common_button_search));
        clearButton = findViewById(R.id.search_clear);
        titleView = findViewById(R.id.search_top_streamer_title);

        hashTagRecyclerView = findViewById(R.id.recyclerview_hash);
        hashTagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        hashTagAdapter = new HashTagSearchAdapter(this);
        hashTagAdapter.setOnItemClickListener(this);
        // The wrapper puts a header row at position 0, so adapter positions are one ahead of
        // hashTagAdapter's items (see onItemClick).
        HeaderRecyclerAdapter headerAdapter = new HeaderRecyclerAdapter(hashTagAdapter);
        View headerView = getLayoutInflater().inflate(R.layout.item_search_hash_tag_head, hashTagRecyclerView, false);
        headerAdapter.addHeaderView(headerView);
        hashTagRecyclerView.setAdapter(headerAdapter);
        hashTagRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.hash_tag_div))
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Keeps a divider off the header row at position 0.
                        return position == 0;
                    }
                })
                .margin(ScreenUtils.dp2px(this, 12.0F), 0)
                .size(ScreenUtils.dp2px(this, 0.33f))
                .build());

        // Posted so focus is requested after the view is attached and laid out.
        searchEditText.post(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
            }
        });

    }

    private void initListeners() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. For example, with searchBottom 150, an offset of -160 makes the bar
                // dark and a later offset of -100 makes it transparent again.
                int range = appBarLayout.getTotalScrollRange();
                int searchBottom = searchRoot.getBottom();
                LogUtil.debug("debug_log", "HomeSearchActivity --> totalScrollRange = " + range + "  " +
                        "verticalOffset = " + verticalOffset + " searchBottom =" + searchBottom);
                if (searchBarDark && (verticalOffset == 0 || Math.abs
                        (verticalOffset) < searchBottom)) {
                    searchRoot.setBackgroundResource(android.R.color.transparent);
                    appBarLayout.setBackgroundResource(android.R.color.transparent);
                    searchBarDark = false;
                } else if (!searchBarDark && (Math.abs(verticalOffset) == appBarLayout
                        .getTotalScrollRange() || Math.abs(verticalOffset) >= searchBottom)) {
                    appBarLayout.setBackgroundResource(R.color.home_search_bg);
                    searchRoot.setBackground(ContextCompat.getDrawable(HomeSearchActivity.this, R
                            .drawable.gradient_home_search_search_root));
                    searchBarDark = true;
                }
                // The threshold of -5 ignores tiny offset jitter, so only a real scroll hides the
                // keyboard.
                if (keyboardHidePending && verticalOffset < -5) {
                    hideSoftboard();
                    keyboardHidePending = false;
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text also removes any ranking rows. Each non-empty keystroke starts
                // a fresh search: from page 1 for rooms, or through the presenter for contacts.
                if (TextUtils.isEmpty(s)) {
                    noResultView.setVisibility(View.GONE);
                    results.clear();
                    lastLoadedCount = 0;
                    adapter.notifyDataSetChanged();
                } else {
                    query = s.toString();
                    if (searchType == 2) {
                        imSearchPresenter.search(query);
                    } else {
                        search(query);
                    }
                }
                // Re-expands the bar so new results start visible and re-arms the one-time
                // keyboard hide.
                appBarLayout.setExpanded(true);
                keyboardHidePending = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Pressing search, done or an unspecified action runs the query, hides the keyboard and
        // hides the hashtag list. It returns true even for empty text so the action is always
        // consumed.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo
                        .IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                    String key = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        query = key;
                        if (searchType == 2) {
                            imSearchPresenter.search(key);
                        } else {
                            search(key);
                        }
                        hideSoftKeyboard(searchEditText);
                        hashTagRecyclerView.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button closes the screen; finish() then applies the slide-out
                // animation.
                finish();
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Preloads when there are at least 20 rows, the count has changed since the last
                // trigger, the end is within 10 rows, and the last visible row is a search result
                // (position 2), so ranking and contact lists never page. Example: count 20 and
                // last visible row 12 gives 8, which is at most 10, so it loads.
                int last = layoutManager.findLastVisibleItemPosition();
                int count = adapter.getItemCount();
                if (count >= 20 && count != lastLoadedCount && (count - last) <= 10 && results.get
                        (last).getPosition() == 2) {
                    lastLoadedCount = count;
                    loadMoreData();
                    LogUtil.debug("debug_log", "HomeSearchActivity --》 预加载 更多数据");
                }
            }
        });
    }

    // 每次调用加载数据前，都要替换一次page，nextPage，canLoadMore
    private void search(String key) {
        // Resets all paging state so a new keyword starts from page 1, whatever was loaded before.
        page = 1;
        nextPage = 2;
        canLoadMore = true;
        requestFirstPage(key);
    }

    private void requestFirstPage(String key) {
        page = 1;
        requestSearch(key, page + "", searchTypeParam);
    }

    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply ends the loading state, whatever its code.
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                // Shows the no-result view, removes the loading footer and re-enables paging, so a
                // later scroll can ask again.
                case 502:
                    titleView.setText(getString(R.string.common_searchTitle_searchResult));
                    noResultView.setVisibility(View.VISIBLE);
                    lastLoadedCount = 0;
                    canLoadMore = true;
                    removeLoadingItem();
                    adapter.notifyDataSetChanged();
                    break;
                case 505:
                    titleView.setText(getString(R.string.common_searchTitle_searchResult));
                    // A null payload on page 1 means the keyword found nothing, so the list is
                    // cleared and hidden. On a later page it only stops further paging.
                    if (msg.obj == null) {
                        if (page == 1) {
                            //该关键字下没有搜到任何内容
                            results.clear();// 清除用户输入的关键字所带来的热门数据
                            adapter.notifyDataSetChanged();

                            noResultView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            canLoadMore = false;
                            lastLoadedCount = 0;
                            removeLoadingItem();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Unchecked cast; the payload is taken to be a list of RoomSearchBean.
                        List<RoomSearchBean> nextPageRooms = (List<RoomSearchBean>) msg.obj;
                        if (nextPageRooms != null) {
                            // Worked sequence: search() sets page 1 and nextPage 2. The first
                            // reply replaces the list and sets page 2. The next loadMoreData asks
                            // for page 2, and its reply appends rows and moves nextPage to 3.
                            if (page == 1) {
                                // 第一次请求网络
                                results.clear();// 清除热门数据。
                                appendRoomResults(nextPageRooms);
                                page = 2;// 下一次请求第2页
                            } else {
                                appendRoomResults(nextPageRooms);
                                nextPage++;
                                canLoadMore = true;
                            }
                            adapter.notifyDataSetChanged();
                        }
                        noResultView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Hides the tips text.
                case 10:
                    hideTips();
                    break;
            }
        }
    };

    private OnItemActionListener itemClickListener = new OnItemActionListener() {
        @Override
        public void onSelected(int position) {
            LogUtil.debug("debug_log", "HomeSearchActivity--> onRecyclerItemClick() =" + position);
            if (position != -1 && results.size() > 0 && position < results.size()) {
                if (results.get(position).getPosition() != 1) {//点在"正在加载更多"上不执行
                    RoomSearchBean room = results.get(position).getRoom();
                    if (room != null) {
                        if (searchType == 2) {
                            openP2pChat(room);
                        } else if (searchType == 1) {
                            int status = room.getLiveStatue();
                            if (status == 1) {
                                openLiveRoom(room);
                            } else if (status == 2 || searchType == 2) {
                                openProfile(room);
                            }

                        }
                    }
                }
            }
        }

        @Override
        public void onItemClick(View v, int position) {

        }

        @Override
        public void onItemLongClick(View v, int position) {

        }
    };


    private void openP2pChat(RoomSearchBean room) {
        // Opens the chat with the row's uid as a P2P session.
        ImUtil.openSessionByAction(this, room.getUid(), SessionTypeEnum.P2P.getValue(),
                ImUtil.ACTION_OPEN_DETAIL);
    }

    private void openProfile(RoomSearchBean room) {
        ViewProfileActivity.startWithUid(this, 1, room
                .getUid());
    }

    private void openLiveRoom(RoomSearchBean roomSearchBean) {
        SdkLauncher.goPullStream(this, toFeaturedItem(roomSearchBean));
    }

    /**
     * Copies the stream fields from the search bean into the FeaturedItemInfo that
     * SdkLauncher.goPullStream takes.
     */
    private FeaturedItemInfo toFeaturedItem(RoomSearchBean room) {
        FeaturedItemInfo item = new FeaturedItemInfo();
        item.setId(room.getId());
        item.setImRoomid(room.getImRoomid());
        item.setUid(room.getUid());
        item.setUname(room.getUname());
        item.setUserimg(room.getUserImg());
        item.setOnline_num(room.getOnlineNum());
        item.setPull_url(room.getPullUrl());
        item.setLive_status(room.getLiveStatue());
        item.setIs_real(room.getIs_real());
        item.setSdk(room.getSdk());
        item.setChannelName(room.getChannelName());
        item.setBroadcast(room.getBroadcast());
        return item;
    }

    private void hideTips() {
        tipsView.setVisibility(View.GONE);
        tipsView.setText("");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestSearch(String keyword, String pageNum, String searchType) {
        // Builds the request body from skwd, page and stype. Any exception from building it or
        // from searchRooms is printed and swallowed, so the caller gets no error.
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("skwd", keyword);
            requestJson.put("page", pageNum);
            requestJson.put("stype", searchType);
            searchRequester.searchRooms(requestJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showSoftKeyboard(View view) {
        // Forces the keyboard open only if the view actually took focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard and clears focus, so it is not shown again on focus.
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    protected void onDestroy() {
        // Stops the requester and drops queued handler messages, so no reply can touch views after
        // destruction; then detaches both presenters.
        super.onDestroy();
        searchRequester.stopLoading();
        handler.removeCallbacksAndMessages(null);
        topStreamerPresenter.detach();
        rankPresenter.detach();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Subtracts 1 to skip the header row the HeaderRecyclerAdapter adds.
        startActivity(HashTagStreamActivity.createIntent(this, (String) hashTagAdapter.getItem(position - 1)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard(searchEditText);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-right exit to every close path, including the clear button.
        overridePendingTransition(-1, R.anim.slide_right_out);
    }

    @Override
    public void showPeriodRank(List<PeriodRankResponse.PeriodRankBean> periodRankBeans) {
        titleView.setText(getString(R.string.search_title_topStreamer));
        for (PeriodRankResponse.PeriodRankBean periodRankBean : periodRankBeans) {
            RoomSearchBean room = new RoomSearchBean();
            room.setUname(periodRankBean.getUname());
            room.setNickName(room.getNickName());
            room.setUserImg(periodRankBean.getUserimg());
            room.setIs_real(periodRankBean.getIsReal());
            room.setLiveStatue(periodRankBean.getLiveStatus());
            room.setId(periodRankBean.getId());
            room.setImRoomid(periodRankBean.getImRoomid());
            room.setUid(periodRankBean.getUid());
            room.setOnlineNum(periodRankBean.getOnlineNum());
            room.setPullUrl(periodRankBean.getPullUrl());
            room.setSdk(periodRankBean.getSdk());
            room.setChannelName(periodRankBean.getChannelName());
            room.setBroadcast(periodRankBean.getBroadcast());

            RoomSearchItem item = new RoomSearchItem();
            item.setPosition(3);
            item.setRoom(room);
            results.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPeriodRankError() {

    }

    @Override
    public void showSearchResults(List<IMSearchItem> searchItems) {
        titleView.setText(getString(R.string.common_searchTitle_searchResult));
        if (searchItems == null || (searchItems.size() == 0 && !TextUtils.isEmpty(searchEditText.getText()))) {
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
        }
        results.clear();
        if (searchItems != null) {
            for (IMSearchItem searchItem : searchItems) {
                if (searchItem instanceof ContactItem) {
                    UserInfoProvider.UserInfo userInfo = ((ContactItem) searchItem).getNimUserInfo();
                    RoomSearchBean room = new RoomSearchBean();
                    room.setUname(userInfo.getName());
                    room.setUserImg(userInfo.getAvatar());
                    room.setUid(userInfo.getAccount());
                    RoomSearchItem item = new RoomSearchItem();
                    item.setPosition(3);
                    item.setRoom(room);
                    results.add(item);

                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the loading footer first so it does not end up between old and new rows.
     */
    private void appendRoomResults(List<RoomSearchBean> rooms) {
        removeLoadingItem();
        for (RoomSearchBean room : rooms) {
            RoomSearchItem item = new RoomSearchItem();
            item.setPosition(2);
            item.setRoom(room);
            results.add(item);
        }
    }

    /**
     * Only the last row is checked, since loadMoreData only ever appends the footer at the end.
     */
    private void removeLoadingItem() {
        int size = results.size();
        if (size >= 1 && results.get(size - 1).getPosition() == 1) {
            results.remove(size - 1);
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Paging stops at page 1000. canLoadMore stays false until a reply sets it again. The
        // footer is only added once the list has at least 20 rows.
        if (nextPage <= 1000 && canLoadMore) {
            LogUtil.debug("debug_log", "HomeSearchActivity-->loadMoreData()");
            requestSearch(query, nextPage + "", searchTypeParam);
            canLoadMore = false;
            if (adapter.getItemCount() >= 20) {
                RoomSearchItem loadingItem = new RoomSearchItem();
                loadingItem.setPosition(1);
                results.add(loadingItem);
                adapter.notifyItemInserted(results.size() - 1);
            }
        }
    }

    /**
     * Adds a black view the height of the status bar to the content root, above the inflated
     * layout.
     */
    private void addStatusBarView() {
        statusBarView = new View(this);
        statusBarView.setBackgroundColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this));
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.addView(statusBarView, params);
    }
}
