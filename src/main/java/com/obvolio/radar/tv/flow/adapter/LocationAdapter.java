/*
 * Shows a list of venues behind a fixed header row at position 0, so each adapter position is one
 * past its list index. A Filter narrows the list by name: allVenues keeps the full set while
 * venues holds what is displayed, and setVenues resets both. Clicks on the header and on venue
 * rows go to one ItemClickListener, with the header passing a null item.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.listener.ItemClickListener;
import com.obvolio.radar.tv.flow.bean.location.Venue;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_HEADER = 1;

    /**
     * The currently displayed venues. Filter results replace this list and it may become null, in
     * which case only the header is counted.
     */
    private List<Venue> venues;
    /**
     * The full source list that the filter always reads from.
     */
    private List<Venue> allVenues;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    /**
     * Id of the venue drawn with the selection mark; when it is null, no venue is marked.
     */
    private String selectedId;
    private Filter filter;

    public LocationAdapter(List<Venue> venues) {
        this.venues = venues;
        allVenues = venues;
    }

    public void setVenues(List<Venue> venues) {
        this.venues = venues;
        allVenues = venues;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private boolean isSelected(Venue venue) {
        return selectedId != null && TextUtils.equals(venue.getId(), selectedId);
    }

    /**
     * Maps an adapter position to a list index by subtracting the header row; position 0 must not
     * be passed here.
     */
    private Venue getVenue(int position) {
        return venues.get(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_flow_location_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_flow_location_location, parent, false);
            holder = new VenueViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VenueViewHolder) {
            final Venue venue = getVenue(position);
            ((VenueViewHolder) holder).nameView.setText(venue.getName());

            if (isSelected(venue)) {
                ((VenueViewHolder) holder).selectionView.setVisibility(View.VISIBLE);
            } else {
                ((VenueViewHolder) holder).selectionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header; with a null list only the header remains.
        return venues == null ? 1 : venues.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /**
     * Creates the filter on first use and runs it. Android's Filter performs filtering on a worker
     * thread and publishes on the UI thread, after which filterListener is called.
     */
    public void filterVenues(CharSequence constraint, Filter.FilterListener filterListener) {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // A null constraint returns the full list unchanged. Otherwise matching is a
                    // case-sensitive substring test on the name, so an empty constraint keeps
                    // every venue that has a non-null name. For example, the constraint "Caf"
                    // keeps "Cafe Nord" but not "cafe".
                    if (constraint == null) {
                        results.count = allVenues != null ? allVenues.size() : 0;
                        results.values = allVenues;
                    } else {
                        if (allVenues == null) {
                            results.count = 0;
                            results.values = null;
                        } else {
                            int inititalCapacity = allVenues.size();
                            List<Venue> list = new ArrayList<>(inititalCapacity);
                            for (int i = 0; i < allVenues.size(); i++) {
                                Venue venue = allVenues.get(i);
                                if (venue.getName() != null && venue.getName().contains(constraint)) {
                                    list.add(venue);
                                }
                            }
                            results.count = list.size();
                            results.values = list;
                        }
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The displayed list becomes the filter result while allVenues stays intact,
                    // so the next filter starts from the full set again.
                    venues = (List<Venue>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        filter.filter(constraint, filterListener);
    }

    public class VenueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public ImageView selectionView;

        public VenueViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text);
            selectionView = (ImageView) itemView.findViewById(R.id.selection);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Venue rows report the venue behind the clicked position, using the header
                    // offset.
                    itemClickListener.onItemClick(v, position, getVenue(position));
                }
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Header clicks carry no venue, so the listener receives null.
                    itemClickListener.onItemClick(v, position, null);
                }
            }
        }
    }


}
