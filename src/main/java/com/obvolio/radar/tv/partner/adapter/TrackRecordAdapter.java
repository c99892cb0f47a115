/*
 * Turns a list of ItemBean records into rows grouped by day. setRecords and appendRecords insert a
 * date header row each time a record's formatted day differs from the one before it. Each row's
 * type becomes view type 1 or 2, choosing the holder and layout. Task rows get their time-of-day
 * text computed on first bind and cached in the row. The last task before a header or the list end
 * switches to the bottom background. Grouping compares only neighbouring records, so records
 * should arrive ordered by time, or a day that reappears later gets another header.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.bean.ItemBean;
import com.obvolio.radar.tv.partner.util.PartnerFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackRecordAdapter extends RecyclerView.Adapter {

    private final Context context;

    private final LayoutInflater inflater;

    private List<Row> rows;

    private TrackListener listener;

    /**
     * Scratch values rewritten on every task bind; they only mean something during that call.
     */
    private int lastIndex;

    private int dividerState;

    public interface TrackListener {
    }

    public TrackRecordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Immutable and empty until setRecords runs; appendRecords reads the last row, so it needs
        // at least one row to exist.
        rows = Collections.emptyList();
    }

    public void setListener(TrackListener listener) {
        this.listener = listener;
    }

    /**
     * Rejects null, then rebuilds every row and refreshes the whole list. Example: records on days
     * A, A, B give [header A, task, task, header B, task].
     */
    public void setRecords(List<ItemBean> tasks) {
        checkNotNull(tasks);
        rows = new ArrayList<Row>();
        String date = null;
        Row addDate = null;
        for (ItemBean record : tasks) {
            String day = formatTime(record.getTime());
            // The first record has no header yet, so it always opens one.
            if (addDate == null || !TextUtils.equals(date, day)) {
                // Insert a date header when the day changes
                addDate = new Row();
                addDate.type = Row.TYPE_DATE;
                Row row = addDate;
                row.task = null;
                row.dateLabel = day;
                rows.add(addDate);
                date = day;
            }
            Row taskModel = new Row();
            taskModel.type = Row.TYPE_TASK;
            taskModel.task = record;
            // Task rows keep their day too, so appendRecords can continue grouping from whichever
            // row comes last.
            taskModel.dateLabel = date;
            rows.add(taskModel);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the current rows and carries on from the last row's day label, so a new record on
     * that same day joins the existing group without a new header. Example: last row is a task for
     * day B and records on B and C arrive, giving [..., task, header C, task]. Old Row objects are
     * reused, so their cached time text is kept.
     */
    public void appendRecords(List<ItemBean> tasks) {
        List<Row> newRows = new ArrayList<Row>();
        newRows.addAll(this.rows);
        Row addDate = newRows.get(newRows.size() - 1);
        String date = addDate.dateLabel;
        for (ItemBean record : tasks) {
            String day = formatTime(record.getTime());
            if (addDate == null || !TextUtils.equals(date, day)) {
                // Insert a date header when the day changes
                addDate = new Row();
                addDate.type = Row.TYPE_DATE;
                Row row = addDate;
                row.task = null;
                row.dateLabel = day;
                newRows.add(addDate);
                date = day;
            }
            Row taskModel = new Row();
            taskModel.type = Row.TYPE_TASK;
            taskModel.task = record;
            taskModel.dateLabel = date;
            newRows.add(taskModel);
            date = day;
        }
        rows = newRows;
        notifyDataSetChanged();
    }

    /**
     * A header has type 1 and no task; a task row has type 2. dateText caches the formatted time
     * of a task row after its first bind.
     */
    private static class Row {
        public static final int TYPE_DATE = 1;
        public static final int TYPE_TASK = TYPE_DATE << 1;
        public String dateLabel;
        public int type;
        public ItemBean task;
        public String dateText;
    }

    private void checkNotNull(List<ItemBean> tasks) {
        if (tasks == null) {
            throw new IllegalArgumentException("The list cannot be null");
        }
    }

    /**
     * The returned string is the grouping key: two records share a header exactly when these
     * strings are equal.
     */
    private String formatTime(long seconds) {
        return PartnerFormatter.formatRelativeDateByLocale(context, seconds);
    }

    private String formatDateLabel(long timestamp) {
        // Values below 10^10 are taken as seconds and converted to milliseconds
        long millis = timestamp < 10_000_000_000L ? timestamp * 1000 : timestamp;

        return PartnerFormatter.formatTimeOfDayByLocale(context, millis);
    }

    /**
     * Header rows map to 1 and task rows to 2; a row with any other type throws.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        Row row = rows.get(position);
        if (row.type == Row.TYPE_DATE) {
            viewType = 1;
        } else if (row.type == Row.TYPE_TASK) {
            viewType = 2;
        } else {
            throw new IllegalArgumentException(
                    "TrackTaskModel in TrackRecordAdapter must have type (TrackTaskModel.TYPE_DATE or " +
                            "TrackTaskModel.TYPE_TASK");
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            View row = inflater.inflate(R.layout.item_track_record_row, parent, false);
            holder = new TrackTaskHolder(row);
        } else if (viewType == 1) {
            View row = inflater.inflate(R.layout.item_track_record_date, parent, false);
            holder = new TrackDateHolder(row);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        if (holder instanceof TrackTaskHolder) {
            TrackTaskHolder taskHolder = (TrackTaskHolder) holder;
            taskHolder.tvTaskTitle.setText(row.task.getTitle());
            taskHolder.tvPoint.setText(PartnerFormatter.formatNumberGrouped(row.task.getPoints()));
            // Formatting runs at most once per row; later binds reuse the stored text.
            if (row.dateText == null) {
                row.dateText = formatDateLabel(row.task.getTime());
            }
            taskHolder.tvTaskDate.setText(row.dateText);
            setLevelIcon(taskHolder.ivMarkIcon, row.task);

            // findById returns null when the layout lacks these views, and such rows keep their
            // layout's default background.
            if (taskHolder.normalBackground == null || taskHolder.bottomBackground == null) {
                return;
            }

            // The bottom style is chosen when the row is the last one or the next row is a header.
            // Example: for [header, task 1, task 2, header 3, task 4], task 1 keeps the normal
            // style, and task 2 and task 4 get the bottom one.
            dividerState = 0;
            lastIndex = rows.size() - 1;
            if (position == lastIndex) {
                dividerState = 1;
            } else if (position < lastIndex) {
                int nextViewType = getItemViewType(position + 1);
                if (nextViewType == 1) {
                    dividerState = 1;
                }
            }
            if (dividerState == 0) {
                taskHolder.normalBackground.setVisibility(View.VISIBLE);
                taskHolder.bottomBackground.setVisibility(View.GONE);
                taskHolder.bottomSpacer.setVisibility(View.GONE);
            } else {
                taskHolder.normalBackground.setVisibility(View.GONE);
                taskHolder.bottomBackground.setVisibility(View.VISIBLE);
                taskHolder.bottomSpacer.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof TrackDateHolder) {
            ((TrackDateHolder) holder).tvDate.setText(row.dateLabel);
        }
    }

    /**
     * Types 4 down to 1 each pick an icon; any other type leaves the image as it was.
     */
    private void setLevelIcon(ImageView view, ItemBean t) {
        switch (t.getType()) {
            case 4:
                view.setImageResource(R.drawable.ic_partner_partner_icon);
                break;
            case 3:
                view.setImageResource(R.drawable.ic_partner_contributor_icon);
                break;
            case 2:
                view.setImageResource(R.drawable.ic_partner_streamer_icon);
                break;
            case 1:
                view.setImageResource(R.drawable.ic_partner_newbie_icon);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    /**
     * The four annotated views are required; the background and spacer views are optional lookups
     * that may be null.
     */
    static class TrackTaskHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_mark_icon)
        ImageView ivMarkIcon;

        @BindView(R.id.tv_task_title)
        TextView tvTaskTitle;

        @BindView(R.id.tv_point)
        TextView tvPoint;

        @BindView(R.id.tv_task_date)
        TextView tvTaskDate;

        View normalBackground;

        View bottomBackground;

        View bottomSpacer;

        View normalSpacer;

        public TrackTaskHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            normalBackground = ButterKnife.findById(itemView, R.id.v_normal_background);
            bottomBackground = ButterKnife.findById(itemView, R.id.v_bottom_background);
            bottomSpacer = ButterKnife.findById(itemView, R.id.space_holder_bottom);
            normalSpacer = ButterKnife.findById(itemView, R.id.space_holder_normal);

        }
    }

    static class TrackDateHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_date)
        TextView tvDate;

        public TrackDateHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
