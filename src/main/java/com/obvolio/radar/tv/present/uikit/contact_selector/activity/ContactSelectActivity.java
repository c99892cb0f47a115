/*
 * Lets the user pick friends from the IM friend list, leaves out accounts the option marks as
 * already selected, and returns the chosen accounts with RESULT_OK. The option arrives as a
 * serialized extra, which the static start methods put into the intent before launching for a
 * result. accounts holds the candidates, shown holds those passing the current search in list
 * order, and picked holds the selection, which survives changes to the search text. In single mode
 * a tap returns at once; in multi mode taps toggle rows and the OK button returns.
 */
package com.obvolio.radar.tv.present.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends from the IM friend list. The picked accounts go back as the "RESULT_DATA"
 * string list.
 */
public class ContactSelectActivity extends AppCompatActivity {

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    /** What may be picked. */
    public static class Option implements Serializable {
        public String title;
        public boolean multi = true;
        /**
         * The cap counts already-selected accounts too, so with a maximum of 5 and 2 already
         * selected, only 3 more can be picked.
         */
        public int maxSelectNum = Integer.MAX_VALUE;
        public String maxSelectedTip;
        /**
         * Accounts left out of the candidate list and counted against maxSelectNum.
         */
        public ArrayList<String> alreadySelectedAccounts = new ArrayList<>();
    }

    protected Option option;
    private final List<String> accounts = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    /**
     * The selection is tracked by account rather than by row, because row positions change with
     * each search.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    private static Intent intent(android.content.Context context, Option option, int searchType) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        intent.putExtra("search_type", searchType);
        return intent;
    }

    public static void start(Activity activity, Option option, int requestCode, int searchType) {
        activity.startActivityForResult(intent(activity, option, searchType), requestCode);
    }

    public static void startForResult(Activity activity, Option option, int requestCode, int searchType) {
        start(activity, option, requestCode, searchType);
    }

    public static void startSelect(Activity activity, Option option, int requestCode, int searchType) {
        start(activity, option, requestCode, searchType);
    }

    public static void startForResult(Fragment fragment, Option option, int requestCode, int searchType) {
        fragment.startActivityForResult(intent(fragment.getActivity(), option, searchType), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
        // A missing extra falls back to a default Option: multi-select, no limit, nothing excluded
        // and no title.
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        if (option == null) {
            option = new Option();
        }
        TextView title = findViewById(R.id.tv_title);
        title.setText(option.title);
        TextView ok = findViewById(R.id.tv_ok);
        ok.setVisibility(option.multi ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK with nothing picked does nothing, and the selection passed back is a copy of
                // picked.
                if (!picked.isEmpty()) {
                    confirmSelection(new ArrayList<>(picked));
                }
            }
        });
        for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
            if (!option.alreadySelectedAccounts.contains(account)) {
                accounts.add(account);
            }
        }
        listView = findViewById(R.id.list_view);
        listView.setChoiceMode(option.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // The adapter holds display names while shown holds the matching accounts at the same
        // positions, so show must rebuild both together.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shown, which lines up with the adapter rows built in show.
                onPick(shown.get(position), position);
            }
        });
        EditText search = findViewById(R.id.search_edit_text);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(s.toString());
            }
        });
        // Fills the list with all candidates before any text is typed.
        show("");
    }

    private void show(String query) {
        shown.clear();
        List<String> names = new ArrayList<>();
        // Names are matched case-insensitively, but the account is checked as is against the
        // lowercased query, so typing "Bob" matches the account "bob" and not "Bob".
        String q = query.trim().toLowerCase();
        for (String account : accounts) {
            String name = UserInfoCache.getInstance().getDisplayName(account);
            if (q.isEmpty() || name.toLowerCase().contains(q) || account.contains(q)) {
                shown.add(account);
                names.add(name);
            }
        }
        adapter.clear();
        adapter.addAll(names);
        // Check marks are reapplied after the rebuild, since ListView stores checks by position
        // and the rows have just moved.
        for (int i = 0; i < shown.size(); i++) {
            listView.setItemChecked(i, picked.contains(shown.get(i)));
        }
    }

    private void onPick(String account, int position) {
        // Single mode returns the tapped account at once and skips the picked list.
        if (!option.multi) {
            ArrayList<String> one = new ArrayList<>();
            one.add(account);
            confirmSelection(one);
            return;
        }
        // A second tap on a picked account removes it from the selection.
        if (picked.contains(account)) {
            picked.remove(account);
        } else if (picked.size() + option.alreadySelectedAccounts.size() >= option.maxSelectNum) {
            listView.setItemChecked(position, false);
            if (option.maxSelectedTip != null) {
                Toast.makeText(this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            picked.add(account);
        }
        // Syncs the row's check mark with picked after the toggle, so the ListView's own toggling
        // cannot drift from the selection.
        listView.setItemChecked(position, picked.contains(account));
    }

    /** Returns the picked accounts to the caller. */
    public void confirmSelection(ArrayList<String> selected) {
        // The selection goes back under RESULT_DATA as a string list, and the screen closes.
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_DATA, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
