/*
 * Shows the user's message list in a RecyclerView and keeps an empty-state image in step with it.
 * MessageListPresenter loads and changes the data and calls back into the MessageListView methods
 * here, which update the adapter. The navigation's right text marks everything read, a tap opens
 * RoomMessageActivity for the message's room, and a long press offers deletion through the
 * presenter. The presenter is detached in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.present.message2.MessageListPresenter;
import com.obvolio.radar.tv.present.message.MessageListView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.ConversationAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.List;

public class ConversationActivity extends BaseActivity implements MessageListView,
        NavigationView.NavigationListener, OnItemClickListener, OnItemLongClickListener {

    private MessageListPresenter presenter;
    private ConversationAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        NavigationView navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setTitle(getResources().getString(R.string.message));
        navigation.setRightText("Read all");
        navigation.setClickCallback(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.iv_no_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConversationAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.conversation_divider_color))
                .sizeResId(R.dimen.divider_height)
                .build());
        // Created last so that any callbacks triggered by initSubscriptions find the adapter and
        // empty view ready.
        presenter = new MessageListPresenter(this);
        presenter.initSubscriptions();
    }

    @Override
    public void showError(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    public void showMessageList(List<Message> list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        // A null list also counts as empty, so the placeholder image is shown.
        if (list != null && list.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAllMessagesRead() {
        // Marks messages read only in the local copies, stamping the current time in milliseconds
        // as a string; the adapter is refreshed once afterwards.
        for (Message message : (List<Message>) adapter.getItems()) {
            message.setRead_time(String.valueOf(System.currentTimeMillis()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeMessage(Message message, int position) {
        // The removal must come before notifyItemRemoved, and position must be the row the message
        // occupied, or the list animation goes out of step with the data.
        adapter.removeItem(message);
        adapter.notifyItemRemoved(position);
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomEntered(Integer roomId) {
        List<Message> list = adapter.getItems();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Message message = list.get(i);
            // A message's type holds its room id as text, so roomId 12 matches type "12"; only the
            // matching rows get a read time and a targeted refresh.
            if (message.getType().equals(String.valueOf(roomId))) {
                message.setRead_time(String.valueOf(System.currentTimeMillis()));
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
        presenter.markAllRead();
    }

    @Override
    public void onRightIcon2Click() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // This reverses the match in onRoomEntered: type is parsed back to an int room id, so a
        // non-numeric type would throw NumberFormatException.
        Message message = (Message) adapter.getItem(position);
        startActivity(RoomMessageActivity.newIntent(this,
                Integer.parseInt(message.getType())));
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {
        // The only option is Delete, so which is not checked.
        DialogUtil.showListDialog(this, null, new String[]{"Delete"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the position captured when the long press happened; the item is
                        // looked up only once Delete is chosen.
                        presenter.deleteMessage((Message) adapter.getItem(position), position);
                    }
                });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

}
