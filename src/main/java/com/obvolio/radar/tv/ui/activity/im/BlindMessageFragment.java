/*
 * Shows the recent-contact list in its own layout, driven by a RecentContactsPresenter that
 * createPresenter builds and also keeps in a field. initAdapter attaches a DefaultAdapter to the
 * inherited recyclerView, sends its clicks and long clicks back to this fragment, and refreshes
 * the empty view after any data change. The navigation bar gets a title and a "more" icon, and the
 * left icon is hidden. onNewChatClick opens a one-item dialog whose "Read All" choice marks
 * everything read through the presenter. Opening a contact starts its session with the settings
 * action.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.chat.RecentContactPresenter;
import com.obvolio.radar.tv.present.chat.RecentContactsPresenter;
import com.obvolio.radar.tv.ui.adapter.DefaultAdapter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class BlindMessageFragment extends RecentContactFragment {

    // presenter
    private RecentContactsPresenter recentContactsPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_conversation_blind, container, false);
        // Binding has to follow inflation so the fragment's annotated view fields resolve inside
        // this layout.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected RecentContactPresenter createPresenter() {
        recentContactsPresenter = new RecentContactsPresenter(this);
        return recentContactsPresenter;
    }

    @Override
    protected void initAdapter() {
        adapter = new DefaultAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // Every notification kind calls updateEmptyView: range changes with or without payload,
        // inserts, removes, moves and full onChanged. The empty view therefore stays correct
        // whichever notify method the adapter uses.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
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

            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });

        // Draws a horizontal divider between rows, inset by the two margin dimensions, with its
        // colour and thickness taken from resources.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin)
                .colorResId(R.color.conm_div_color)
                .sizeResId(R.dimen.divider_height)
                .build());
    }

    /**
     * Left empty, so this fragment binds no extra view events.
     */
    @Override
    protected void bindEvents(View view) {
    }

    @Override
    protected void initNavigation(View view) {
        // The parent sets up the navigation first, and the lines below then override its title,
        // right icon and left icon visibility.
        super.initNavigation(view);
        /**
         * 标题
         */
        navigationMiddleTv.setText(getString(R.string.blind_messages));

        /**
         * 更多
         */
        navigationRightIv.setImageResource(R.drawable.icon_more);

        // Hides the left navigation icon so the bar shows no left action.
        navigationLeftIv.setVisibility(View.GONE);

        navigation.setVisibility(View.VISIBLE);
    }

    private void onReadAll() {
        recentContactsPresenter.markAllRead();
    }

    /**
     * Left empty, so unread-count updates from the presenter are ignored on this screen.
     */
    @Override
    public void setUnreadCount(int unreadCount) {
    }

    /**
     * Left empty, so the presenter cannot change the title or the hint, and loading state is
     * ignored.
     */
    @Override
    public void showTitle(String title) {
    }

    @Override
    public void showHint(String title) {
    }

    @Override
    public void setLoading(boolean enable) {
    }

    @Override
    public void onNewChatClick() {
        // The dialog has no title and one item. The click handler ignores "which" because that
        // item is the only choice.
        DialogUtil.showListDialogWithCancel(getActivity(),
                null,
                new String[]{"Read All"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onReadAll();
                    }
                },
                null,
                null);
    }

    @Override
    protected void openSession(RecentContact m) {
        // Opens the contact's session by contact id and the int value of its session type, with
        // ImUtil.ACTION_OPEN_SETTING as the action.
        ImUtil.openSessionByAction(getActivity(), m.getContactId(), m.getSessionType().getValue(), ImUtil.ACTION_OPEN_SETTING);
    }

}
