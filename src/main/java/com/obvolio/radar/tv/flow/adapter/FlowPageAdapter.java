/*
 * Feeds a RecyclerView with a time-ordered list of FlowPost entries. Each post is drawn as a dated
 * row with highlighted text and either an image grid or a video cover. Callers change the data
 * through replacePosts, appendPosts, removePostsByTime and deletePost, and then refresh the view;
 * only deletePost sends a notification itself. Binding reads the shared posts list and fills
 * per-post caches: date labels are keyed by the post's time string, while highlighted text, parsed
 * media and thumbnail URLs are keyed by post id. The inner view holders read the same list and
 * route clicks back to the item, image and video handlers.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageGridAdapter;
import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;
import cn.fenranix.library.image.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.VideoPlayerActivity;
import com.obvolio.radar.tv.flow.listener.ItemClickListener;
import com.obvolio.radar.tv.flow.listener.StringCallback;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.image.FlowImageGrid;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlowPageAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private Activity activity;
    private Context context;
    private List<FlowPost> posts;
    /**
     * Scratch buffer reused by replacePosts as the merge target; each merge fills it and then
     * copies it back into posts instead of allocating a new list.
     */
    private List<FlowPost> tempPosts;

    /**
     * Highlighted content per post id, filled by highlightText. It is not cleared by clearCaches,
     * so a post keeps its first rendering for as long as its id stays the same.
     */
    private Map<String, CharSequence> spannedCache;

    /**
     * When set, an empty posts list still yields one row, which the empty-state holder renders.
     */
    private boolean showEmptyView = false;
    /**
     * Recomputed by every getItemCount call and read by getItemViewType to decide whether the last
     * row is the footer.
     */
    private boolean footerVisible;
    private boolean loadingMore;

    private ItemClickListener itemClickListener;
    private ImageClickListener imageClickListener;
    private StringCallback selectionListener;
    private ImageLoader imageLoader;
    /**
     * Day and month labels keyed by the post's raw time string, so posts sharing a timestamp share
     * entries; onBindViewHolder also reads these for the previous row.
     */
    private Map<String, String> dateDayCache;
    private Map<String, String> dateMonthCache;
    /**
     * Thumbnail URLs and parsed media entries per post id, computed the first time a post is bound
     * and reused afterwards.
     */
    private Map<String, List<String>> imageUrlCache;
    private Map<String, List<ImageUrl>> mediaCache;

    private int mentionColor;
    private int hashtagColor;

    private int thumbWidth;
    private int thumbHeight;
    /**
     * Lazily built one-element array holding the rounded-corner transformation that is applied to
     * every grid thumbnail.
     */
    private BitmapTransformation[] transformations;

    /**
     * Time of the last accepted click on a post's text. It is shared by all rows and used to drop
     * repeated text clicks.
     */
    private long lastClickNanos;

    private String currentTag;

    /**
     * All caches start empty; the inflater, image loader, patterns and transformations are created
     * lazily on first use.
     */
    public FlowPageAdapter(Context context) {
        posts = new ArrayList<>();
        spannedCache = new HashMap<>();
        dateDayCache = new HashMap<>();
        dateMonthCache = new HashMap<>();
        imageUrlCache = new HashMap<>();
        mediaCache = new HashMap<>();
        this.context = context;
        mentionColor = Color.parseColor("#ee2668");
        hashtagColor = Color.parseColor("#ee2668");
    }

    /**
     * The activity is used to build the video player intent, so it must be set before a play
     * button is tapped.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setSelectionListener(StringCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
    }

    /**
     * Takes effect on the next count query; no change notification is sent here.
     */
    public void setShowEmptyView(boolean show) {
        showEmptyView = show;
    }

    /**
     * Builds, once, the single loader shared by every image grid. It computes the 75dp thumbnail
     * size from the display metrics, then loads each thumbnail URL with Glide, caching on disk,
     * center-cropping and then rounding the corners.
     */
    private ImageLoader createImageLoader() {
        if (imageLoader == null) {
            // 75dp
            thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                    context.getResources().getDisplayMetrics());
            thumbHeight = thumbWidth;

            imageLoader = new ImageLoader() {
                @Override
                public void load(Context context, ImageView imageView, ImageInfo imageInfo) {
                    Glide.with(context)
                            .load(imageInfo.thumbnailUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transform(getTransformations())
                            .placeholder(R.drawable.flow_post_pic_bg)
                            .into(imageView);
                }
            };
        }
        return imageLoader;
    }

    private BitmapTransformation[] getTransformations() {
        if (transformations == null) {
            transformations = new BitmapTransformation[1];
            transformations[0] = new RoundedCornersTransformation2(context, 3);
        }
        return transformations;
    }

    /**
     * Prepares the merge buffer, creating it on first use and emptying it afterwards, so
     * mergeSorted always appends to an empty list.
     */
    private void clearTempPosts() {
        if (tempPosts == null) {
            tempPosts = new ArrayList<>();
        } else {
            tempPosts.clear();
        }
    }

    /**
     * Empties the posts and the two date-label caches; the highlighted-text, media and thumbnail
     * caches keyed by post id are kept.
     */
    public void clearCaches() {
        if (posts != null) {
            posts.clear();
        }
        if (dateDayCache != null) {
            dateDayCache.clear();
        }
        if (dateMonthCache != null) {
            dateMonthCache.clear();
        }
    }

    /**
     * wouldn't remove posts
     */
    public void replacePosts(List<FlowPost> posts) {
        // Merges the incoming posts with the current ones through the buffer and swaps the result
        // in only when the incoming list is non-empty; with empty input, posts stays as it is. No
        // notification is sent here.
        if (this.posts == null) {
            this.posts = new ArrayList<>(posts.size());
        }
        clearTempPosts();
        boolean modified = mergeSorted(posts, tempPosts);
        if (modified) {
            this.posts.clear();
            this.posts.addAll(tempPosts);
        }
    }

    /**
     * Walks from the end so that removing an index never shifts an entry still to be checked. A
     * post is dropped when FlowUtil.compareMaxTime returns a negative value, or zero when include
     * is true. Returns how many posts were removed and sends no notification.
     */
    public int removePostsByTime(String maxTime, boolean include) {
        int removedCount = 0;
        for (int i = posts.size() - 1; i >= 0; i--) {
            FlowPost post = posts.get(i);
            int compare = FlowUtil.compareMaxTime(post.getTime(), maxTime);
            if (compare < 0 || (include && compare == 0)) {
                posts.remove(i);
                removedCount++;
            }
        }
        return removedCount;
    }

    /**
     * Appends as given, with no ordering or id check and no notification.
     */
    public void appendPosts(List<FlowPost> posts) {
        this.posts.addAll(posts);
    }

    /**
     * Scans from the end so every post with the given id is removed, notifying after each removal;
     * any exception during the scan is logged and swallowed.
     */
    public void deletePost(String id) {
        if (posts != null) {
            try {
                int size = posts.size();
                for (int i = size - 1; i >= 0; i--) {
                    FlowPost post = posts.get(i);
                    if (TextUtils.equals(id, post.getId())) {
                        posts.remove(i);
                        notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                LogUtil.error("debug_log", "FlowPageAdapter,deleteFlow: ", ex);
            }
        }
    }

    /**
     * Two-pointer merge of the current posts with fromArray into outputArray, both taken in the
     * order defined by FlowUtil.compareByTime. When the two heads share an id, the incoming post
     * replaces the current one and both pointers advance; otherwise a non-negative comparison
     * takes the current post first. Example: current [A, B], incoming [B', C], with A ordered
     * before B'. A is taken, then B' replaces B, then C comes from the tail loop. Ids are compared
     * only between the two current heads.
     */
    public boolean mergeSorted(List<FlowPost> fromArray, List<FlowPost> outputArray) {
        List<FlowPost> myArray = posts;
        if (fromArray != null && !fromArray.isEmpty()) {
            int i = 0;
            int j = 0;
            while ((i < myArray.size()) && (j < fromArray.size())) {
                FlowPost post1 = myArray.get(i);
                FlowPost post2 = fromArray.get(j);
                if (TextUtils.equals(post1.getId(), post2.getId())) {
                    outputArray.add(post2);
                    i++;
                    j++;
                } else {
                    int compare = FlowUtil.compareByTime(post1, post2);
                    if (compare >= 0) {
                        outputArray.add(post1);
                        i++;
                    } else {
                        outputArray.add(post2);
                        j++;
                    }
                }
            }
            for (; i < myArray.size(); i++) {
                outputArray.add(myArray.get(i));
            }
            for (; j < fromArray.size(); j++) {
                outputArray.add(fromArray.get(j));
            }

            // True means outputArray now holds the full merged list, even if no post actually
            // changed.
            return true;
        }
        return false;
    }

    public FlowPost getFirstPost() {
        return posts != null && !posts.isEmpty() ? posts.get(0) : null;
    }

    public FlowPost getLastPost() {
        return posts != null && !posts.isEmpty() ? posts.get(posts.size() - 1) : null;
    }

    /**
     * Bounds-checked lookup that returns null for a null list or for a negative or out-of-range
     * position.
     */
    public FlowPost getPost(int position) {
        return posts != null && position >= 0 && position < posts.size() ? posts.get(position) : null;
    }

    /**
     * Records the loading state and reports whether it differs from the previous one, so callers
     * can skip a refresh when it does not.
     */
    public boolean updateLoadingMore(boolean loading) {
        boolean change = this.loadingMore != loading;
        this.loadingMore = loading;
        return change;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 3 (empty state) whenever there are no posts, type 2 (footer) for the last
        // row only while footerVisible is set, and otherwise type 1 (post). getItemCount runs
        // before footerVisible is read in this expression, so the flag is current.
        return posts == null || posts.isEmpty() ? 3 : position == getItemCount() - 1 && footerVisible ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent and reused for all later holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        RecyclerView.ViewHolder holder = null;
        // Maps the type codes from getItemViewType to layouts; an unknown code yields null.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_flow_list_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_flow_list_flow, parent, false);
            holder = new FlowViewHolder(view);
        } else if (viewType == 3) {
            holder = new EmptyViewHolder(inflater, parent);
        } else if (viewType == 4) {
            holder = new CreationViewHolder(inflater, parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Delegates to the default behaviour, which ignores payloads and performs the full bind
        // below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlowViewHolder) {
            FlowPost post = posts.get(position);
            FlowViewHolder viewHolder = (FlowViewHolder) holder;
            // Day and month come from the cache keyed by the time string; a missing day triggers
            // parsing both and storing them.
            String day = dateDayCache.get(post.getTime());
            String month = dateMonthCache.get(post.getTime());
            if (day == null) {
                day = FlowTextUtil.dayFromString(post.getTime());
                month = FlowTextUtil.monthFromString(post.getTime());

                dateDayCache.put(post.getTime(), day);
                dateMonthCache.put(post.getTime(), month);
            }

            boolean sameDate = false;
            // The previous row's labels are read only from the cache, so if that post has not been
            // bound yet the lookup is null and the labels are shown.
            if (position > 0) {
                FlowPost previousPost = posts.get(position - 1);
                String previousDay = dateDayCache.get(previousPost.getTime());
                String previousMonth = dateMonthCache.get(previousPost.getTime());
                if (TextUtils.equals(day, previousDay) && TextUtils.equals(month, previousMonth)) {
                    sameDate = true;
                }
            }
            // Using INVISIBLE rather than GONE keeps the label space, so rows under one date stay
            // aligned.
            if (sameDate) {
                // invisibility
                viewHolder.dayView.setVisibility(View.INVISIBLE);
                viewHolder.monthView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.dayView.setVisibility(View.VISIBLE);
                viewHolder.monthView.setVisibility(View.VISIBLE);
                viewHolder.dayView.setText(day);
                viewHolder.monthView.setText(month);
            }

            // 年份
            int year = getYearLabel(position);
            // A non-zero year means this row starts a new year relative to the previous row, or,
            // for the first row, differs from the current year; zero hides the label.
            if (year != 0) {
                viewHolder.yearView.setVisibility(View.VISIBLE);
                viewHolder.yearView.setText(year + "");
            } else {
                viewHolder.yearView.setVisibility(View.GONE);
                viewHolder.yearView.setText("");
            }

            // Highlighted text is cached per post id, so repeat binds reuse the same spans.
            viewHolder.contentView.setText(highlightText(post.getId(), post.getContent()));

            // Media is parsed from the post's url field once per id; only the first entry decides
            // between the video layout and the image layout.
            List<ImageUrl> imageUrls = mediaCache.get(post.getId());
            if (imageUrls == null) {
                imageUrls = FlowTextUtil.parseImageUrls(post.getUrl());
                mediaCache.put(post.getId(), imageUrls);
            }
            if (!imageUrls.isEmpty()) {
                ImageUrl urlModel = imageUrls.get(0);
                // A non-empty video field switches the row to the video layout. The entry's url is
                // loaded as the cover, and both URLs are stored on the holder for the play button.
                if (!TextUtils.isEmpty(urlModel.video)) {
                    viewHolder.imageGrid.setVisibility(View.GONE);
                    viewHolder.videoContainer.setVisibility(View.VISIBLE);
                    viewHolder.pictureCountView.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(urlModel.url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(viewHolder.videoCover);
                    viewHolder.setVideoUrl(urlModel.video);
                    viewHolder.setCoverUrl(urlModel.url);
                } else {
                    viewHolder.imageGrid.setVisibility(View.VISIBLE);
                    viewHolder.videoContainer.setVisibility(View.GONE);

                    // Thumbnail URLs come from FlowUtil.getThumbUrls applied to the whole post,
                    // not from the parsed media list.
                    List<String> thumbnailUrls = imageUrlCache.get(post.getId());
                    if (thumbnailUrls == null) {
                        thumbnailUrls = FlowUtil.getThumbUrls(post);
                        imageUrlCache.put(post.getId(), thumbnailUrls);
                    }
                    bindImageGrid(viewHolder.imageGrid, thumbnailUrls);
                    // With more than four thumbnails the count label shows the total; for example,
                    // 7 thumbnails format the string with 7.
                    if (thumbnailUrls.size() > 4) {
                        viewHolder.pictureCountView.setVisibility(View.VISIBLE);
                        viewHolder.pictureCountView.setText(context.getString(R.string.flow_page_item_flow_count, thumbnailUrls.size()));
                    } else {
                        viewHolder.pictureCountView.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no media all three media views are hidden, since a recycled holder may
                // still show a previous post's grid or video.
                viewHolder.imageGrid.setVisibility(View.GONE);
                viewHolder.videoContainer.setVisibility(View.GONE);
                viewHolder.pictureCountView.setVisibility(View.GONE);
            }
        } else if (holder instanceof EmptyViewHolder) {

        } else if (holder instanceof CreationViewHolder) {
            long currentTime = System.currentTimeMillis();
            ((CreationViewHolder) holder).dayView.setText(FlowTextUtil.dayOf(currentTime));
            ((CreationViewHolder) holder).monthView.setText(FlowTextUtil.dayOf(currentTime));
        }
    }

    /**
     * Returns the year to show above a row, or 0 for none. Row 0 is compared with the current year
     * from the system clock, and any other row with the row before it. For instance, when row 3
     * falls in one year and row 4 in another, row 4 returns its own year.
     */
    private int getYearLabel(int position) {
        int result = 0;
        if (position == 0) {
            long now = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);

            int currentYear = calendar.get(Calendar.YEAR);
            int postYear = getYearOf(position);
            if (currentYear != postYear) {
                result = postYear;
            }
        } else {
            int prevYear = getYearOf(position - 1);
            int postYear = getYearOf(position);
            if (prevYear != postYear) {
                result = postYear;
            }
        }
        return result;
    }

    /**
     * Reads the post time as epoch milliseconds. A non-numeric time is logged and falls back to 0,
     * which gives the epoch's year in the default time zone.
     */
    private int getYearOf(int position) {
        FlowPost post = posts.get(position);
        long time = 0;
        try {
            time = Long.parseLong(post.getTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return calendar.get(Calendar.YEAR);
    }

    /**
     * Both patterns are compiled once, on the first highlight; mentionPattern is also kept in its
     * own field.
     */
    private List<Pattern> patterns;
    private Pattern mentionPattern;

    /**
     * Returns the mention and hashtag patterns in that order. Each pattern puts the tag in group
     * 2, so highlightText reads both the same way; the hashtag pattern keeps an empty group 1 for
     * that reason.
     */
    private List<Pattern> getMentionPatterns() {
        if (patterns == null) {
            patterns = new ArrayList<>(2);

            // '@' mention, ended by whitespace
            String mentionPatternText = "(\\G|[\\s\\S]*?)((?:@)[\\S&&[^@#]]+?)(\\s+?)";
            // Group 1 lazily skips the text up to the '@'. Group 2 is the '@' plus non-whitespace
            // characters other than '@' and '#'. Group 3 requires following whitespace, so a
            // mention at the very end of the text is not matched.
            mentionPattern = Pattern.compile(mentionPatternText);

            // '#' hashtag: non-whitespace characters except ASCII and full-width punctuation, emoji and symbols
            String hashtagPatternText = "()(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？]&&[^\uD83C\uDC00-\uD83C\uDFFF]&&[^\uD83D\uDC00-\uD83D\uDFFF]&&[^\u2600-\u27ff]]+)";
            // Matches '#' followed by one or more allowed characters. There is no
            // trailing-whitespace requirement, so a hashtag ends at the first excluded character
            // or at the end of the text.
            Pattern hashtagPattern = Pattern.compile(hashtagPatternText);

            patterns.add(mentionPattern);
            patterns.add(hashtagPattern);
        }
        return patterns;
    }

    /**
     * Returns the text with colored spans for mentions and hashtags, cached by post id. Null or
     * blank text returns an empty string and is not cached, while non-blank text without '@' or
     * '#' is cached unchanged. Both patterns run over the same builder, one after the other.
     */
    private CharSequence highlightText(String id, String text) {
        CharSequence spanned = text;
        CharSequence cached = spannedCache.get(id);
        if (cached == null) {
            if (text != null && TextUtils.getTrimmedLength(text) != 0) {
                if (text.contains("@") || text.contains("#")) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                    List<Pattern> patterns = getMentionPatterns();
                    for (Pattern pattern : patterns) {
                        Matcher matcher = pattern.matcher(spannable);
                        while (matcher.find()) {
                            int start = matcher.start(2);
                            int end = matcher.end(2);
                            // The first character of group 2 selects the color, since both
                            // patterns share this loop.
                            CharSequence trigger = spannable.subSequence(start, start + 1);
                            if (TextUtils.equals(trigger.toString(), "@")) {
                                // Exclusive-exclusive spans do not grow when text is inserted at
                                // either edge.
                                spannable.setSpan(new ForegroundColorSpan(mentionColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (TextUtils.equals(trigger.toString(), "#")) {
                                spannable.setSpan(new ForegroundColorSpan(hashtagColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    spanned = spannable;
                }
                spannedCache.put(id, spanned);
            } else {
                spanned = "";
            }
        } else {
            spanned = cached;
        }
        return spanned;
    }

    /**
     * Reuses the grid's adapter when one is present and resets its URLs only when the list differs
     * by equals, so rebinding the same list leaves the grid untouched; a null list also leaves an
     * existing adapter unchanged.
     */
    private void bindImageGrid(ImageGrid imageGrid, List<String> urls) {
        ImageGridAdapter adapter = imageGrid.getAdapter();
        if (adapter == null) {
            adapter = new ImageGridAdapter();
            adapter.setThumbnailUrls(urls);
            imageGrid.setAdapter(adapter);
        } else {
            if (urls != null && !urls.equals(adapter.getThumbnailUrls())) {
                adapter.setThumbnailUrls(urls);
                imageGrid.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of posts, or zero when there is no list, and footerVisible is
        // set to false in each branch. When showEmptyView is set and there are no posts, one row
        // is counted for the empty state.
        int count = 0;
        if (posts == null) {
            footerVisible = false;
        } else if (loadingMore) {
            count = posts.size();
            footerVisible = false;
        } else {
            count = posts.size();
            footerVisible = false;
        }

        if (showEmptyView && count == 0) {
            count = 1;
        }
        return count;
    }

    /**
     * Holder for a post row. It finds its views, attaches the shared image loader to the grid, and
     * routes text, row, grid and play-button clicks to the adapter's listeners.
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, OnItemClickListener {

        public TextView dayView;

        public TextView monthView;

        public TextView contentView;

        public TextView pictureCountView;

        public FlowImageGrid imageGrid;

        FrameLayout videoContainer;

        ImageView videoCover;

        ImageView videoPlay;

        public TextView yearView;

        private String videoUrl;
        private String coverUrl;

        public FlowViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.date_day);
            monthView = (TextView) itemView.findViewById(R.id.date_month);
            contentView = (TextView) itemView.findViewById(R.id.content);
            pictureCountView = (TextView) itemView.findViewById(R.id.picture_count);
            imageGrid = (FlowImageGrid) itemView.findViewById(R.id.image_grid);
            imageGrid.setImageLoader(createImageLoader());
            imageGrid.setOnItemClickListener(this);
            videoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
            videoCover = (ImageView) itemView.findViewById(R.id.video_cover);
            videoPlay = (ImageView) itemView.findViewById(R.id.video_play);
            videoPlay.setOnClickListener(this);
            // LinkMovementMethod lets the text handle taps on link spans; the text also has its
            // own click listener, so plain taps still reach onClick.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            yearView = (TextView) itemView.findViewById(R.id.personal_flow_year);
        }

        @Override
        public void onClick(View v) {
            // The position is read from the adapter at click time; NO_POSITION during a pending
            // update drops the click.
            int position = getAdapterPosition();
            // Nothing happens without an item listener, and that includes the video play button.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                if (v.getId() == R.id.content) {
                    long currentNanos = System.nanoTime();
                    long nanosSinceLastClick = currentNanos - lastClickNanos;
                    // 50,000,000 ns is 50 ms: a second text click within that window of the last
                    // accepted one is dropped without updating the timestamp.
                    if (nanosSinceLastClick < 50000000L) {
                        return;
                    }
                    lastClickNanos = currentNanos;
                } else if (v.getId() == R.id.video_play) {
                    // The play button opens the player with the stored video and cover URLs and
                    // does not report to the item listener. The intent is built from activity and
                    // started from context.
                    Intent intent = VideoPlayerActivity.createIntent(activity, this.videoUrl);
                    VideoPlayerActivity.withImagePath(intent, coverUrl);
                    context.startActivity(intent);
                    return;
                }
                // Row clicks and accepted text clicks report the post at this position.
                itemClickListener.onItemClick(v, position, posts.get(position));
            }
        }

        private void setVideoUrl(String url) {
            videoUrl = url;
        }

        private void setCoverUrl(String url) {
            coverUrl = url;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int index, int id) {
            // Grid taps report the post position and the index of the tapped image to the image
            // listener, when one is set.
            int position = getAdapterPosition();
            if (imageClickListener != null && position != RecyclerView.NO_POSITION) {
                imageClickListener.onImageClick(view, position, index);
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Single-row placeholder used when there are no posts and showEmptyView is set; binding leaves
     * it untouched.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_flow_page_empty_view, parent, false));
        }

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Created for view type 4. Binding fills its labels from the current time, and its clicks
     * report the post at its adapter position.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView dayView;

        public TextView monthView;

        public CreationViewHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_flow_page_creation_view, parent, false));
        }

        public CreationViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.date_day);
            monthView = (TextView) itemView.findViewById(R.id.date_month);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, position, posts.get(position));
            }
        }
    }

    /**
     * Receives the adapter position of the post and the index of the tapped image within that
     * post's grid.
     */
    public interface ImageClickListener {
        void onImageClick(View view, int postPosition, int imagePosition);
    }
}
