/*
 * Searches users by keyword and lists the matches, opening a user's profile when a row is tapped.
 * onCreate builds the views first and then creates the RoomSearchPresenter. The listeners read
 * that presenter field only when they fire, by which time it is set. Both the keyboard search
 * action and pull-to-refresh call presenter.searchRoomsByKeyword with the field's text. Results
 * come back through showSearchResult or showSearchError. Results are copied into roomList, the
 * same list object handed to ContactSearchAdapter. Refilling that list in place and calling
 * notifyDataSetChanged is how the screen updates. onDestroy detaches the presenter.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.flow.FlowPageActivity;
import com.obvolio.radar.tv.present.discover3.RoomSearchPresenter;
import com.obvolio.radar.tv.present.discover2.RoomSearchView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.adapter.ContactSearchAdapter;
import com.obvolio.radar.tv.ui.adapter.PositionCallback;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友搜索
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener ,  RoomSearchView, PositionCallback  {
    private NavigationView navigationView;//标题

    private LinearLayout recommendLayout;
    /**
     * Request code passed to startActivityForResult when the recommendation row opens
     * FriendRecommendActivity.
     */
    public final int requestCode = 293;//好友推荐页面跳转码

    private EditText searchEditText;
    private TextView searchCancel;
    private TextView noResultView;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private RoomSearchPresenter presenter;
    /**
     * Backing list shared by reference with ContactSearchAdapter, so it must be cleared and
     * refilled in place, never reassigned, or the adapter would keep showing the old object.
     */
    private List<RoomSearchResponse.RoomSearchInfo> roomList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // Entry animation for this page; finish() applies the matching exit animation.
       overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initViews();
        presenter = new RoomSearchPresenter(this);
    }

    /**
     * 页面初始化
     */
    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle("Add Friend");
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        recommendLayout = (LinearLayout) findViewById(R.id.add_friend_recommend);
        searchCancel = (TextView) findViewById(R.id.search_cancel);
        noResultView= (TextView) findViewById(R.id.add_friend_no_result);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.search_pull_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives roomList itself, which is why later updates only mutate that list
        // and notify.
        ContactSearchAdapter adapter = new ContactSearchAdapter(this, roomList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.me_home_divider_color))
                .build());
        bindAdapterListeners(adapter);
        // The keyboard shows a search key, and the listener below treats that key as "run the
        // search".
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is also accepted because a hardware Enter key reports
                // IME_NULL, which has the same value (0).
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
                    String content = searchEditText.getText().toString();
                    // Blank input sends no request, but the action still returns true, so it is
                    // consumed without further default handling.
                    if (!TextUtils.isEmpty(content)){

                        presenter.searchRoomsByKeyword(content);
                        hideSoftKeyboard(searchEditText);
                    }
                    return true;
                }
                // Any other editor action is left to the default handling by returning false.
                return false;
            }
        });


    }

    /**
     * 点击事件监听器
     */
    private void bindAdapterListeners(ContactSearchAdapter adapter) {
        adapter.setItemClickListener(this);
        searchCancel.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the search with the current text as is. Unlike the
                // keyboard path, it does not skip an empty string.
                presenter.searchRoomsByKeyword(searchEditText.getText().toString());
            }
        });
        recommendLayout.setOnClickListener(this);

    }




    /**
     * 返回搜索结果展示
     */
    @Override
    public void showSearchResult(RoomSearchResponse response) {
        // response.getData() is dereferenced directly, while a null info list is tolerated and
        // treated like an empty one.
        List<RoomSearchResponse.RoomSearchInfo> list = response.getData().getInfo();
        LogUtil.debug("debug_log", "AddFriendActivity --> size = " + (list == null ? 0 : list.size()));
        // The refresh spinner is stopped on both the result and the empty path before the list
        // changes.
        refreshLayout.setRefreshing(false);
        // For example, 3 matches replace roomList with those 3 rows and hide the hint. A null or
        // 0-size list empties roomList and shows the no-result hint.
        if (list!=null && list.size() > 0) {
            roomList.clear();
            roomList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
            setNoResultVisibility(View.GONE);
        }else {
            setNoResultVisibility(View.VISIBLE);
            roomList.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void showSearchError(Throwable mt,String message) {
        // On error the spinner stops and the no-result hint is hidden. roomList and the rows on
        // screen are left as they were.
        refreshLayout.setRefreshing(false);
        setNoResultVisibility(View.GONE);
    }



    /**
     * 接收子项点击事件回调
     */
    @Override
    public void onPositionSelected(int position) {
        // Ignores -1 (no position) and stale positions past the end. For example, position 5 with
        // 3 rows opens nothing.
        if (roomList.size() > position
                && position != -1){
            openProfile(position);
        }
    }

    /**
     *  打开用户详情
     */
    private void openProfile(int position) {
        RoomSearchResponse.RoomSearchInfo info = roomList.get(position);
        // The uid is turned into a String by concatenation because createProfileIntent takes the
        // uid as text.
        Intent intent = ViewProfileActivity.createProfileIntent(this, info.getUid() + "");
        // putUserExtras adds the image, name, signature and level to the profile intent, and the
        // intent it returns is the one started.
        Intent intent1 = FlowPageActivity.putUserExtras(intent, info.getUserImg(), info.getUserName(),
                info.getSignature(), info.getLevel());
        startActivity(intent1);

    }


    @Override
    public void onClick(View view) {

        // Cancel hides the keyboard before closing, so it does not stay up over the previous page.
        if (view == searchCancel){
            hideSoftKeyboard(searchEditText);
            finish();
        }else if (view == recommendLayout){

            Intent intent = new Intent(this,FriendRecommendActivity.class);
            startActivityForResult(intent,requestCode);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Uses the field's window token with no flags, then clears focus so the field stops
        // holding input.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreate; it is detached once the activity is
        // destroyed.
        presenter.detach();
    }

    /**
     * 控制无数据提示框显示隐藏
     */
    public void setNoResultVisibility(int visibility) {
        noResultView.setVisibility(visibility);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish(), which is when
        // overridePendingTransition applies to the closing page.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }
}
