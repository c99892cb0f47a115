/*
 * Shows one plain ListView whose rows are the callback's items followed by every friend as a
 * ContactItem3 row. reload rebuilds the shared rows list from both sources and notifies the
 * adapter. It runs on setCallback, on view creation and whenever the blacklist manager reports
 * friends added or deleted. The friend observer is registered in onCreateView and dropped in
 * onDestroyView, so updates arrive only while the view exists. A click on a friend row opens a
 * one-to-one session, and other rows go to the callback.
 */
package com.obvolio.radar.tv.present.uikit.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.common.fragment.BaseContactFragment;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem3;
import com.obvolio.radar.tv.present.uikit.contact.core.model.ItemContext;
import com.obvolio.radar.tv.present.uikit.contact.core.provider.ContactProvider;
import com.obvolio.radar.tv.present.uikit.contact.core.viewholder.ContactViewHolder;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts screen's list: the screen's function rows on top, then the user's friends; a friend
 * opens the one-to-one chat. Reloads when friends change.
 */
public class ContactListFragment extends BaseContactFragment {

    /**
     * Supplies the top rows, their view holder class and their click handling; while it is null
     * only friends are shown.
     */
    private ContactCallback callback;
    private final List<ContactItem2> rows = new ArrayList<>();
    private Adapter adapter;

    /**
     * Either change reloads the whole list; the account lists passed in are not looked at.
     */
    private final BlacklistManager.FriendListListener friendListener = new BlacklistManager.FriendListListener() {
        @Override
        public void onFriendsAdded(List<String> accounts) {
            reload();
        }

        @Override
        public void onFriendsDeleted(List<String> accounts) {
            reload();
        }
    };

    public void setCallback(ContactCallback callback) {
        this.callback = callback;
        reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new Adapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactItem2 item = rows.get(position);
                if (item instanceof ContactItem3) {
                    ImUtil.openSession(getActivity(), ((ContactItem3) item).getContact().getId(), SessionTypeEnum.P2P.getValue());
                } else if (callback != null) {
                    callback.onItemClick(view, item);
                }
            }
        });
        // Registered with true here and with false in onDestroyView, using the same listener
        // instance both times.
        BlacklistManager.getInstance().registerObserver(friendListener, true);
        // setCallback may run before the view exists, when reload stores rows but has no adapter
        // to notify; this call fills the new list with current data.
        reload();
        return list;
    }

    @Override
    public void onDestroyView() {
        BlacklistManager.getInstance().registerObserver(friendListener, false);
        super.onDestroyView();
    }

    /**
     * Clearing first means repeated calls never duplicate rows. Friend rows are fetched with a
     * null spec, so every friend is listed. Without an adapter yet, the rows are only stored.
     */
    public void reload() {
        rows.clear();
        if (callback != null) {
            rows.addAll(callback.getItems());
        }
        rows.addAll(new ContactProvider(ContactProvider.TYPE_FRIENDS).provide(null));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactItem2 item = rows.get(position);
            // Each call makes a new holder of the callback's class and ignores convertView. The
            // class needs an accessible no-argument constructor; any failure is rethrown as
            // IllegalStateException.
            if (!(item instanceof ContactItem3) && callback != null && callback.getItemClass() != null) {
                try {
                    ContactViewHolder holder = callback.getItemClass().newInstance();
                    View v = holder.createView(LayoutInflater.from(getActivity()));
                    holder.bindData(new ItemContext(getActivity()), position, item);
                    return v;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            // Friend rows, and every row when no holder class is given, become a padded TextView
            // showing the row's label.
            TextView name = new TextView(getActivity());
            name.setPadding(32, 32, 32, 32);
            name.setText(item.getLabel());
            return name;
        }
    }
}
