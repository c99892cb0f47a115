/*
 * Shows contact search results as a mixed list of label rows and user rows, with the view type
 * taken from each SearchItem. A user row shows avatar, nickname and, for uids in the
 * BlacklistManager, a checkbox. A ContactItemFilter decides which users are disabled, and
 * selectedUids records which are checked. Callers change that set through addSelectedUid and
 * removeSelectedUid, and binding only reads it. Clicks on enabled user rows report their position
 * to the PositionCallback.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.contactsearch.SearchItem;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.contact.core.helper.ContactItemBuilder;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem3;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItemFilter;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.util.ImageUrlUtils;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.HashSet;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PositionCallback listener;
    private List<SearchItem> items;
    private Context context;
    /**
     * Uids currently checked; being a HashSet, adding the same uid twice keeps a single entry.
     */
    private HashSet<String> selectedUids = new HashSet<>();
    /**
     * Stays null until setFilter is called, which makes every row selectable.
     */
    private ContactItemFilter contactFilter;

    public SearchResultAdapter(Context context, List<SearchItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(PositionCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 marks a section label; every other type, including type 2 used by getContactItem,
        // gets a search result row.
        if (viewType == 1) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_new_chat_label_holder, parent, false);
            holder = new LabelHolder(root);
        } else {
            View root = LayoutInflater.from(context).inflate(R.layout.item_new_chat_search, parent, false);
            holder = new SearchResultHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SearchItem searchItem = items.get(position);
        if (searchItem != null) {
            if (holder instanceof LabelHolder) {
                ((LabelHolder) holder).labelView.setText(searchItem.getLabel());
            }
            if (holder instanceof SearchResultHolder) {
                // Result rows need a bean here, because room is used below without a null check.
                RoomSearchBean room = searchItem.getBean();
                SearchResultHolder labelHolder = (SearchResultHolder) holder;
                Glide.with(context).load(ImageUrlUtils.toImageUrl(room.getUserImg())).placeholder(R.drawable.icon_user_round_default)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation(context)})
                        .into(labelHolder.avatarView);
                labelHolder.nicknameView.setText(room.getUname());
                // Computed once per bind; the click listener below captures this value and
                // position, so they reflect the state when the row was last bound.
                final boolean isDisabled = !isSelectable(position);
                // The checkbox only shows for blacklisted uids, and disabled wins over selected: a
                // filtered uid that is also in selectedUids still gets the grey checked box. Other
                // rows use GONE so the checkbox takes no space.
                if (BlacklistManager.getInstance().contains(room.getUid())) {
                    labelHolder.selectView.setVisibility(View.VISIBLE);
                    if (isDisabled) {
                        labelHolder.selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                    } else if (selectedUids.contains(room.getUid())) {
                        labelHolder.selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
                    } else {
                        labelHolder.selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
                    }
                } else {
                    labelHolder.selectView.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled rows ignore clicks, and so does every row while no listener is
                        // set.
                        if (listener != null && !isDisabled) {
                            listener.onPositionSelected(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    final public void setFilter(ContactItemFilter filter) {
        contactFilter = filter;
    }

    // Items without a bean or without a filter are always selectable.
    public boolean isSelectable(int position) {
        RoomSearchBean room = items.get(position).getBean();
        // Negates the filter's answer: if filter returns true for a uid, that row is not
        // selectable, so a filter that rejects "u1" disables u1's row.
        return room != null && contactFilter != null && room != null ? !contactFilter.filter(room.getUid()) : true;
    }

    public ContactItem3 getContactItem(int position) {
        // A null or empty list returns null; otherwise position must be within the list.
        if (items != null && items.size() > 0) {
            SearchItem searchItem = items.get(position);
            // Only type 2 items become contacts; labels, other types and uids the user info
            // provider returns no info for all give null.
            if (searchItem.getType() == 2) {
                RoomSearchBean room = searchItem.getBean();
                UserInfoProvider.UserInfo info = CurrentUser.getUserInfoProvider().getUserInfo(room.getUid());
                return info != null ? new ContactItem3(ContactItemBuilder.fromUserInfo(info), 1) : null;
            }
        }
        return null;
    }

    /**
     * Returns the live set rather than a copy, so changes made through it show up on the next
     * bind.
     */
    public HashSet<String> getSelectedUids() {
        return selectedUids;
    }

    final public void addSelectedUid(String uid) {
        selectedUids.add(uid);
    }

    final public void removeSelectedUid(String uid) {
        selectedUids.remove(uid);
    }

    public static class LabelHolder extends RecyclerView.ViewHolder {

        private TextView labelView;

        public LabelHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.new_chat_label);
        }
    }

    public static class SearchResultHolder extends RecyclerView.ViewHolder {

        protected ImageView selectView;
        protected ImageView avatarView;
        protected TextView nicknameView;

        public SearchResultHolder(View itemView) {
            super(itemView);
            selectView = (ImageView) itemView.findViewById(R.id.imgSelect);
            avatarView = (ImageView) itemView.findViewById(R.id.img_head);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
        }
    }
}
