/*
 * Shows fetched contacts as rows with a team avatar and name, and reports taps to an optional
 * PositionCallback. refresh starts a LoadContactsTask, which runs a ContactFetcher over a query on
 * the contact provider off the main thread. The fetcher hands data back through onData2,
 * publishProgress moves it to the main thread, and updateContactList swaps contactList in and
 * redraws. Running tasks stay in loadTasks until they finish or are cancelled. Each bound row
 * first shows the contact id and a default icon, then TeamAvatarCache fills in the team name and
 * bitmap.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactDataSource;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactFetcher;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactInfo;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactItemProvider;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactQuery;
import com.obvolio.radar.tv.present.uikit.contact.core.query.ContactFilterSpec;
import com.obvolio.radar.tv.present.uikit.contact.core.source.ContactSource;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem3;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItemFilter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.chat.TeamAvatarCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表adapter
 */
public class RecentContactAdapter3 extends RecyclerView.Adapter {

    private Context context;

    private ContactItemProvider contactProvider;
    private ContactItemFilter contactFilter;
    private ContactSource contactSource;
    private PositionCallback itemClickListener;
    private ContactDataSource contactList;

    /**
     * Holds tasks started by fetchContacts that have not yet finished or been cancelled; each task
     * removes itself in onPostExecute or onCancelled.
     */
    private final List<LoadContactsTask> loadTasks;

    private void removeLoadTask(LoadContactsTask loadTask) {
        loadTasks.remove(loadTask);
    }


    /**
     * Raw AsyncTask: doInBackground forwards the Void[] given to execute to runInBackground, and
     * its progress values are the pair published by onData2.
     */
    private class LoadContactsTask extends AsyncTask
            implements ContactFetcher.ContactFetchCallback {
        final ContactFetcher fetcher;

        public LoadContactsTask(ContactFetcher fetcher) {
            // Registering as the fetcher's callback before any fetch lets onData2 and shouldCancel
            // reach this task.
            fetcher.setCallback(this);
            this.fetcher = fetcher;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runInBackground((Void[]) objects);
        }

        protected Void runInBackground(Void... voids) {
            fetcher.fetch(new ContactQuery(contactProvider));
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            LogUtil.debug("debug_log", "TeamAdapter --> onProgressUpdate() ");
            // Values arrive in the order publishProgress received them: the data source first,
            // then the delay flag.
            ContactDataSource dataSource = (ContactDataSource) values[0];
            boolean isDelay = (boolean) values[1];
            // AsyncTask runs onProgressUpdate on the main thread, so replacing the list and
            // notifying RecyclerView happen there even though the fetch runs in the background.
            updateContactList(dataSource);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The result is always null because runInBackground returns null; only the task's
            // removal from loadTasks matters.
            handleResult((Void) o);
        }

        protected void handleResult(Void v) {
            LogUtil.debug("debug_log", "TeamAdapter --> onPostExecute() ");
            removeLoadTask(this);
        }

        @Override
        protected void onCancelled() {
            removeLoadTask(this);
            LogUtil.debug("debug_log", "TeamAdapter --> onCancelled() ");
        }

        @Override
        public boolean shouldCancel(ContactFetcher contactFetcher) {
            // Lets the fetcher stop early once cancel has been called on this task.
            return isCancelled();
        }

        @Override
        public void onData2(ContactFetcher fetcher, ContactDataSource contacts, boolean isResultDelay) {
            LogUtil.debug("debug_log", "TeamAdapter --> onData() ");
            // Each call republishes a whole data source, which then replaces the shown list.
            publishProgress(contacts, isResultDelay);
        }
    }

    private void applyLetterIndex(Map<String, Integer> letterIndex) {
    }

    private void updateContactList(ContactDataSource contacts) {
        this.contactList = contacts;
        applyLetterIndex(contacts.getIndexes());
        notifyDataSetChanged();
    }

