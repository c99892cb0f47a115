/*
 * Binds a list of FeaturedItemInfo entries into RecyclerView rows showing a square cover image,
 * name, level badge, city, viewer count and a description whose #tags are either clickable spans
 * or colored text. onCreateViewHolder inflates a row and registers the adapter itself as its click
 * listener. onBindViewHolder stores each bean in the row's tag, so onClick can pass it to the
 * FeaturedClickListener. A tapped tag span calls openHashTag, which starts HashTagStreamActivity
 * for that tag. isClickableTags and openHashTag are the overridable points that choose the tag
 * mode and handle tag taps.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.HashTagStreamActivity;
import com.obvolio.radar.tv.ui.image.LevelIconMapper.StreamerRankIcons;
import com.obvolio.radar.tv.util.ColorUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<FeaturedItemInfo> items;
    private final FeaturedClickListener listener;
    private final View headerView;
    private Context context;
    /**
     * Chooses between the two tag colors in highlightTags; with the default false, "#E32064" is
     * used.
     */
    private boolean orangeTheme = false;

    /**
     * The list is kept by reference, so later changes to it appear once the owner calls a notify
     * method; headerView is only used when a view type of 0 is requested.
     */
    public FeaturedAdapter(Context context, View headerView, List<FeaturedItemInfo> items,
                           FeaturedClickListener listener) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.headerView = headerView;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 1, which onCreateViewHolder maps to an inflated row;
        // type 0 would wrap headerView instead.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new FavoritesHeaderHolder(headerView);
        } else {
            // attachToRoot is false so the RecyclerView adds the row itself, while passing the
            // parent lets the layout's params be built for it; row clicks then go to this
            // adapter's onClick.
            final View itemView = inflater.inflate(R.layout.following_living_item_recycler_layout, parent, false);
            itemView.setOnClickListener(this);
            FeaturedViewHolder sizingHolder = new FeaturedViewHolder(itemView);

            // 使大图封面变成正方形
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The cover's width and height are both set to the full display width in pixels, e.g.
            // 1080 by 1080 on a 1080-pixel-wide screen; the holder created after this finds the
            // same cover view with those sizes.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            sizingHolder.frontCover.getLayoutParams().height = width;
            sizingHolder.frontCover.getLayoutParams().width = width;
            holder = new FeaturedViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FeaturedViewHolder) {
            FeaturedViewHolder featuredViewHolder = (FeaturedViewHolder) holder;
            // An empty or null list ends binding early, leaving whatever the recycled row last
            // showed.
            if (items == null || items.size() <= 0) {
                return;
            }

            final FeaturedItemInfo bean = items.get(position);
            featuredViewHolder.nickName.setText(bean.getUname());
            // An is_real of 1 shows the authorized image; any other value hides it.
            featuredViewHolder.authorizedImage.setVisibility(bean.getIs_real() == 1 ? View.VISIBLE : View.GONE);

            if (orangeTheme) {
                featuredViewHolder.specialBanner.setVisibility(View.GONE);
            } else {
                featuredViewHolder.specialBanner.setVisibility(View.GONE);
            }

            // With clickable tags, LinkMovementMethod lets the TextView route taps to the tag
            // spans, and the transparent highlight color keeps a pressed tag from being tinted.
            if (isClickableTags()) {
                featuredViewHolder.liveDescription.setText(linkifyHashtags(bean.getBroadcast()));
                featuredViewHolder.liveDescription.setMovementMethod(LinkMovementMethod.getInstance());
                featuredViewHolder.liveDescription.setHighlightColor(Color.TRANSPARENT);
            } else {
                featuredViewHolder.liveDescription.setText(highlightTags(bean.getBroadcast()));
            }

            // Both a null and an empty city hide the whole location layout rather than showing a
            // blank label.
            if (bean.getCity() != null
                    && !bean.getCity().isEmpty()) {
                featuredViewHolder.localLayout.setVisibility(View.VISIBLE);
                featuredViewHolder.localText.setText(bean.getCity());
            } else {
                featuredViewHolder.localLayout.setVisibility(View.GONE);
            }

            // The bean is stored on the row so onClick can hand it to the listener without looking
            // up the position.
            featuredViewHolder.itemView.setTag(bean);
            // A live_status of 2 makes the live label INVISIBLE, which keeps its space in the
            // layout; any other status shows it.
            if (2 == bean.getLive_status()) {
                featuredViewHolder.liveText.setVisibility(View.INVISIBLE);
            } else {
                featuredViewHolder.liveText.setVisibility(View.VISIBLE);
            }

            // Levels 0 to 80 index rankIcons directly, so the array must hold at least 81 entries;
            // a level of 95, for example, falls to the last icon, and a negative level hides the
            // badge.
            if (0 <= bean.getStreamer_level()
                    && bean.getStreamer_level() <= 80) {
                featuredViewHolder.anchorLevel.setVisibility(View.VISIBLE);
                featuredViewHolder.anchorLevel.setImageResource(StreamerRankIcons.rankIcons[bean.getStreamer_level()]);
            } else if (0 > bean.getStreamer_level()) {
                featuredViewHolder.anchorLevel.setVisibility(View.GONE);
            } else if (bean.getStreamer_level() > 80) {
                featuredViewHolder.anchorLevel.setVisibility(View.VISIBLE);
                featuredViewHolder.anchorLevel.setImageResource(StreamerRankIcons.rankIcons[StreamerRankIcons.rankIcons.length - 1]);
            }
            // The viewer count is grouped by the default locale, e.g. 12345 becomes "12,345" in an
            // English locale.
            NumberFormat nf = NumberFormat.getNumberInstance();
            featuredViewHolder.onlineText.setText("" + nf.format(bean.getOnline_num()));

            // Glide shows the round default user icon until the image arrives and caches both the
            // source and the resized image on disk.
            Glide.with(context).load(bean.getUserimg()).placeholder(R.drawable.icon_user_round_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(featuredViewHolder.frontCover);
            // The empty listener makes the live label clickable, so taps on it are consumed there
            // and do not trigger the row click.
            featuredViewHolder.liveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder instanceof FavoritesHeaderHolder) {
            FavoritesHeaderHolder favoritesHeaderHolder = (FavoritesHeaderHolder) holder;
            favoritesHeaderHolder.leftIcon.setImageResource(R.drawable.fav_icon_live_online);
            favoritesHeaderHolder.text1.setText(R.string.favorites_title);
            // The header count reflects the list size and shows "(0)" for a null list.
            favoritesHeaderHolder.text2.setText("(" + (items != null ? items.size() : 0) + ")");
            favoritesHeaderHolder.rightIcon.setImageResource(R.drawable.img_login_arrow);
        }
    }

    /**
     * Wraps each '#' run, up to and including the whitespace that follows it, in a font tag and
     * parses the result as HTML; "hi #fun now" becomes "hi ", a colored "#fun ", then "now". A
     * null description yields an empty string.
     */
    private CharSequence highlightTags(String descr) {
        return descr == null ? "" : Html.fromHtml(descr.replaceAll("(#\\S*(?:\\s+|$))",
                String.format("<font color=\"%s\">$1</font>", orangeTheme ? "#EE6A00" : "#E32064")));
    }

    /**
     * Attaches a clickable span to each tag match: '#' plus up to 26 word characters, CJK
     * ideographs or hyphens. "#abc def" spans only "#abc", and a tag of '#' and 30 letters has
     * only its first 27 characters spanned. Each listener captures its own match text, '#'
     * included, for openHashTag. Null input becomes an empty string.
     */
    private Spanned linkifyHashtags(String str) {
        if (str == null) {
            str = "";
        }
        Matcher matcher = Pattern.compile("#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}").matcher(str);
        SpannableStringBuilder stringBuilder = SpannableStringBuilder.valueOf(str);
        while (matcher.find()) {
            final String match = matcher.group();
            final int start = matcher.start();
            final int end = matcher.end();
            // The color comes from the application's resources through ColorUtil, not from the
            // adapter's context, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when
            // text is inserted at its edges.
            stringBuilder.setSpan(new LabeledTriangleDrawable(App.getAppContext().getResources()
                    .getColor(ColorUtil.getHashTagColor()),
                    new SpanClickHelper.OnSpanClickListener<SpanClickHelper>() {
                        @Override
                        public void onClick(View widget, SpanClickHelper span) {
                            openHashTag(match);
                        }
                    }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    /**
     * Protected so subclasses can handle tag taps differently; the tag passed in still carries its
     * leading '#'.
     */
    protected void openHashTag(String tag) {
        Intent intent = HashTagStreamActivity.createIntent(context, tag);
        context.startActivity(intent);
    }

    /**
     * Returns true here, which makes onBindViewHolder use linkifyHashtags over highlightTags; a
     * subclass returning false gets colored, non-clickable tags instead.
     */
    public boolean isClickableTags() {
        return true;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // Casts the row's tag, set in onBindViewHolder, back to the bean; listener is final and
        // set at construction, so it must not be null.
        listener.onItemClick(v, (FeaturedItemInfo) v.getTag());
    }

    public static class FeaturedViewHolder extends RecyclerView.ViewHolder {
        public TextView nickName;
        public ImageView anchorLevel;
        public ImageView frontCover;
        public TextView liveText;
        public TextView onlineText;
        public ImageView localIcon;
        public TextView localText;
        public LinearLayout localLayout;
        public TextView liveDescription;
        public ImageView specialBanner;
        private ImageView authorizedImage;

        public FeaturedViewHolder(View itemView) {
            super(itemView);
            specialBanner = (ImageView) itemView.findViewById(R.id.special_banner);
            anchorLevel = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_anchor_level);
            localIcon = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_local_icon);
            localText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_local_text);
            localLayout = (LinearLayout) itemView.findViewById(R.id.feaured_recycler_item_local_layout);
            frontCover = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_live_room_front_cover);
            nickName = (TextView) itemView.findViewById(R.id.feaured_recycler_item_anchor_nike);
            liveDescription = (TextView) itemView.findViewById(R.id.feaured_recycler_item_anchor_live_description);
            liveText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_live_text);
            onlineText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_online_text);
            authorizedImage = (ImageView) itemView.findViewById(R.id.authorized_image);
        }
    }

    /**
     * Holds the header's icons and texts; onBindViewHolder fills all of them except rightText.
     */
    public static class FavoritesHeaderHolder extends RecyclerView.ViewHolder {

        public ImageView leftIcon;
        public TextView text1;
        public TextView rightText;
        public TextView text2;
        public ImageView rightIcon;

        public FavoritesHeaderHolder(View itemView) {
            super(itemView);
            leftIcon = (ImageView) itemView.findViewById(R.id.left_icon);
            rightIcon = (ImageView) itemView.findViewById(R.id.right_icon);
            text1 = (TextView) itemView.findViewById(R.id.text_1);
            text2 = (TextView) itemView.findViewById(R.id.text_2);
            rightText = (TextView) itemView.findViewById(R.id.right_text);
        }
    }

    /**
     * Receives the tapped row view and the FeaturedItemInfo bound to it.
     */
    public interface FeaturedClickListener {
        void onItemClick(View view, FeaturedItemInfo livingBean);
    }
}
