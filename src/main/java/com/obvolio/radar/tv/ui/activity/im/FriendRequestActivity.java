/*
 * Lists incoming friend requests, one FriendMessageWrap per account with its system messages. From
 * the list the user can open a request in a chat screen, delete it with a long press, or enter
 * edit mode to check several and accept or ignore them together. FriendVerifyPresenter loads the
 * requests and sends changes back through the FriendMessageView callbacks, while this activity
 * changes wrap state directly for chat results. A wrap counts as pending when the status of its
 * first system message is init, and only pending wraps take part in select-all. The wraps' isCheck
 * flags drive the select-all icon and the enabled state of the accept and ignore buttons.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.present.chat.FriendVerifyPresenter;
import com.obvolio.radar.tv.present.im.search.FriendMessageView;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.FriendRequestAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestActivity extends BaseActivity implements View.OnClickListener, FriendMessageView, OnItemClickListener, OnItemLongClickListener {

    @BindView(R.id.x_recycler_view)
    XRecyclerView xRecyclerView;

    @BindView(R.id.tv_ignore)
    TextView tvIgnore;

    @BindView(R.id.tv_accept)
    TextView tvAccept;

    @BindView(R.id.ll_action_bottom)
    LinearLayout llActionBottom;


    @BindView(R.id.navigation_middle_tv)
    TextView navigationMiddleTv;


    @BindView(R.id.navigation_right_tv)
    TextView navigationRightTv;

    @BindView(R.id.iv_all)
    ImageView ivAll;

    @BindView(R.id.ll_all)
    LinearLayout llAll;

    private FriendVerifyPresenter presenter;

    private FriendRequestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen slides in; finish() plays the matching exit
        // animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        ButterKnife.bind(this);
        navigationMiddleTv.setText(getString(R.string.friend_request));
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));

        adapter = new FriendRequestAdapter(this);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        xRecyclerView.setFooterState(3);

        presenter = new FriendVerifyPresenter(this);
        presenter.registerObservers();
        // Observers are registered before the first load, and onDestroy's detach ends the
        // presenter's work.
        presenter.loadFriendMessages();

        navigationRightTv.setText(getString(R.string.edit));
        // The select-all row stays hidden until enterEditMode shows it.
        llAll.setVisibility(View.GONE);

        xRecyclerView.getRecyclerView().addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin)
                .colorResId(R.color.conm_div_color)
                .sizeResId(R.dimen.divider_height)
                .build());
    }


    @Override
    protected void onResume() {
        super.onResume();

        presenter.clearP2pSession();
    }


    @Override
    protected void onPause() {
        super.onPause();

        presenter.initSubscriptions();
    }

    @Override
    public void showFriendMessages(final List<FriendMessageWrap> wraps) {

        adapter.setItems(wraps);
        adapter.notifyDataSetChanged();


        // Each wrap's account is gathered so that users missing from the info cache can be
        // fetched. The rows are shown first and redrawn when the fetch returns.
        List<String> accounts = new ArrayList<>();
        for (FriendMessageWrap wrap : wraps) {
            accounts.add(wrap.account);
        }

        fetchUnknownUsers(accounts);
    }


    @Override
    public void removeFriendMessageAt(List<FriendMessageWrap> wraps, int position) {
        adapter.setItems(wraps);
        // Only the removed row is animated, so position must index the list as it was before the
        // removal.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void refreshFriendMessages() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detach();
    }


    @Override
    public void onItemClick(View childView, final int position) {
        final FriendMessageWrap wrap = adapter.getItem(position);

        // A checkbox tap does not open the chat. It only recomputes the select-all icon and the
        // action buttons from the wraps' isCheck flags.
        if (childView.getId() == R.id.iv_check) {
            updateActionButtons();
            updateSelectAllState();

            return;
        }

        final Intent intent = AcceptFriendRequestChatActivity.createIntent(this, wrap.account);
        // Request code 100 is matched in onActivityResult, which finds the wrap by the session_id
        // the chat screen returns.
        startActivityForResult(intent, 100);

    }

    // selected only when there is at least one pending request and all pending requests are checked
    private void updateSelectAllState() {
        boolean selectAll = false;
        for (FriendMessageWrap wrap : adapter.getItems()) {
            // Wraps that are not pending are skipped, and each wrap needs at least one system
            // message. For example, pending checked, accepted unchecked and pending checked gives
            // true, while one pending unchecked wrap gives false. A list with no pending wraps
            // also gives false.
            if (wrap.systemMessages.get(0).getStatus() != SystemMessageStatus.init) {
                continue;
            }

            if (!wrap.isCheck) {
                selectAll = false;
                break;
            }

            selectAll = true;
        }

        ivAll.setSelected(selectAll);
    }

    private void updateActionButtons() {
        // Checked wraps of any status count, so one checked wrap is enough to enable both buttons.
        if (getCheckedMessages().size() > 0) {
            tvIgnore.setEnabled(true);
            tvAccept.setEnabled(true);
        } else {
            tvIgnore.setEnabled(false);
            tvAccept.setEnabled(false);
        }
    }

    private List<FriendMessageWrap> getCheckedMessages() {
        List<FriendMessageWrap> wraps = new ArrayList<>();
        for (FriendMessageWrap wrap : adapter.getItems()) {
            if (wrap.isCheck)
                wraps.add(wrap);
        }

        return wraps;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK marks every message of the matching wrap passed. Only the first wrap whose
        // account equals session_id changes; if none match, nothing changes. data must carry
        // session_id.
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            final String sessionId = data.getStringExtra("session_id");
            for (int i = 0; i < adapter.getItems().size(); i++) {
                final FriendMessageWrap wrap = adapter.getItems().get(i);

                if (sessionId.equals(wrap.account)) {
                    for (SystemMessage msg : wrap.systemMessages) {
                        msg.setStatus(SystemMessageStatus.passed);
                    }

                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        } else if (requestCode == 100
                && resultCode == 100) {
            final String sessionId = data.getStringExtra("session_id");
            for (int i = 0; i < adapter.getItems().size(); i++) {
                final FriendMessageWrap wrap = adapter.getItems().get(i);

                if (sessionId.equals(wrap.account)) {
                    for (SystemMessage msg : wrap.systemMessages) {
                        msg.setStatus(SystemMessageStatus.ignored);
                    }

                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    private void fetchUnknownUsers(List<String> accounts) {
        // collect accounts that are not in the user info cache yet
        List<String> unknown = new ArrayList<>();
        for (String uid : accounts) {
            if (!UserInfoCache.getInstance().hasUserInfo(uid)) {
                unknown.add(uid);
            }
        }

        // When every account is already cached, no request is made.
        if (!unknown.isEmpty()) {
            fetchUserInfo(unknown);
        }
    }


    private void fetchUserInfo(List<String> accounts) {
        UserInfoCache.getInstance().fetchUserInfos(accounts, new RequestCallbackWrapper<List<NimUserInfo>>() {


            @Override
            public void onResult(int code, List<NimUserInfo> users, Throwable exception) {

                // Rows are redrawn only after a 200 response with at least one user, so they can
                // show the newly fetched info.
                if (code == 200 && users != null && !users.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(View childView, final int position) {
        final FriendMessageWrap wrap = adapter.getItem(position);

        DialogUtil.showListDialog(this, null, new String[]{getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog has only the delete entry, so any choice deletes the wrap at the
                // position captured when the press began.
                presenter.deleteWrap(wrap, position);
            }
        });

        // Returning true reports that the long press was handled.
        return true;
    }

    private void enterEditMode() {
        navigationRightTv.setText(getString(R.string.common_button_cancel));
        llActionBottom.setVisibility(View.VISIBLE);
        llAll.setVisibility(View.VISIBLE);
        updateActionButtons();
        adapter.setSelectionMode(true);
    }

    private void exitEditMode() {
        navigationRightTv.setText(getString(R.string.edit));
        llActionBottom.setVisibility(View.GONE);
        llAll.setVisibility(View.GONE);

        // Flags are cleared before selection mode is turned off, so checks do not carry over into
        // the next edit session.
        uncheckAll();

        adapter.setSelectionMode(false);
    }

    private void uncheckAll() {
        for (FriendMessageWrap wrap : adapter.getItems()) {
            wrap.isCheck = false;
        }

        ivAll.setSelected(false);
    }

    @Override
    @OnClick({R.id.navigation_left_iv, R.id.ll_all, R.id.navigation_right_tv, R.id.tv_ignore, R.id.tv_accept})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_left_iv:
                finish();
                break;
            case R.id.ll_all:
                // The row's own selected state is toggled, but updateSelectAllState then sets
                // ivAll from the data. With no pending wraps, ivAll stays unselected.
                view.setSelected(!view.isSelected());

                if (view.isSelected()) {
                    selectAllPending();
                } else
                    deselectAllPending();
                updateSelectAllState();
                updateActionButtons();

                break;
            case R.id.navigation_right_tv:
                // With nothing in the list, the edit toggle does nothing.
                if (adapter.getItemCount() == 0)
                    return;

                if (!adapter.isSelectionMode()) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
                break;

            case R.id.tv_ignore:
                // Checked wraps are collected before exitEditMode clears every isCheck flag;
                // swapping these two lines would send an empty list.
                presenter.ignoreWraps(getCheckedMessages());

                exitEditMode();
                break;
            case R.id.tv_accept:
                presenter.acceptRequests(getCheckedMessages());

                exitEditMode();
                break;
        }
    }

    private void deselectAllPending() {
        for (FriendMessageWrap wrap : adapter.getItems()) {
            // Wraps that are not pending keep their flag, as in selectAllPending.
            if (wrap.systemMessages.get(0).getStatus() != SystemMessageStatus.init) {
                continue;
            }

            wrap.isCheck = false;
        }

        adapter.notifyDataSetChanged();
    }

    private void selectAllPending() {
        for (FriendMessageWrap wrap : adapter.getItems()) {
            if (wrap.systemMessages.get(0).getStatus() != SystemMessageStatus.init) {
                continue;
            }

            wrap.isCheck = true;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }


}
