/*
 * Lets the user choose a country from a list loaded by CountryPresenter and filtered by a search
 * box. The search field and its clear button live in a header row added through
 * HeaderRecyclerAdapter, so list positions are one ahead of the wrapped adapter's. Each keystroke,
 * and each search or unspecified editor action, asks the presenter to filter, and the results come
 * back through showCountries or appendCountries. Choosing a selectable row returns its country in
 * the "obj" extra.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.present.verify.CountryPresenter;
import com.obvolio.radar.tv.present.verify.view.CountryListView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.CountryListAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.List;

public class CountrySelectActivity extends BaseActivity implements TextWatcher, View
        .OnClickListener, CountryListView, OnItemClickListener {
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView clearButton;
    private CountryListAdapter adapter;
    private CountryPresenter presenter;
    private Handler handler;
    private TextView noResultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        handler = new Handler();
        NavigationView navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setTitle(getResources().getString(R.string.select_country));
        navigation.getTvTitle().setMaxWidth(ScreenUtils.getTitleMaxWidth(this));
        noResultView = (TextView) findViewById(R.id.tv_no_result);
        adapter = new CountryListAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_country);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The wrapper owns the header row, so item click positions arrive counted from the header,
        // and onItemClick adjusts for that.
        HeaderRecyclerAdapter headerAdapter = new HeaderRecyclerAdapter(adapter);
        View view = getLayoutInflater().inflate(R.layout.item_search_head, recyclerView, false);
        headerAdapter.addHeaderView(view);
        recyclerView.setAdapter(headerAdapter);
        adapter.setOnItemClickListener(this);
        // Looked up in the inflated header rather than the activity layout, because the search box
        // belongs to the list header.
        searchEdit = (EditText) view.findViewById(R.id.search_edittext);
        clearButton = (ImageView) view.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // 3 is the search action, 0 an unspecified one
                if (actionId == 3 || actionId == 0) {
                    String key = searchEdit.getText().toString();
                    presenter.filterCountries(key);
                    ret = true;
                }
                return ret;
            }
        });
        // requestCountries starts the initial load once every view and listener is in place.
        presenter = new CountryPresenter(this);
        presenter.requestCountries();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void showCountries(List<CountryWrap> list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        ToastUtil.show(this, error);
    }

    /**
     * Unlike showCountries, this also toggles the no-result text: an empty or null filter result
     * shows it.
     */
    @Override
    public void appendCountries(List<CountryWrap> list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        if (list != null && list.size() != 0) {
            noResultView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.VISIBLE);
        }

        // Focus is requested on a later pass of the main thread, after the refreshed list has had
        // a chance to rebind, so the search box keeps the cursor while the user types.
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button appears only while there is text; the list is refiltered on every
        // change, including the empty string left after clearing.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        presenter.filterCountries(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(View view, int position) {
        hideKeyboard(this);
        // position 0 is the search header
        CountryWrap country = (CountryWrap) adapter.getItem(position - 1);
        // Rows with type 1 are ignored: nothing is returned and the screen stays open.
        if (country.type != 1) {
            Intent intent = new Intent();
            intent.putExtra("obj", country.country);
            // -1 equals Activity.RESULT_OK.
            setResult(-1, intent);
            finish();
        }
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus. With no focused view, or one
     * the input method is not active for, it does nothing, and any exception is printed rather
     * than thrown.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            if (imm != null) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    if (imm.isActive(view)) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // Setting empty text fires onTextChanged, which hides this button and refilters with
            // an empty key.
            searchEdit.setText("");
        }
    }
}
