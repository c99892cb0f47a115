/*
 * Shows one room's chat history with an unread-chat badge, and lets the user copy or delete
 * messages and open image messages. A RoomMessagePresenter built from the "type" extra loads the
 * messages and calls back through the RoomMessageView methods. It fills a ChatMessageAdapter that
 * sits under a HeaderRecyclerAdapter whose only header is a LoadMoreView. Because of that header,
 * every row position is one more than the message's index in the adapter. Scrolling to the top
 * asks the presenter for the next older page, and the shared UnreadManager singleton pushes unread
 * totals to the badge.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.present.message2.RoomMessagePresenter;
import com.obvolio.radar.tv.present.message.RoomMessageView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ImagePreActivity;
import com.obvolio.radar.tv.ui.adapter.ChatMessageAdapter;
import com.obvolio.radar.tv.ui.adapter.ConversationAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.LoadMoreView;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.UnreadManager;

import java.util.List;

public class RoomMessageActivity extends BaseActivity implements View.OnClickListener, RoomMessageView,
        NavigationView.NavigationListener, OnItemClickListener, OnItemLongClickListener,
        UnreadManager.UnreadListener {

    private RecyclerView recyclerView;
    private ChatMessageAdapter adapter;
    /**
     * Created only after initViews, so any view callback from the presenter finds the adapter and
     * loadMoreView already set.
     */
    private RoomMessagePresenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * Header row at position 0. Its state drives paging: setHasMore sets 1 when more history
     * exists and 3 when it does not, and the scroll listener sets 2 before it requests a page.
     */
    private LoadMoreView loadMoreView;
    private ClipboardManager clipboardManager;
    protected NavigationView navigationView;
    private TextView unreadView;

    /**
     * Builds the launch intent. The int stored under "type" picks the presenter's room and the
     * title; when it is absent, onCreate reads -1.
     */
    public static Intent newIntent(Context ctx, int type) {
        return new Intent(ctx, RoomMessageActivity.class).putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the slide-in animation applies to this activity's entry.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setClickCallback(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        unreadView = (TextView) findViewById(R.id.tv_unread);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Views are built before the presenter exists, because the presenter's callbacks write
        // into adapter, recyclerView and loadMoreView.
        initViews();
        int type = getIntent().getIntExtra("type", -1);
        presenter = new RoomMessagePresenter(this, type);
        // The title map is keyed by the type as a string, so type 2 looks up "2" and the default
        // -1 looks up "-1".
        navigationView.setTitle(ConversationAdapter.titles.get(String.valueOf(type)));
        presenter.initSubscriptions();
        // The singleton keeps this listener until onDestroy removes it. The next line seeds the
        // badge at once, because the listener only reports later changes.
        UnreadManager.getInstance().addUnreadListener(this);
        updateUnreadCount(UnreadManager.getInstance().getTotalUnread());
    }

    /**
     * Any count above zero shows the badge as "Chat(...)" with the count formatted by ImUtil. Zero
     * or a negative count hides the badge entirely.
     */
    protected void updateUnreadCount(int count) {
        if (count > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(String.format("Chat(%s)", ImUtil.formatCount(count)));
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(this);
        loadMoreView = new LoadMoreView(this);
        // Starts in the no-more state, so scrolling to the top does nothing until the presenter
        // calls setHasMore(true).
        loadMoreView.setState(3);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemClickListener(this);
        // Wrapping puts loadMoreView at row 0, which is why the click handlers subtract 1 from
        // positions.
        HeaderRecyclerAdapter headerRecyclerAdapter = new HeaderRecyclerAdapter(adapter);
        headerRecyclerAdapter.addHeaderView(loadMoreView);
        recyclerView.setAdapter(headerRecyclerAdapter);
        setupScrollListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumeRoom();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.enterRoom();
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Row 0 is the header, so this is true when the header is on screen.
                int position = layoutManager.findFirstVisibleItemPosition();
                // load older messages once the top is reached and more are available
                if (position == 0 && loadMoreView.getState() == 1) {
                    // Switching away from state 1 before the request keeps the following scroll
                    // callbacks from asking for the same page again.
                    loadMoreView.setState(2);
                    loadMoreHistory();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void loadMoreHistory() {
        presenter.loadNextPage();
    }

    @Override
    public void showMessages(List<Message> messages) {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        // With the header at row 0, messages fill rows 1..size. For 20 messages this scrolls to
        // row 20, the newest one.
        recyclerView.scrollToPosition(messages.size());
    }

    @Override
    public void setHasMore(boolean hasMore) {
        loadMoreView.setState(hasMore ? 1 : 3);
    }

    @Override
    public void appendMessages(List<Message> messages) {
        // Older pages are inserted before the current items, at index 0.
        adapter.addItems(0, messages);
        adapter.notifyDataSetChanged();
        // Pins the last row of the inserted batch to the top. For 10 older messages they land in
        // rows 1..10, and row 10 is placed at the top edge.
        layoutManager.scrollToPositionWithOffset(messages.size(), 0);
    }

    @Override
    public void showError(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void removeMessage(Message message, int position) {
        // Compares against the last index before the removal, so the update event goes out only
        // when the newest message is the one removed.
        if (position == adapter.getItems().size() - 1) {
            EventBus.getInstance().post("event_message_update", null);
        }
        adapter.removeItem(message);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // Converts the row position to an item index by skipping the header row.
        final Message message = (Message) adapter.getItem(position - 1);
        // Image messages get a one-item dialog with Delete at index 0. Text messages get Copy at 0
        // and Delete at 1.
        if (!TextUtils.isEmpty(message.getImage())) {
            DialogUtil.showListDialog(this, null, new String[]{"Delete"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            presenter.deleteMessage(message, position - 1);
                        }
                    });
        } else {
            DialogUtil.showListDialog(this, null, new String[]{"Copy", "Delete"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                String text = message.getContent();
                                // The URL is appended directly after the content, with no
                                // separator.
                                if (!TextUtils.isEmpty(message.getUrl())) {
                                    text += message.getUrl();
                                }
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
                            } else if (i == 1) {
                                presenter.deleteMessage(message, position - 1);
                            }
                        }
                    });
        }
        // Returning true consumes the long press.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        // Pairs with the registration in onCreate, so the singleton no longer calls back into this
        // destroyed activity.
        UnreadManager.getInstance().removeUnreadListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Uses the same header offset as the long click. Tapping a message without an image does
        // nothing.
        Message message = (Message) adapter.getItem(position - 1);
        if (!TextUtils.isEmpty(message.getImage())) {
            startActivity(ImagePreActivity.start(this, message.getImage()));
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onRightIcon2Click() {
    }

    @Override
    public void onTotalUnreadChanged(int count) {
        updateUnreadCount(count);
    }

    @Override
    public void onOtherUnreadChanged(int count) {
    }

    /**
     * Only the ll_back view is registered here; it follows the same path as the navigation bar's
     * left button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onLeftClick();
                break;
        }
    }
}
