/*
 * Backs a ListView-style list of regions and reuses row views through a holder stored in each
 * convertView's tag. Only the first row can show the selected label and divider line, and only
 * when selectedIndex is not -1.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.Region;

import java.util.List;

public class RegionAdapter extends BaseAdapter {
    private Context context;
    private List<Region> regions;
    /**
     * -1 means no selection. 0 shows the label alone on row 0. Any other value shows both the
     * label and the line on row 0.
     */
    private int selectedIndex;

    public RegionAdapter(Context context, List<Region> regions, int selectedIndex) {
        this.context = context;
        this.regions = regions;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // The regions list must be non-null here.
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionViewHolder holder;
        // A new row is inflated and its holder cached in the tag. A recycled row reuses that
        // holder without looking up its views again.
        if (convertView == null) {
            holder = new RegionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_region_item);
            holder.selectedView = (TextView) convertView.findViewById(R.id.tv_region_selected);
            holder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (RegionViewHolder) convertView.getTag();
        }

        String regionName = regions.get(position).getName();
        // With selectedIndex 3, row 0 shows the label and line and every later row hides both.
        // With selectedIndex 0, row 0 shows the label and leaves the line's visibility unchanged.
        if (position == 0 && selectedIndex != -1) {
            if (selectedIndex == 0) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.selectedView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }

        holder.nameView.setText(regionName);

        return convertView;
    }

    class RegionViewHolder {
        TextView nameView;
        TextView selectedView;
        View lineView;
    }

}
