/*
 * Lists video profiles as rows, where row i shows the resolution, frame rate and bit rate at index
 * i of three string-array resources, and the resolutions array sets the row count. One row, the
 * one held in selected, gets a white background and every other row is transparent. Tapping a row
 * moves selected there and redraws all rows. getSelected hands the chosen index back to whatever
 * shows the list.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class VideoProfileAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Position of the highlighted row. It starts at the constructor argument, which is not
     * range-checked, so a value outside 0..count-1 highlights no row.
     */
    private int selected;

    public class ProfileHolder extends RecyclerView.ViewHolder {

        public TextView resolution;

        public TextView frameRate;

        public TextView bitRate;

        public ProfileHolder(final View view) {
            super(view);

            resolution = view.findViewById(R.id.resolution);
            frameRate = view.findViewById(R.id.frame_rate);
            bitRate = view.findViewById(R.id.bit_rate);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row as currently laid out. The full refresh
                    // after it clears the old highlight as well as drawing the new one.
                    selected = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    public VideoProfileAdapter(Context context, int selected) {
        this.context = context;
        this.selected = selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        View view = layoutInflater.inflate(R.layout.video_profile_item, viewGroup, false);
        return new ProfileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The arrays are read again on each bind. The frame-rate and bit-rate arrays need at least
        // as many entries as the resolutions array, or indexing past their end throws.
        String resolutions[] = context.getResources().getStringArray(R.array.string_array_resolutions);
        ((ProfileHolder) viewHolder).resolution.setText(resolutions[i]);

        String frameRates[] = context.getResources().getStringArray(R.array.string_array_frame_rate);
        ((ProfileHolder) viewHolder).frameRate.setText(frameRates[i]);

        String bitRates[] = context.getResources().getStringArray(R.array.string_array_bit_rate);
        ((ProfileHolder) viewHolder).bitRate.setText(bitRates[i]);

        viewHolder.itemView.setBackgroundResource(i == selected ? R.color.white : android.R.color.transparent);
    }

    @Override
    public int getItemCount() {
        return context.getResources().getStringArray(R.array.string_array_resolutions).length;
    }

    public int getSelected() {
        return selected;
    }
}
