/*
 * Feeds a RecyclerView with a post's comments and shows a single placeholder row whenever the list
 * is null or empty. Loaded comments are filtered to status "1" and wrapped in CommentItem, which
 * works out the avatar URL, the date text and the styled content on first use and keeps them for
 * later binds. In the styled content, @mentions and #tags become clickable drawables: a tag opens
 * HashTagActivity and a mention goes to userClickListener. Row clicks go to itemClickListener,
 * while portrait clicks, name clicks and long presses go to actionListener. None of the list
 * mutators calls a notify method, so the RecyclerView sees changes only after the caller notifies
 * it.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.HashTagActivity;
import com.obvolio.radar.tv.flow.listener.ItemClickListener;
import com.obvolio.radar.tv.flow.listener.StringCallback;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.holder.EmptyViewHolder;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Null until the first load; null and empty both produce the one placeholder row.
     */
    private List<CommentItem> comments;
    private String emptyText;
    private Context context;

    public interface CommentActionListener {
        void onItemClick(View view, int position, Object object);
        void onItemLongClick(View view, int position, Object object);
    }

    /**
     * Compared with App.getCurrentUid() in onBindViewHolder; the name styling is changed only when
     * the two match.
     */
    private String currentUid;
    private int nameBackgroundColor;
    /**
     * Built on first use by getTransformations and shared by every avatar load.
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformations;

    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private StringCallback userClickListener;

    private CommentActionListener actionListener;

    public CommentAdapter(Context context) {
        this.context = context;
        nameBackgroundColor = context.getResources().getColor(R.color.flow_comment_name_bg);
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setUserClickListener(StringCallback userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * Replaces the content and reuses the existing list instance when there is one; a null input
     * sets the list back to null. Only comments whose status is "1" are kept, so statuses "1",
     * "0", "1" give two items.
     */
    public void setComments(List<Comment> comments) {
        if (comments == null) {
            this.comments = null;
        } else {
            if (this.comments == null) {
                this.comments = new ArrayList<>(comments.size());
            } else {
                this.comments.clear();
            }
            CommentItem item;
            for (Comment comment : comments) {
                if ("1".equals(comment.getStatus())) {
                    item = new CommentItem();
                    item.comment = comment;
                    this.comments.add(item);
                }
            }
        }
    }

    /**
     * Counts real comments only, so it returns 0 while getItemCount returns 1 for the placeholder.
     */
    public int getCommentCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Appends a page of comments with the same status "1" filter; a null or empty page changes
     * nothing.
     */
    public void setItems(List<Comment> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        if (comments == null) {
            comments = new ArrayList<>(list.size());
        }
        CommentItem item;
        for (Comment comment : list) {
            if ("1".equals(comment.getStatus())) {
                item = new CommentItem();
                item.comment = comment;
                comments.add(item);
            }
        }
    }

    /**
     * Inserts at index 0 without the status filter and creates the list if it is still null.
     */
    public void addCommentFirst(Comment comment) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        CommentItem item = new CommentItem();
        item.comment = comment;
        comments.add(0, item);
    }

    /**
     * Removes the first comment whose id matches and returns its former index for
     * notifyItemRemoved, or -1 when nothing matched.
     */
    public int removeComment(String id) {
        if (comments != null) {
            for (int i=0; i<comments.size(); i++) {
                if (TextUtils.equals(id, comments.get(i).comment.getId())) {
                    comments.remove(i);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True exactly when the placeholder row is shown.
     */
    public boolean getItems() {
        return comments == null || comments.isEmpty();
    }


    /**
     * Inner class, so its clicks use the adapter's context and userClickListener; each getter
     * computes its value once and then returns the cached result.
     */
    public class CommentItem {
        public Comment comment;

        private String avatarUrl;
        private String dateText;
        private CharSequence contentText;

        /**
         * Tries the comment's own image first and falls back to a URL built from the uid; the
         * value is cached only once it is non-null.
         */
        public String getAvatarUrl() {
            if (avatarUrl == null) {
                avatarUrl = ImageUrlUtils.toImageUrl(comment.getImage());
                if (avatarUrl == null) {
                    avatarUrl = FlowTextUtil.buildImageUrl(comment.getUid(), true);
                }
            }

            return avatarUrl;
        }

        /**
         * The context is used only on the first call; later calls return the cached text.
         */
        public String getDateText(Context context) {
            if (dateText == null) {
                dateText = FlowTextUtil.formatTimeText(context, comment.getCreateTime());
            }

            return dateText;
        }

        /**
         * Blank content gives ""; otherwise "@{(id|name)}" markup is rewritten and, if an @ or #
         * remains, a SpannableStringBuilder with clickable drawables is built.
         */
        public CharSequence getContentText() {
            if (contentText == null) {

                if ((comment.getContent() == null) || TextUtils.getTrimmedLength(comment.getContent()) == 0) {
                    contentText = "";
                } else {

                    if ((comment == null) || TextUtils.isEmpty(comment.getContent())) {
                        contentText = "";
                    } else {

                        // turn "@{(id|name)}" mentions into plain "@name " text
                        String content = comment.getContent().replaceAll("@\\{\\(\\d+?\\|([\\S\\s]+?)\\)\\}", "@$1 ");
                        if (content.contains("@") || content.contains("#")) {
                            // Tag labels keep their leading "#" and mention labels drop the "@",
                            // so the first character of the label decides between opening
                            // HashTagActivity and calling userClickListener.
                            final SpanClickHelper.OnSpanClickListener onspanClickListener = new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                                @Override
                                public void onClick(View view, LabeledTriangleDrawable drawable) {
                                    if (drawable.getLabel().startsWith("#")) {
                                        context.startActivity(HashTagActivity.createIntent(context, drawable.getLabel()));
                                    } else if (userClickListener != null) {
                                        userClickListener.onResult(drawable.getLabel());
                                    }
                                }
                            };
                            // 匹配@或以@开始和结尾或空格分隔的中间的部分
                            String reg = "()((@[\\S&&[^@#]]+?(?=\\s+?))|(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？]&&" +
                                    "[^\ud83c\udc00-\ud83c\udfff]&&" +
                                    "[^\ud83d\udc00-\ud83d\udfff]&&" +
                                    "[^\u2600-\u27ff]]+))";
                            // Group 2 matches either an @ token of non-space characters other than
                            // @ and #, which must be followed by whitespace, or a # token that
                            // stops at the listed punctuation and excluded ranges. For
                            // "@{(7|Ann)}hi #tag." the rewrite gives "@Ann hi #tag.", and this
                            // pattern matches "@Ann" and "#tag".
                            Pattern pat = Pattern.compile(reg);
                            SpannableStringBuilder builder = new SpannableStringBuilder(content);
                            // The matcher runs over the builder itself; setSpan leaves the
                            // characters unchanged, so later match offsets stay valid.
                            Matcher mat = pat.matcher(builder);

                            while (mat.find()) {
                                // Group 1 is always empty, so group 2 bounds the whole token.
                                int start = mat.start(2), end = mat.end(2);
                                String subsequence = builder.subSequence(start, start + 1).toString();
                                if (TextUtils.equals(subsequence, "@")) {
                                    LabeledTriangleDrawable drawable = new LabeledTriangleDrawable(Color.parseColor("#ee2668"), onspanClickListener);
                                    // The label skips the "@", so "@Ann" is labelled "Ann".
                                    drawable.setLabel(builder.subSequence(start + 1, end).toString());
                                    // The exclusive-exclusive flag stops text typed at either edge
                                    // from joining the span.
                                    builder.setSpan(drawable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else if (TextUtils.equals(subsequence, "#")) {
                                    LabeledTriangleDrawable drawable = new LabeledTriangleDrawable(Color.parseColor("#ee2668"), onspanClickListener);
                                    // The label keeps the "#" so the click listener treats it as a
                                    // tag.
                                    drawable.setLabel(builder.subSequence(start, end).toString());
                                    builder.setSpan(drawable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            // The builder is cached, so its spans are created only once for each
                            // item.
                            contentText = builder;
                        } else {
                            // Text with no @ or # is stored as a plain String with no spans.
                            contentText = content;
                        }
                    }
                }
            }

            return contentText;
        }

        /**
         * Returns the comment's name as it is; the color argument has no effect on the result.
         */
        public CharSequence getUserName(int backgroundColor) {
            return comment.getName();
        }
    }

    /**
     * Rounded corners with a 3.0F radius, created once and then reused.
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] getTransformations() {
        if (transformations == null) {
            transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {
                    new RoundedCornersTransformation2(context, 3.0F)
            };
        }
        return transformations;
    }


    /**
     * A whole-row click passes the Comment to itemClickListener. Portrait and name clicks, and
     * long presses, pass the CommentItem to actionListener.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView portraitView;
        public TextView userNameView;
        public TextView nickNameView;
        public TextView dateView;
        public TextView contentView;
        public ImageView certificationView;

        /**
         * The portrait, the name and the whole row all route clicks to this holder, and the row
         * also routes long presses here.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);

            portraitView = (ImageView) itemView.findViewById(R.id.portrait);
            certificationView = (ImageView) itemView.findViewById(R.id.user_certification);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            nickNameView = (TextView) itemView.findViewById(R.id.poster_nick_name);
            contentView = (TextView) itemView.findViewById(R.id.comment_content);
            dateView = (TextView) itemView.findViewById(R.id.date);
            portraitView.setOnClickListener(this);
            userNameView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the item is being removed or relaid out; the click
            // is dropped then. Portrait and name clicks are also dropped when itemClickListener
            // is unset.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemClickListener != null) {

                if (v == itemView) {
                    CommentItem item = comments.get(position);
                    itemClickListener.onItemClick(v, position, item.comment);
                } else  if(v.getId() == R.id.portrait) {
                    actionListener.onItemClick(v, position, comments.get(position));
                } else if (v.getId() == R.id.user_name) {
                    actionListener.onItemClick(v, position, comments.get(position));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // NO_POSITION means the holder is detached from the data, so there is no item to
            // report.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && actionListener != null) {
                actionListener.onItemLongClick(v, position, comments.get(position));
            }
            // Returning true consumes the long press even when actionListener is unset, so no
            // click follows it.
            return true;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // -10 is the view type of the empty placeholder row
        return position == 0 && (comments == null || comments.isEmpty()) ?
                -10 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflater is taken from the first parent's context and then reused.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_flow_list_comment, parent, false);
            viewHolder = new CommentViewHolder(view);
        } else if (viewType == -10) {
            viewHolder = new EmptyViewHolder(inflater, parent);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, chosen by getItemViewType, decides whether a comment is bound or the
        // empty text.
        if (holder instanceof CommentViewHolder) {

            CommentItem item = comments.get(position);
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            // The avatar URL is resolved once per item and then loaded with the shared
            // rounded-corner transformation.
            Glide.with(context)
                    .load(item.getAvatarUrl())
                    .transform(getTransformations())
                    .into(viewHolder.portraitView);

            viewHolder.certificationView.setVisibility(item.comment.isCertificated() ? View.VISIBLE : View.GONE);
            viewHolder.userNameView.setText(item.getUserName(nameBackgroundColor));

            // An empty nickname hides its view, so a recycled holder does not show the previous
            // row's nickname.
            if (!TextUtils.isEmpty(item.comment.getNickname())) {
                viewHolder.nickNameView.setText(item.comment.getNickname());
                viewHolder.nickNameView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nickNameView.setVisibility(View.GONE);
            }

            // 当前视图是自己的视图，查看他人的用户名加粗
            if (TextUtils.equals(currentUid, App.getCurrentUid())) {

                // When currentUid differs, neither branch runs, and the name keeps the paint and
                // background set by the layout or by an earlier bind of this holder.
                if (TextUtils.equals(item.comment.getUid(), App.getCurrentUid())) {
                    // my self
                    viewHolder.userNameView.getPaint().setFakeBoldText(false);
                    viewHolder.userNameView.setBackgroundResource(R.drawable.flow_comment_username_bg);
                } else {
                    viewHolder.userNameView.getPaint().setFakeBoldText(true);
                    viewHolder.userNameView.setBackground(null);
                }
            }

            // The date context is needed only on the item's first bind, when the text is
            // formatted.
            viewHolder.dateView.setText(item.getDateText(viewHolder.dateView.getContext()));
            // LinkMovementMethod passes taps on the text to its clickable spans.
            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.contentView.setText(item.getContentText());
        } else if (holder instanceof EmptyViewHolder) {
            // The empty text is read from resources on the first placeholder bind and cached.
            if (emptyText == null) {
                emptyText = ((EmptyViewHolder) holder).textView.getContext()
                        .getString(R.string.flow_comment_empty_text);
            }
            ((EmptyViewHolder) holder).textView.setText(emptyText);
        }
    }

    @Override
    public int getItemCount() {
        // One row for the placeholder when there are no comments, otherwise one row per comment.
        return comments == null || comments.isEmpty() ? 1 : comments.size();
    }
}
