/*
 * Shows the filter choices as a list of thumbnails with labels, tracks which one is highlighted,
 * and reports a click on another filter as an EditorEffect. Three lists are read by the same
 * adapter position: items holds the filter paths with a null entry at position 0, and labels and
 * iconIds hold the matching names and drawables. setItems fills all three and must run before the
 * list is shown, because getItemCount follows items. Selection lives in selectedPos and
 * selectedHolder. onBindViewHolder draws the highlight from selectedPos, and onClick moves it by
 * hand through highlightHolder before telling the listener.
 */
package com.obvolio.obvolioTV.editor.effects.filter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.R;
import com.obvolio.obvolioTV.editor.effects.control.EditorEffect;
import com.obvolio.obvolioTV.editor.effects.control.UIEditorPage;
import com.obvolio.obvolioTV.editor.effects.control.EffectSelectListener2;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private Context context;
    /**
     * Filter paths by adapter position; after setItems, position 0 holds null for the "none"
     * filter.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Display names by adapter position, filled by populateFilters in the same order as iconIds.
     */
    private List<String> labels = new ArrayList<>();
    private List<Integer> iconIds = new ArrayList<>();

    /**
     * Position drawn as selected. It starts at 0, which is the null "none" entry once setItems has
     * run, and setSelectedPos may change it before the first bind.
     */
    private int selectedPos = 0;

    private EffectSelectListener2 listener;
    /**
     * Holder currently drawn as selected, kept so that a later click can clear its highlight
     * without a full redraw.
     */
    private FilterViewHolder selectedHolder;

    public FilterAdapter(Context context) {

        LogUtil.debug("debug_log", "FilterAdapter   FilterAdapter构造");
        this.context = context;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_filter_view, parent, false);

        FilterViewHolder holder = new FilterViewHolder(v);
        // frame is set here rather than in the FilterViewHolder constructor, so a holder built
        // elsewhere would leave it null.
        holder.frame = (FrameLayout) v.findViewById(R.id.resource_image);
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {




        FilterViewHolder thumbHolder = (FilterViewHolder) holder;


        // A stored position above the item count falls back to 0; for example, with 17 items a
        // selectedPos of 20 becomes 0.
        if(selectedPos > items.size()){
            selectedPos = 0;
        }

        // Both branches set the thumb state, the frame visibility and the text colour, because
        // holders are recycled and a reused view would otherwise keep its old highlight.
        if (selectedPos == position) {
            LogUtil.debug("debug_log", "FilterAdapter --> onBindViewHolder() mSelectedPos =  " + selectedPos +"  mSelectedHolder = "+ thumbHolder);
            thumbHolder.thumb.setSelected(true);
            // Records the bound holder so that highlightHolder can un-highlight it when another
            // item is clicked.
            selectedHolder = thumbHolder;
            thumbHolder.selectedFrame.setVisibility(View.VISIBLE);
            thumbHolder.nameView.setTextColor(Color.parseColor("#ee2668"));

        } else {
            LogUtil.debug("debug_log", "FilterAdapter --> onBindViewHolder() mSelectedPos =  " + selectedPos);
            thumbHolder.thumb.setSelected(false);
            thumbHolder.selectedFrame.setVisibility(View.GONE);
            thumbHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
        }

        // Label and icon come from the parallel lists at the same position as the path in items.
        thumbHolder.nameView.setText(labels.get(position));
        // Glide loads the drawable resource id and rounds its corners with a radius of 3.0F.
        Glide.with(context)
                .load(iconIds.get(position))
                .transform(new BitmapTransformation[] { new RoundedCornersTransformation2(context, 3.0F) })
                .into(thumbHolder.thumb);

        // The holder is stored as the view's tag so that the single shared click listener, this
        // adapter, can find which item was pressed.
        thumbHolder.itemView.setTag(holder);
        thumbHolder.itemView.setOnClickListener(this);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    public void setListener(EffectSelectListener2 listener) {
        this.listener = listener;
    }

    /**
     * Nothing happens without a listener or when the already selected item is clicked again.
     * Otherwise the highlight moves, the state is updated and an EditorEffect for the
     * FILTER_EFFECT page is sent.
     */
    @Override public void onClick(View v) {
        if (listener != null) {
            FilterViewHolder holder = (FilterViewHolder) v.getTag();
            int pos = holder.getAdapterPosition();

            if (selectedPos != pos) {
                holder.thumb.setSelected(true);

                // Runs before selectedHolder is overwritten at the next steps, so that the
                // previous holder can still be cleared.
                highlightHolder(holder);
                selectedPos = pos;
                selectedHolder = holder;
                EditorEffect effect = new EditorEffect();
                effect.page = UIEditorPage.FILTER_EFFECT;

                // Position 0 gives a null path, which stands for the "none" filter.
                String path = items.get(pos);
                effect.setPath(path);
                effect.index = pos;

                listener.onEffectSelected(effect, pos);
            }
        }
    }

    /**
     * Moves the frame and label colour from the previous holder to the given one, and clears the
     * previous thumb's selected state. The given thumb's selected state is set by onClick.
     */
    private void highlightHolder(FilterViewHolder holder) {
        if (selectedHolder != null) {
            selectedHolder.thumb.setSelected(false);
            selectedHolder.selectedFrame.setVisibility(View.GONE);
            selectedHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
        }
        holder.selectedFrame.setVisibility(View.VISIBLE);
        holder.nameView.setTextColor(Color.parseColor("#ee2668"));

    }

    /**
     * Replaces the paths and puts null first, so input index i appears at position i + 1; for
     * example, 3 input paths give 4 items.
     */
    public void setItems(List<String> input) {
        items.clear();
        items.add(null); // add a null item for "none" filter
        items.addAll(input);
        // Appends 16 labels and 16 icon ids to their lists, in matching order.
        populateFilters();
    }

    private void populateFilters() {
        labels.add("Normal");
        labels.add("Spring");
        labels.add("Vivid");
        labels.add("Past");
        labels.add("Exposed");
        labels.add("Haze");
        labels.add("Sunrise");
        labels.add("Eclipse");
        labels.add("Sunset");
        labels.add("Envy");
        labels.add("Dream");
        labels.add("Faded");
        labels.add("Summer");
        labels.add("Autumn");
        labels.add("Winter");
        labels.add("Yesterday");
        iconIds.add(R.drawable.icon_filter_normal);
        iconIds.add(R.drawable.icon_filter_spring);
        iconIds.add(R.drawable.icon_filter_vivid);
        iconIds.add(R.drawable.icon_filter_past);
        iconIds.add(R.drawable.icon_filter_exposed);
        iconIds.add(R.drawable.icon_filter_haze);
        iconIds.add(R.drawable.icon_filter_sunrise);
        iconIds.add(R.drawable.icon_filter_eclipse);
        iconIds.add(R.drawable.icon_filter_sunset);
        iconIds.add(R.drawable.icon_filter_envy);
        iconIds.add(R.drawable.icon_filter_dream);
        iconIds.add(R.drawable.icon_filter_faded);
        iconIds.add(R.drawable.icon_filter_summer);
        iconIds.add(R.drawable.icon_filter_autumn);
        iconIds.add(R.drawable.icon_filter_winter);
        iconIds.add(R.drawable.icon_filter_yesterday);
    }


    /**
     * Only stores the value and triggers no redraw, so it takes effect on the next bind;
     * FilterDialog calls it before setAdapter.
     */
    public void setSelectedPos(int position){
        LogUtil.debug("debug_log", "FilterAdapter --> setSelectedPos() position = "+ position);
        selectedPos = position;
    }


    /**
     * Holds the item's thumbnail, label and selection frame; frame is assigned by
     * onCreateViewHolder rather than by this constructor.
     */
    private static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView nameView;
        View selectedFrame;
        FrameLayout frame;

        public FilterViewHolder(View v) {
            super(v);
            thumb = (ImageView) v.findViewById(R.id.resource_image_view);
            nameView = (TextView) v.findViewById(R.id.resource_name);
            selectedFrame = v.findViewById(R.id.resource_image_view_frame);
        }
    }
}
