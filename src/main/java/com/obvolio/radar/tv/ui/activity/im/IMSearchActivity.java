/*
 * Live search screen over contact, team and message items. Each text change toggles the clear
 * button and passes the query to ContactSearchPresenter, which reports back through
 * showSearchResults because this activity is its IMSearchView. Results fill a RecyclerView whose
 * divider providers style each divider by the item below it. Clicking a contact or team opens its
 * session detail through ImUtil. The back, cancel and clear buttons all go through one onClick
 * method.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.LabelItem;
import com.obvolio.radar.tv.bean.im.MsgItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.present.chat.ContactSearchPresenter;
import com.obvolio.radar.tv.present.im.search.IMSearchView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.IMSearchAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class IMSearchActivity extends BaseActivity implements TextWatcher, IMSearchView, OnItemClickListener {
    @BindView(R.id.search_back)
    ImageView searchBack;
    @BindView(R.id.search_edit_text)
    EditText searchEditText;
    @BindView(R.id.search_clear)
    ImageView searchClear;
    @BindView(R.id.live_search)
    LinearLayout liveSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.no_result)
    LinearLayout llNoResult;
    protected IMSearchAdapter adapter;

    private ContactSearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_search);
        ButterKnife.bind(this);
        // The launching screen must use this same name for a shared-element transition to pair its
        // view with this one.
        ViewCompat.setTransitionName(llSearch, "transit_view");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IMSearchAdapter(this);
        recyclerView.setAdapter(adapter);
        // A divider followed by a label item gets no margins, a bold color and a larger size
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
            @Override
            public int dividerLeftMargin(int i, RecyclerView recyclerView) {
                // Each provider checks the item after position i and guards the last position,
                // where no next item exists. That gives null, which is not a LabelItem, so the
                // final divider gets normal styling. For example, with [Label, Contact, Contact,
                // Label, Team], the divider at i = 2 comes before a label and becomes 14dp tall,
                // full width and bold-colored. The divider at i = 1 is 0.4dp thin with 14dp
                // margins on each side.
                IMSearchItem left = i + 1 < adapter.getItems().size() ? adapter.getItem(i + 1) : null;
                return left instanceof LabelItem ? 0 :
                        ScreenUtils.dp2px(getApplicationContext(), 14f);
            }

            @Override
            public int dividerRightMargin(int i, RecyclerView recyclerView) {
                IMSearchItem left = i + 1 < adapter.getItems().size() ? adapter.getItem(i + 1) : null;
                return left instanceof LabelItem ? 0 :
                        ScreenUtils.dp2px(getApplicationContext(), 14f);
            }
        }).colorProvider(new FlexibleDividerDecoration.ColorProvider() {
            @Override
            public int dividerColor(int position, RecyclerView parent) {
                IMSearchItem left = position + 1 < adapter.getItems().size() ? adapter.getItem(position + 1) : null;
                return left instanceof LabelItem ? getResources().getColor(R.color.search_bold_div_color) :
                        getResources().getColor(R.color.conm_div_color);
            }
        }).sizeProvider(new FlexibleDividerDecoration.SizeProvider() {
            @Override
            public int dividerSize(int i, RecyclerView recyclerView) {
                IMSearchItem left = i + 1 < adapter.getItems().size() ? adapter.getItem(i + 1) : null;
                return left instanceof LabelItem ? ScreenUtils.dp2px(getApplicationContext(), 14f) :
                        ScreenUtils.dp2px(getApplicationContext(), 0.4f);
            }
        }).build());
        adapter.setOnItemClickListener(this);
        searchEditText.addTextChangedListener(this);

        // onTextChanged calls the presenter, so it has to exist before any text change arrives.
        presenter = new ContactSearchPresenter(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        // Runs on every keystroke, including the empty string after the field is cleared.
        presenter.search(s.toString());

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @OnClick({R.id.search_back, R.id.search_clear, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
            case R.id.tv_cancel:
                SystemUtils.hideSoftInput(this);
                onBackPressed();
                break;
            case R.id.search_clear:
                // Clearing the text fires onTextChanged, which hides this clear button and
                // searches with an empty query.
                searchEditText.setText("");
                break;
        }
    }

    @Override
    public void showSearchResults(List<IMSearchItem> searchItems) {
        // The no-result view shows for a null list, or for an empty list while the box has text.
        // An empty list with an empty box hides it, so clearing the query does not show a
        // no-result message.
        if (searchItems == null || (searchItems.size() == 0 && !TextUtils.isEmpty(searchEditText.getText()))) {
            llNoResult.setVisibility(View.VISIBLE);
        } else {
            llNoResult.setVisibility(View.GONE);
        }
        // The adapter's items are replaced as a whole and the full list is refreshed.
        adapter.setItems(searchItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Contacts open a P2P session by account and teams open a Team session by team id, both
        // with the detail action. Other item types are not handled here.
        IMSearchItem item = adapter.getItem(position);
        if (item instanceof ContactItem) {
            ContactItem contactItem = (ContactItem) item;
            ImUtil.openSessionByAction(this, contactItem.getNimUserInfo().getAccount(), SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_DETAIL);
        } else if (item instanceof TeamItem) {
            TeamItem teamItem = (TeamItem) item;
            ImUtil.openSessionByAction(this, teamItem.getTeam().getId(), SessionTypeEnum.Team.getValue(), ImUtil.ACTION_OPEN_DETAIL);
        } else if (item instanceof MsgItem) {

        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
