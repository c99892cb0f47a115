/*
 * Form for a category-tagged local group, with a name, a description and one of twelve categories
 * chosen from a four-column grid. Selection state lives in each CategoryItem's selected flag.
 * onItemClick keeps at most one flag true, and getSelectedCategoryKey scans the list for it. The
 * next button is enabled only when both texts are non-empty and a category is chosen. Tapping it
 * checks the name, then opens LocalGroupCoverAndLocationActivity with the name, description and
 * category key. Scrolling the form hides the soft keyboard if it is showing.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.widget.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

public class CreateLocalGroupActivity extends BaseNavActivity implements TextWatcher, OnItemClickListener {

    @BindView(R.id.et_group_name)
    EditText etGroupName;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.scrollView)
    ObservableScrollView scrollView;
    /**
     * Holds the CategoryItem list, which is the only place the current selection is stored.
     */
    private CategoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_local_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        showTitle(getString(R.string.group_create_title));
        etGroupName.addTextChangedListener(this);
        etDesc.addTextChangedListener(this);

        // Four columns for twelve items gives three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        List<CategoryItem> datas = new ArrayList<>(12);
        // label is the localized text shown in the grid; key is the fixed value passed on when the
        // form is submitted; color tints the icon's background.
        datas.add(new CategoryItem(Color.parseColor("#fada2c"), R.drawable.icon_food_shadow, getString(R.string.group_createLocal_cat01), "Food"));
        datas.add(new CategoryItem(Color.parseColor("#f97344"), R.drawable.icon_games_shadow, getString(R.string.group_createLocal_cat02), "Games"));
        datas.add(new CategoryItem(Color.parseColor("#1fd367"), R.drawable.icon_fitness_shadow, getString(R.string.group_createLocal_cat03), "Fitness"));
        datas.add(new CategoryItem(Color.parseColor("#4dadf3"), R.drawable.icon_music_shadow, getString(R.string.group_createLocal_cat04), "Music"));
        datas.add(new CategoryItem(Color.parseColor("#b881f6"), R.drawable.icon_nightlife_shadow, getString(R.string.group_createLocal_cat05), "Nightlife"));
        datas.add(new CategoryItem(Color.parseColor("#db8bf5"), R.drawable.icon_pet_shadow, getString(R.string.group_createLocal_cat06), "Pets"));
        datas.add(new CategoryItem(Color.parseColor("#f64e4e"), R.drawable.icon_date_shadow, getString(R.string.group_createLocal_cat07), "Dating"));
        datas.add(new CategoryItem(Color.parseColor("#ffa42d"), R.drawable.icon_sports_shadow, getString(R.string.group_createLocal_cat08), "Sports"));
        datas.add(new CategoryItem(Color.parseColor("#81bc5d"), R.drawable.icon_books_shadow, getString(R.string.group_createLocal_cat09), "Books"));
        datas.add(new CategoryItem(Color.parseColor("#5d9af6"), R.drawable.icon_tvmovies_shadow, getString(R.string.group_createLocal_cat10), "TV/Movies"));
        datas.add(new CategoryItem(Color.parseColor("#2fd3eb"), R.drawable.icon_travel_shadow, getString(R.string.group_createLocal_cat11), "Travel"));
        datas.add(new CategoryItem(Color.parseColor("#f450a9"), R.drawable.icon_fashion_shadow, getString(R.string.group_createLocal_cat12), "Fashion"));

        adapter = new CategoryAdapter(this, datas);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                        .sizeResId(R.dimen.activity_vertical_margin)
                        .build());

        // Any scroll movement while the keyboard is showing hides it, so the grid is not covered
        // during scrolling.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(SystemUtils.isKeyboardShown(CreateLocalGroupActivity.this)) {
                    SystemUtils.hideSoftInput(CreateLocalGroupActivity.this);
                }
            }
        });

    }

    @OnClick(R.id.tv_next)
    public void onViewClicked() {
        String groupName = etGroupName.getText().toString();

        // Names beginning with "#" are refused, e.g. "#food", while "food#" passes this check.
        if(groupName.startsWith("#")) {
            ToastUtil2.createToast(this, getString(R.string.group_createLocal_nameToast));
            return;
        }
        //屏蔽词
        String filterText = SensitiveWordFilter.filterDefault(this, groupName);
        if (!TextUtils.isEmpty(filterText)) {
            ToastUtil2.createToast(this, getString(R.string.group_nameInvalid_alert));
            return;
        }

        // The category key comes from the current selection; the button is enabled only while one
        // is selected, so it is normally non-empty here.
        startActivity(
                LocalGroupCoverAndLocationActivity.newIntent(
                        this,
                        groupName,
                        etDesc.getText().toString(),
                        getSelectedCategoryKey()));

    }

    /**
     * Returns the key of the first selected item, or "" when none is selected; because onItemClick
     * clears every other item, at most one can be selected.
     */
    public String getSelectedCategoryKey() {
        for(int i = 0; i < adapter.getItemCount(); i++) {
            CategoryItem item = (CategoryItem) adapter.getItem(i);
            if(item.selected) {
                return item.key;
            }
        }
        return "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        tvNext.setEnabled(isFormValid());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Re-evaluated on every keystroke in either field and after every category tap.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(etGroupName.getText()) &&
                !TextUtils.isEmpty(etDesc.getText()) &&
                !TextUtils.isEmpty(getSelectedCategoryKey());
    }

    /**
     * Tapping toggles the tapped item and clears all others: with item 2 selected, tapping 5
     * selects 5 and clears 2, and tapping 5 again leaves nothing selected, which disables the
     * button.
     */
    @Override
    public void onItemClick(View view, int position) {
        for(int i = 0; i < adapter.getItemCount(); i++) {
            CategoryItem item = (CategoryItem) adapter.getItem(i);
            if(i == position) {
                item.selected = !item.selected;
            } else {
                item.selected = false;
            }
        }
        // Every row is redrawn because the previously selected row could be anywhere in the grid.
        adapter.notifyDataSetChanged();
        tvNext.setEnabled(isFormValid());
    }

    /**
     * One grid cell's display data and its selection flag, which starts false.
     */
    public static class CategoryItem {
        public int color;
        public int iconRes;
        public String label;
        public boolean selected;
        public String key;

        public CategoryItem(int color, int iconRes, String label, String key) {
            this.color = color;
            this.iconRes = iconRes;
            this.label = label;
            this.key = key;
        }
    }

    /**
     * Relies on layoutInflater, the click listeners and getItem inherited from
     * BaseRecyclerAdapter; the list is expected to hold CategoryItem objects.
     */
    public static class CategoryAdapter extends BaseRecyclerAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((BaseViewHolder) holder, position);
        }


        public CategoryAdapter(Context ctx, List datas) {
            super(ctx, datas);
        }

        public BaseViewHolder createCategoryHolder(ViewGroup viewGroup, int type){
            View rootView = layoutInflater.inflate(R.layout.item_category, viewGroup, false);
            // The adapter's listeners are handed to each holder, which is how taps reach
            // onItemClick in the activity.
            return new BaseViewHolder(rootView, itemClickListener, itemLongClickListener);
        }


        public void bindCategory(BaseViewHolder holder, int position) {
            CategoryItem item = (CategoryItem) getItem(position);
            AppCompatImageView iv = (AppCompatImageView) holder.itemView.findViewById(R.id.iv_image);
            // The item color tints the image background, and the icon is drawn on top of it.
            iv.setSupportBackgroundTintList(ColorStateList.valueOf(item.color));
            iv.setImageResource(item.iconRes);

            TextView tv = (TextView) holder.itemView.findViewById(R.id.tv_text);
            tv.setText(item.label);

            // Both branches set the tick, the selected state and the bold text, because holders
            // are reused and a recycled row would otherwise keep another item's look.
            if(item.selected) {
                holder.itemView.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                tv.setSelected(true);
                tv.getPaint().setFakeBoldText(true);
            } else {
                holder.itemView.findViewById(R.id.iv_select).setVisibility(View.GONE);
                tv.setSelected(false);
                tv.getPaint().setFakeBoldText(false);
            }


        }

    }


}
