/*
 * Shows a country list in a RecyclerView, mixing letter header rows with country rows in one
 * adapter. getItemViewType reads each CountryWrap's type field, createItemViewHolder turns that
 * type into the matching layout and holder, and bindViewHolder fills the holder by checking its
 * class. Country rows that come from a search get a labeled triangle drawable span on their first
 * character. Data, the inflater, the context and the click listeners all come from
 * BaseRecyclerAdapter.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

public class CountryListAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from createItemViewHolder, which only builds
        // BaseViewHolder subclasses.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CountryListAdapter(Context context) {
        super(context);
    }

    /**
     * Type 1 builds a header row and type 2 builds a country row. Any other value returns null, so
     * each CountryWrap.type must be 1 or 2.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = layoutInflater.inflate(R.layout.item_country_label, parent, false);
            return new LabelViewHolder(v, itemClickListener, itemLongClickListener);
        } else if (viewType == 2) {
            View v = layoutInflater.inflate(R.layout.item_country, parent, false);
            return new CountryViewHolder(v, itemClickListener, itemLongClickListener);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Chooses the binding by the holder's class rather than by the item's type. The two agree
     * because the holder was created from the same item's type.
     */
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        CountryWrap item = (CountryWrap) getItem(position);
        if (viewHolder instanceof LabelViewHolder) {
            ((LabelViewHolder) viewHolder).labelView.setText(item.letter);
        } else if (viewHolder instanceof CountryViewHolder) {
            // The span colour comes from a colour resource, and the span's click callback does
            // nothing when invoked.
            LabeledTriangleDrawable drawable = new LabeledTriangleDrawable(context.getResources()
                    .getColor(R.color.feedback_sendbtn_color_pressed),
                    new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                        @Override
                        public void onClick(View v, LabeledTriangleDrawable span) {

                        }
                    });
            SpannableStringBuilder temp = new SpannableStringBuilder(item.country.getName());
            if (item.isSearch) {
                // Covers only index 0 to 1, which is the first character of the name. When
                // isSearch is true the name must be at least one character long, or setSpan
                // throws.
                temp.setSpan(drawable, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((CountryViewHolder) viewHolder).countryView.setText(temp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Feeds createItemViewHolder, so this value decides which layout a row gets.
        return ((CountryWrap) getItem(position)).type;
    }

    private static class LabelViewHolder extends BaseViewHolder {
        private TextView labelView;

        public LabelViewHolder(View view, OnItemClickListener clickListener,
                               OnItemLongClickListener longClickListener) {
            super(view, clickListener, longClickListener);
            labelView = (TextView) view.findViewById(R.id.tv_label);
        }
    }

    private static class CountryViewHolder extends BaseViewHolder {
        private TextView countryView;

        public CountryViewHolder(View view, OnItemClickListener clickListener,
                                 OnItemLongClickListener longClickListener) {
            super(view, clickListener, longClickListener);
            countryView = (TextView) view.findViewById(R.id.tv_country);
        }
    }
}
