/*
 * Shows recommended friends and opens a one-to-one chat with the tapped user. BaseNavActivity
 * takes the layout from getLayoutId. onCreate builds the views first, then creates
 * RecommendPresent and calls initSubscriptions. Results arrive in showRecommendFriends.
 * recommendList is shared with FriendRecommendAdapter, so each update replaces its contents in
 * place and notifies the adapter.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.present.chat.RecommendPresent;
import com.obvolio.radar.tv.present.im.search.FriendRecommendView;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.FriendRecommendAdapter;
import com.obvolio.radar.tv.ui.adapter.OnItemActionListener;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友推荐页面
 */
public class FriendRecommendActivity extends BaseNavActivity implements FriendRecommendView {

    private NavigationView navigationView2;//标题
    private RecyclerView recyclerView;//好友推荐列表

    private RecommendPresent presenter;
    /**
     * Shared by reference with the adapter, so it is refilled rather than reassigned.
     */
    private List<FriendRecommendResponse.FriendRecommendInfo> recommendList = new ArrayList<>();//好友列表数据对象
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();


        // The presenter is created after the views exist, and initSubscriptions is called only
        // after construction.
        presenter = new RecommendPresent(this);
        presenter.initSubscriptions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_recommend;
    }

    /**
     * 页面初始化
     */
    private void initViews() {
        navigationView2 = (NavigationView) findViewById(R.id.navigation);
        navigationView2.setTitle(getString(R.string.contact_recommend_title));

        recyclerView = (RecyclerView) findViewById(R.id.contact_recommend_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.me_home_divider_color))
                .build());
        // itemListener is a field initializer, so it is already set when initViews runs even
        // though it is declared further down.
        FriendRecommendAdapter adapter = new FriendRecommendAdapter(this, recommendList,itemListener);
        recyclerView.setAdapter(adapter);
    }



    /**
     *  添加好友点击事件监听器
     */
    private OnItemActionListener itemListener = new OnItemActionListener(){

        @Override
        public void onItemClick(View view, int position) {

            int size = recommendList.size();
            // Skips positions past the end of the list. For example, position 2 with 2 rows does
            // nothing.
            if (size > 0
                    && size > position){
                String uid = recommendList.get(position).getUid();
                addFriend(uid);
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        @Override
        public void onSelected(int position) {

        }
    };

    /**
     *  加好友操作点击事件
     */
    private void addFriend(String uid) {
        // "Adding" a friend opens a P2P session with that uid, passing the enum's numeric value.
        ImUtil.openSession(this, uid, SessionTypeEnum.P2P.getValue());
    }

    /**
     * 展示好友推荐列表
     */
    @Override
    public void showRecommendFriends(FriendRecommendResponse response) {

        // Precondition: getData() returns a non-null list, since its size is logged and it is
        // copied without a check.
        List<FriendRecommendResponse.FriendRecommendInfo> list = response.getData();
        LogUtil.debug("debug_log", "FriendRecommendActivity--> size = " + list.size());
        updateList(list);
    }

    private void updateList(List<FriendRecommendResponse.FriendRecommendInfo> list) {
        // Clearing and adding in place keeps the adapter's reference valid before the full notify.
        recommendList.clear();
        recommendList.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
