/*
 * Lets the user choose a chat to share into and hands that choice back to the caller as an
 * activity result. Recent contacts are listed below a header with three entries, Connections,
 * group chat and search, and each entry opens another picker for a result under its own request
 * code. Tapping a recent contact returns its session_id and session_type after a confirm dialog,
 * while onActivityResult relays a child picker's answer and finishes. The share text travels under
 * the "type" extra and the chat type under "chat_type", which defaults to 1 when absent.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caij.rvadapter.a.b;
import com.caij.rvadapter.b_2;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.im.item.RecentContactItem;
import com.obvolio.radar.tv.present.chat.RecentContactLoader;
import com.obvolio.radar.tv.present.im.search.RecentContactView;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.RepostContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.im.IMContactSelectSearchActivity;
import com.obvolio.radar.tv.ui.activity.im.SelectTeamActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class RecentContactSelectActivity extends BaseActivity implements View.OnClickListener, b_2, RecentContactView{

    @BindView(R.id.recycler_view_init)
    RecyclerView recyclerViewInit;

    private RecentContactLoader presenter;

    private b<RecentContactWrap> adapter;
    /**
     * Wraps adapter and puts the inflated header view ahead of its rows, so every position the
     * recycler reports is shifted by the header count.
     */
    private HeaderRecyclerAdapter headerAdapter;

    /**
     * Puts the share content under "type" and the chat type under "chat_type", the same keys
     * onCreate and onClick read back to forward them to the group and search pickers.
     */
    public static Intent newIntent(Context context,  int chatType, String shareContent) {
        return new Intent(context, RecentContactSelectActivity.class)
                .putExtra("type", shareContent)
                .putExtra("chat_type", chatType);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_contact_select);
        ButterKnife.bind(this);
        NavigationView navigationView = (NavigationView)findViewById(R.id.navigation);
        navigationView.setTitle("Select");

        recyclerViewInit.setLayoutManager(new LinearLayoutManager(this));
        // Inflating with the recycler as parent but not attaching gives the header correct layout
        // params, while the header adapter is what actually places it in the list.
        View view = getLayoutInflater().inflate(R.layout.view_head_select_recent_contact, recyclerViewInit, false);
        view.findViewById(R.id.ll_connects).setOnClickListener(this);
        view.findViewById(R.id.ll_group_chat).setOnClickListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        headerAdapter = new HeaderRecyclerAdapter();

        adapter = new b<>(this);
        adapter.a(new RecentContactItem(null));
        adapter.a(this);

        // The header and the wrapped item adapter are both set up before setAdapter, so the
        // recycler's first layout already shows the header entries.
        headerAdapter.addHeaderView(view);
        headerAdapter.setWrappedAdapter(adapter);
        recyclerViewInit.setAdapter(headerAdapter);

        recyclerViewInit.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.spacing_medium, R.dimen.o_margin).colorResId(R.color.conm_div_color)
                .sizeResId(R.dimen.divider_height).build());

        // Falls back to 1 when the launcher omitted chat_type, the same default used when
        // forwarding to SelectTeamActivity.
        int chatType = getIntent().getIntExtra("chat_type", 1);
        // The loader receives this activity as its RecentContactView, the interface declaring
        // showRecentContacts, and its subscriptions start only after the adapter exists.
        presenter = new RecentContactLoader(this, chatType);
        presenter.initSubscriptions();
    }

    @Override
    public void showRecentContacts(List<RecentContactWrap> contacts) {
        // Signals a full data change, so every row is rebound rather than only the changed ones.
        adapter.a(contacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each header entry starts a picker under its own request code, which onActivityResult
        // uses to tell the answers apart: 1002 for Connections, 1001 for group chat, 1004 for
        // search.
        switch (v.getId()) {
            case R.id.ll_connects:
                RepostContactSelectActivity.start(this,
                        ContactOptions.create(null, 100, "Connections"), 1002, 2);
                break;
            case R.id.ll_group_chat:
                startActivityForResult(SelectTeamActivity.createIntent(this,
                        getIntent().getIntExtra("chat_type",
                                1), getIntent().getStringExtra("type")), 1001);
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, IMContactSelectSearchActivity.class);
                intent.putExtra("type", getIntent().getStringExtra("type"));

                // The shared-element transition animates the tapped search entry into the view
                // named "transit_view" in the search screen; ActivityCompat starts it without the
                // animation on platforms lacking transitions.
                ActivityCompat.startActivityForResult(this, intent, 1004,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "transit_view").toBundle());
                break;
        }
    }

    /**
     * The position includes the header rows, so the header count is subtracted first: with one
     * header, tapping position 1 reads item 0. The result is set only when the dialog's listener
     * runs, so otherwise this screen stays open.
     */
    @Override
    public void a(View view, int position) {
        final RecentContact contact = adapter.a(position - headerAdapter.getHeaderCount()).recentContact;
        ImUtil.showSendConfirm(this, contact.getContactId(), contact.getSessionType(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("session_id", contact.getContactId());
                // The session type is sent as its int value, which is how every branch of
                // onActivityResult reports it too.
                intent.putExtra("session_type", contact.getSessionType().getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, falls through and leaves this screen
        // open.
        if (resultCode == RESULT_OK) {
            // An answer under request 1000 is reported as a one-to-one (P2P) session.
            if (requestCode == 1000) {
                String id = data.getStringExtra("session_id");
                Intent intent = new Intent();
                intent.putExtra("session_id", id);
                intent.putExtra("session_type", SessionTypeEnum.P2P.getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (requestCode == 1001) {
                String id = data.getStringExtra("session_id");
                Intent intent = new Intent();
                intent.putExtra("session_id", id);
                intent.putExtra("session_type", SessionTypeEnum.Team.getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (requestCode == 1002) {
                // The Connections picker returns a list of ids under RESULT_DATA; it is forwarded
                // as session_ids with result code 1000 instead of RESULT_OK, so a caller checking
                // only RESULT_OK will not see it, and an empty list keeps this screen open.
                ArrayList<String> result =  data.getStringArrayListExtra("RESULT_DATA");
                if (result.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("session_ids", result);
                    setResult(1000, intent);
                    finish();
                }
            } else if (requestCode == 1004) {
                // The search picker's answer is also reported with the Team session type.
                String id = data.getStringExtra("session_id");
                Intent intent = new Intent();
                intent.putExtra("session_id", id);
                intent.putExtra("session_type", SessionTypeEnum.Team.getValue());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
