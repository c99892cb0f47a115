/*
 * Lists the streams for one hashtag. The tag comes in the intent extra "obj" and titles the
 * navigation bar. With every '#' removed, it is given to HashTagPresenter, which delivers results
 * to showFeaturedItems. Each delivery replaces the adapter with a new one that holds the items.
 * Tapping an item passes it to SdkLauncher.goPullStream, but only when the network is available.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.discover2.FeaturedView;
import com.obvolio.radar.tv.present.discover3.HashTagPresenter;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.ui.adapter.ExcludedUidAdapter;
import com.obvolio.radar.tv.ui.adapter.FeaturedAdapter;
import com.obvolio.radar.tv.ui.adapter.FeaturedAdapter2;
import com.obvolio.radar.tv.ui.view.NavigationView;

import java.util.List;

public class HashTagStreamActivity extends BaseActivity implements FeaturedView,
        FeaturedAdapter.FeaturedClickListener, FeaturedAdapter2.OnFeaturedItemClickListener,
        NavigationView.NavigationListener {

    private RecyclerView recyclerView;
    private ExcludedUidAdapter adapter;
    private HashTagPresenter presenter;
    private String hashTag;

    public static Intent createIntent(Context context,String hashTag){
        return new Intent(context,HashTagStreamActivity.class).putExtra("obj",hashTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag_stream);

        hashTag = getIntent().getStringExtra("obj");
        NavigationView navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setClickCallback(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The first adapter gets no item list, so it stands in only until the presenter delivers
        // items.
        adapter = new ExcludedUidAdapter(this,null,null,this,hashTag);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        navigation.setTitle(hashTag);

        // The intent must carry the tag, because replace is called on it directly. Every '#' is
        // removed, so "#music" becomes "music".
        presenter = new HashTagPresenter(this, hashTag.replace("#",""));
        presenter.initSubscriptions();

    }

    /**
     * Clicks on the left button, the right button and the second right icon are all ignored.
     */
    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onRightIcon2Click() {

    }

    @Override
    public void showFeaturedItems(List<FeaturedItemInfo> items) {
        // Each delivery builds a fresh adapter rather than updating the old one, so the whole list
        // is replaced.
        adapter = new ExcludedUidAdapter(this,null,items,this,hashTag);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void openHashTag(String hashTag) {
        // Opens another hashtag page unless it is the one already shown
        if (this.hashTag.equalsIgnoreCase(hashTag)) {
            return;
        }
        startActivity(createIntent(this, hashTag));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onItemClick(View view, FeaturedItemInfo info) {
        // Taps made while offline do nothing, with no message to the user.
        if(NetworkState.isNetworkAvailable(this)){
            SdkLauncher.goPullStream(this, info);
        }
    }
}
