/*
 * Lists FlowNotice entries on top of BaseRecyclerAdapter, which supplies getItem, the context and
 * the row click and long-click listeners. Each bind shows the sender's avatar, an optional moment
 * image, the sender's name, a message chosen from the notice status, the notice type and the
 * moment's state, and the formatted time. A tap on the moment image calls listener.onChildClick
 * with the bound position and notice.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DateTimeUtil;

import java.text.SimpleDateFormat;

public class NoticeAdapter extends BaseRecyclerAdapter<FlowNotice, NoticeAdapter.NoticeViewHolder> {

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd hh:mm:ss");
    private LayoutInflater inflater;
    /**
     * Receives only taps on the moment image; row taps go through the base class listeners.
     */
    private com.obvolio.radar.tv.ui.adapter.OnItemClickListener listener;

    public void setListener(com.obvolio.radar.tv.ui.adapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
        return createNoticeViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        bindNotice(holder, position);
    }

    public NoticeViewHolder createNoticeViewHolder(ViewGroup parent, int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_flow_list_notice, parent, false);
        // The holder takes the base adapter's listeners, so row clicks are handled by
        // BaseViewHolder.
        return new NoticeViewHolder(view, itemClickListener, itemLongClickListener);
    }

    public void bindNotice(NoticeViewHolder viewHolder, final int position) {
        final FlowNotice notice = getItem(position);
        // An empty sender image falls back to a URL built from the sender's uid; a new
        // transformation is created on every bind.
        Glide.with(context)
                .load(TextUtils.isEmpty(notice.getMsgUserImg()) ? FlowTextUtil.buildImageUrl(notice.getMsgUid(), true) : notice.getMsgUserImg())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation(context)})
                .into(viewHolder.portraitView);

        // No moment, or a moment without a URL, hides the image view.
        String url = notice.getMoment() != null ? notice.getMoment().getUrl() : "";
        if (!TextUtils.isEmpty(url)) {
            if (notice.getMoment().getStatus().equals("1") ){

            }
            viewHolder.noticeImageView.setVisibility(View.VISIBLE);
            DrawableRequestBuilder requestBuilder = Glide.with(context).load(notice.getMoment().getUrl());
            // Notices of any type other than "2" get full disk caching and a thumbnail at 0.3 of
            // full size; type "2" loads with the defaults.
            if (!TextUtils.equals(notice.getType(), "2")) {
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.thumbnail(0.3f);
           }
            requestBuilder.into(viewHolder.noticeImageView);
        } else {
            viewHolder.noticeImageView.setVisibility(View.GONE);
        }
        viewHolder.userNameView.setText(notice.getName());
        // With status 1, type "1" shows the notice's HTML content, "2" a like message and "3" a
        // mention message; with any other status, type "3" shows the flow-deleted text and every
        // other type the comment-deleted text.
        if (notice.getStatus() == 1) {
            String type = notice.getType();
            if ("1".equals(type)) {
                String html = notice.getContent();
                viewHolder.contentView.setText(FlowTextUtil.toHtmlText(html));
            } else if ("2".equals(type)) {
                viewHolder.contentView.setText(context.getString(R.string.flow_like_flow));
            } else if ("3".equals(type)) {
                // type 3说明被@了
                viewHolder.contentView.setText(context.getString(R.string.flow_mentioned_flow));
            }
        } else {
            //信息被删除
            if ("3".equals(notice.getType())) {
                // type 3说明说说被删除了
                viewHolder.contentView.setText(context.getString(R.string.flow_activity_flowDeleted));
            } else {
                viewHolder.contentView.setText(context.getString(R.string.flow_activity_commentDeleted));
            }
        }

        // Runs after the status branch, so a moment whose flow state is false always shows the
        // flow-deleted text, overriding the text set above.
        if(notice.getMoment() != null) {
            if(!notice.getMoment().isFlowState()) {
                viewHolder.contentView.setText(context.getString(R.string.flow_activity_flowDeleted));
            }
        }

        // The time comes from DateTimeUtil, not from the dateFormat field.
        viewHolder.dateView.setText(DateTimeUtil.formatTimestamp(notice.getTime()));
        // A new listener is set on each bind, capturing that bind's position and notice so that a
        // recycled view reports its current row.
        viewHolder.noticeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(v, position, notice);
                }
            }
        });
    }

    /**
     * Only the views are looked up here; BaseViewHolder wires the row click and long-click
     * listeners.
     */
    public static class NoticeViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ImageView portraitView;
        public TextView userNameView;
        public TextView dateView;
        public TextView contentView;
        public ImageView noticeImageView;

        public NoticeViewHolder(View itemView, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            portraitView = (ImageView) itemView.findViewById(R.id.portrait);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            dateView = (TextView) itemView.findViewById(R.id.date);
            noticeImageView = (ImageView) itemView.findViewById(R.id.notice_image);
        }
    }

}