    public ContactDataSource getContactList() {
        return this.contactList;
    }

    @Override
    public int getItemCount() {
        // Stays empty until a load has delivered data.
        return contactList != null ? contactList.getCount() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((RecentContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public static class RecentContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Weak, so a holder does not keep the adapter alive; onClick does nothing once the adapter
         * has been collected.
         */
        private WeakReference<RecentContactAdapter3> adapterRef;

        private ImageView avatarView;

        private TextView nameView;
        private TextView messageView;
        private TextView timeView;


        public RecentContactViewHolder(View view, RecentContactAdapter3 adapter) {
            super(view);
            adapterRef = new WeakReference<>(adapter);
            avatarView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            messageView = (TextView) view.findViewById(R.id.tv_message);
            timeView = (TextView) view.findViewById(R.id.tv_time);

            // The message and time fields are hidden once at creation, and binding never shows
            // them.
            messageView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            RecentContactAdapter3 adapter = adapterRef.get();
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the item is being
            // removed or before layout, and such taps are dropped.
            int position = getAdapterPosition();
            if (adapter != null && position != -1 && adapter.itemClickListener != null) {
                if (v == itemView) {
                    adapter.itemClickListener.onPositionSelected(position);
                }
            }
        }
    }

    public RecentContactAdapter3(Context context, ContactItemProvider contactProvider,
                                 ContactSource contactSource) {
        this.loadTasks = new ArrayList<>();
        this.context = context;
        this.contactProvider = contactProvider;
        this.contactSource = contactSource;
    }

    public void setItemClickListener(PositionCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RecentContactViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent_contact, parent, false);
        return new RecentContactViewHolder(view, this);
    }

    public void bindItemViewHolder(final RecentContactViewHolder viewHolder, int position) {
        // Items are cast to ContactItem3, and the holder is not updated for a null item.
        ContactItem3 item = (ContactItem3) contactList.getItem(position);
        if (item != null) {
            ContactInfo contactInfo = item.getContact();
            viewHolder.nameView.setTag(contactInfo.getContactId());
            viewHolder.avatarView.setTag(contactInfo.getContactId());

            // The contact id and the default group icon are shown at once, so a recycled row does
            // not display its previous contact while the avatar loads.
            viewHolder.nameView.setText(contactInfo.getContactId());
            viewHolder.avatarView.setImageResource(R.drawable.icon_group_chat_default);

            // the tag guards against a recycled holder receiving a late result
            TeamAvatarCache.getInstance().loadAvatar(contactInfo.getContactId(), new TeamAvatarCache.AvatarListener() {
                @Override
                public void onAvatarLoaded(String tId, String teamName, Bitmap bitmap) {
                    if (tId.equals(viewHolder.nameView.getTag())) {
                        viewHolder.nameView.setText(teamName);
                        viewHolder.avatarView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Fetches only on first entry or when the list is not loaded or is empty, and returns whether
     * a fetch was started. Running tasks are not cancelled on this path.
     */
    public final boolean refresh(boolean isFirstEnter) {
        if (isFirstEnter || this.isContactListEmpty()) {
            fetchContacts(null, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * With cancelRunning true, every tracked task is cancelled with interruption before a new one
     * starts, and those tasks later leave loadTasks through onCancelled. A null filter spec is
     * passed to the fetcher as is.
     */
    private void fetchContacts(ContactFilterSpec contactFilterSpec, boolean cancelRunning) {

        if (cancelRunning) {
            for (LoadContactsTask task : this.loadTasks) {
                task.cancel(true);
            }
        }

        LoadContactsTask task = new LoadContactsTask(new ContactFetcher(contactFilterSpec, contactSource, contactFilter));
        task.execute(new Void[0]);
        this.loadTasks.add(task);
    }

    public boolean isContactListEmpty() {
        // A list that has not been loaded yet counts as empty.
        return this.contactList != null ? this.contactList.isEmpty() : true;
    }
}
