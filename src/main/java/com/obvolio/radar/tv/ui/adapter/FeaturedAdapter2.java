/*
 * Builds the rows of a RecyclerView home feed from three sources: banner rooms, featured
 * live-stream entries and user profiles. Each setter stores its data and calls rebuildRows, which
 * flattens everything into ItemRow entries tagged with a view type: banner (3), two featured (10)
 * or one featured (9), featured plus profile (11), two profiles (12) or one profile (13).
 * getItemCount and getItemViewType read that row list, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills the slots through bindFeaturedView and bindProfileView. A
 * main-looper Handler advances the banner pager every three seconds between startBannerAutoScroll
 * and stopBannerAutoScroll. A touch listener splits vertical drags, which go to the list, from
 * horizontal drags, which go to the banner pager.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.RoomStatsBean;
import com.obvolio.radar.tv.service.bean.UserInfo;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.HashTagStreamActivity;
import com.obvolio.radar.tv.ui.adapter.pager.PortraitPagerAdapter;
import com.obvolio.radar.tv.ui.image.LevelIconMapper;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.ColorUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.obvolio.radar.tv.widget.IsolateTouchViewGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeaturedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Featured entries, kept by reference from the constructor or setFeaturedItems;
     * removeFeaturedFromProfiles also uses their uids.
     */
    protected List<FeaturedItemInfo> featuredItems;
    /**
     * Private copy made in setProfiles, so removeFeaturedFromProfiles can remove entries without
     * touching the caller's list.
     */
    protected List<UserInfo> profiles;
    /**
     * Labels taken from banners in setBanners, in the same order, and handed to the banner pager
     * adapter as its items.
     */
    protected List<String> bannerTitles;
    /**
     * Rooms behind the banner pages; the pager adapter's getItem reads this field at call time and
     * passes the room to bannerClickListener.
     */
    protected List<RoomStatsBean> banners;

    /**
     * Reusable probe for removeFeaturedFromProfiles: its uid is overwritten for each featured
     * entry and passed to profiles.remove, so which profile goes depends on how UserInfo defines
     * equality.
     */
    private UserInfo tmpProfile = new UserInfo();

    /**
     * Receives taps on featured cards, both from the adapter's own onClick and from the listeners
     * set in bindFeaturedView.
     */
    private final OnFeaturedItemClickListener itemClickListener;

    /**
     * Flat row list behind getItemCount and getItemViewType; rebuildRows clears it and fills it
     * again on every setter call.
     */
    private List<ItemRow> rows = new ArrayList<>();

    /**
     * Set by startBannerAutoScroll and cleared by stopBannerAutoScroll; onBindViewHolder hands the
     * banner pager to bannerHandler only while it is true.
     */
    private boolean isAutoScrolling = false;

    /**
     * Created lazily by the first startBannerAutoScroll; every other use checks for null first.
     */
    private BannerHandler bannerHandler;
    private OnBannerClickListener bannerClickListener;
    private OnProfileClickListener profileClickListener;
    private OnUserInfoClickListener userInfoClickListener;
    /**
     * Chooses between the two hashtag colours in formatHashtagsHtml.
     */
    private boolean showLocation = false;

    /**
     * Created once in the constructor and reused for every cover load in bindFeaturedView and
     * bindProfileView.
     */
    private Transformation cornerTransform;//图片圆角

    /**
     * Stores the data and callbacks but does not call rebuildRows, so rows stays empty and the
     * list shows nothing until a setter runs, even when featuredItems is not empty.
     */
    public FeaturedAdapter2(Context context,
                            List<FeaturedItemInfo> featuredItems,
                            OnFeaturedItemClickListener check) {
        this.itemClickListener = check;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.featuredItems = featuredItems;

        if (PromotionManager.loadStoredEvent() == null &&
                PromotionManager.getCachedEvent() != null) {
        }


        cornerTransform = new RoundedCornersTransformation2(
                context, 5.0F);
    }

    /**
     * The field is read inside each click listener when the tap happens, so a listener set after
     * binding still gets profile taps.
     */
    public void setOnProfileClickListener(OnProfileClickListener listener) {
        this.profileClickListener = listener;
    }

    /**
     * Read when a banner page is tapped, not at bind time, so it can be set or replaced after the
     * banner row is bound.
     */
    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.bannerClickListener = listener;
    }

    /**
     * Maps each view type to a layout and a holder. Types 9 and 10 share the two-slot featured
     * layout and types 12 and 13 share the two-slot profile layout; they differ only in
     * onBindViewHolder. An unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            // Single featured card. Its root view routes taps to this adapter's onClick, which
            // reads the FeaturedItemInfo tag set during binding.
            case 1:
                view = inflater.inflate(
                        R.layout.feature_item_recycler_layout, parent, false);
                holder = new FeaturedHolder(view);
                int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth();
                view = inflater.inflate(
                        R.layout.feature_item_recycler_layout, parent, false);
                view.setOnClickListener(this);
                holder = new FeaturedHolder(view);
                view.getLayoutParams();
                // Half the display width sets both sides of the cover, so it is square; for
                // example a 1080 px wide display gives a 540 × 540 px cover.
                final int imageSize = screenWidth / 2;
                ((FeaturedHolder) holder).coverImage.getLayoutParams().height = imageSize;
                ((FeaturedHolder) holder).coverImage.getLayoutParams().width = imageSize;
                break;
            case 2:
                view = inflater.inflate(
                        R.layout.feature_item_profile, parent, false);
                holder = new ProfileHolder(view);
                break;
            // Banner row. A single IsolateTouchListener serves as both the intercept listener and
            // the touch listener of the container, so both callbacks share one downX, downY and
            // dragging state.
            case 3:
                view = inflater.inflate(
                        R.layout.feature_item_banner_layout, parent, false);
                holder = new BannerHolder(view);
                IsolateTouchListener listener = new IsolateTouchListener(
                        ((BannerHolder) holder).isolateContainer);
                // Replaces the listener's default slop of 24 with the platform's scaled touch
                // slop, so drag thresholds follow the device density.
                listener.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                ((BannerHolder) holder).isolateContainer
                        .setExtendedInterceptTouchListener(listener);
                ((BannerHolder) holder).isolateContainer
                        .setExtendedTouchListener(listener);
                break;

            // One featured item in the pair layout; onBindViewHolder hides the right slot for this
            // type.
            case 9:
                view = inflater.inflate(R.layout.feature_item_feature_feature, parent, false);
                holder = new FeaturedPairHolder(view);
                break;
            case 10:
                view = inflater.inflate(R.layout.feature_item_feature_feature, parent, false);
                holder = new FeaturedPairHolder(view);
                break;
            case 11:
                view = inflater.inflate(R.layout.feature_item_feature_profile, parent, false);
                holder = new FeaturedProfileHolder(view);
                break;
            // Two profiles; type 13 below uses the same layout and onBindViewHolder hides its
            // right slot.
            case 12:
                view = inflater.inflate(R.layout.feature_item_profile_profile, parent, false);
                holder = new ProfileRowHolder(view);
                break;
            case 13:
                view = inflater.inflate(R.layout.feature_item_profile_profile, parent, false);
                holder = new ProfileRowHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Positions must fall within the row list built by the last rebuildRows, since the type is
     * read straight from it.
     */
    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    /**
     * The whole banner carousel takes one row when there is at least one banner and none
     * otherwise.
     */
    public int getBannerRowCount() {
        return banners != null && !banners.isEmpty() ? 1 : 0;
    }

    private int getHeaderCount() {
        return getBannerRowCount();
    }

    public int getFeaturedCount() {
        return (featuredItems == null) ? 0 : featuredItems.size();
    }

    /**
     * Banner row plus the count of featured entries; getProfileAt subtracts this number from an
     * adapter position.
     */
    private int getLeadingCount() {
        return getHeaderCount() + getFeaturedCount();
    }

    public List<FeaturedItemInfo> getFeaturedItems() {
        return featuredItems;
    }

    public List<UserInfo> getProfiles() {
        return profiles;
    }

    public int getProfileCount() {
        return profiles == null ? 0 : profiles.size();
    }

    private FeaturedItemInfo getFeaturedAt(int position) {
        position -= getLeadingCount();
        return featuredItems.get(position);
    }

    /**
     * Subtracts the banner row and all featured entries from the adapter position; for example
     * with banners and 3 featured entries, position 5 maps to profiles index 1.
     */
    private UserInfo getProfileAt(int position) {
        position -= getLeadingCount();
        return profiles.get(position);
    }

    /**
     * Chooses the binding by holder class. The single-card and single-profile holders index the
     * source lists, while the pair and mixed holders read the ItemRow that rebuildRows stored at
     * the same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FeaturedHolder) {

            final FeaturedHolder featuredHolder = ((FeaturedHolder) holder);

            // The single featured card is bound only when the featured list is non-empty;
            // otherwise its views keep whatever they last showed.
            if (null != featuredItems && featuredItems.size() > 0) {
                final FeaturedItemInfo featuredItemInfo =
                        getFeaturedAt(position);

                featuredHolder.nameText.setText(featuredItemInfo.getUname());
                featuredHolder.authIcon
                        .setVisibility(featuredItemInfo.getIs_real() == 1 ?
                                View.VISIBLE :
                                View.GONE);

                if (showLocation) {
                    featuredHolder.bannerImage.setVisibility(View.GONE);
                } else {
                    featuredHolder.bannerImage.setVisibility(View.GONE);
                }

                // The spannable path also needs LinkMovementMethod so taps inside the text reach
                // the hashtag spans, and a transparent highlight keeps a tapped tag from being
                // tinted.
                if (useSpannableHashtags()) {
                    featuredHolder.descriptionText
                            .setText(buildHashtagSpans(
                                    featuredItemInfo.getBroadcast()));
                    featuredHolder.descriptionText
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    featuredHolder.descriptionText.setHighlightColor(
                            Color.TRANSPARENT);
                } else {
                    featuredHolder.descriptionText
                            .setText(formatHashtagsHtml(
                                    featuredItemInfo.getBroadcast()));
                }
                // In this card the location row stays visible either way, and a missing or empty
                // city shows the default place string instead.
                if (featuredItemInfo.getCity() != null
                        && !featuredItemInfo.getCity().isEmpty()) {
                    featuredHolder.localLayout.setVisibility(View.VISIBLE);
                    featuredHolder.localText.setText(featuredItemInfo.getCity());
                } else {
                    featuredHolder.localLayout.setVisibility(View.VISIBLE);
                    featuredHolder.localText.setText(R.string.location_default_place);
                }
                // Read back by onClick, which casts the tag of the tapped root view to
                // FeaturedItemInfo.
                featuredHolder.itemView.setTag(featuredItemInfo);

                // Gift ranks fall into three badge tiers, 1–3, 4–10 and 11–20, and each badge
                // hides the live label; for example rank 7 gets the top-10 icon. Rank 0, negative
                // ranks and ranks above 20 drop to the last branch.
                if (featuredItemInfo.getGiftRank() > 0
                        && featuredItemInfo
                        .getGiftRank() <= 3) {
                    featuredHolder.giftRankIcon.setImageResource(
                            R.drawable.icon_gift_rank_top3);
                    featuredHolder.giftRankIcon.setVisibility(View.VISIBLE);
                    featuredHolder.liveText.setVisibility(View.INVISIBLE);
                } else if (3 < featuredItemInfo.getGiftRank() &&
                        featuredItemInfo.getGiftRank() <= 10) {
                    featuredHolder.giftRankIcon.setImageResource(
                            R.drawable.icon_gift_rank_top10);
                    featuredHolder.giftRankIcon.setVisibility(View.VISIBLE);
                    featuredHolder.liveText.setVisibility(View.INVISIBLE);
                } else if (10 < featuredItemInfo.getGiftRank() &&
                        featuredItemInfo.getGiftRank() <= 20) {
                    featuredHolder.giftRankIcon.setImageResource(
                            R.drawable.icon_gift_rank_top20);
                    featuredHolder.giftRankIcon.setVisibility(View.VISIBLE);
                    featuredHolder.liveText.setVisibility(View.INVISIBLE);
                } else {
                    featuredHolder.giftRankIcon.setVisibility(View.GONE);
                    // Live status 2 hides the live label and any other status shows it.
                    if (2 ==
                            featuredItemInfo.getLive_status()) {
                        featuredHolder.liveText.setVisibility(View.INVISIBLE);
                    } else {
                        featuredHolder.liveText.setVisibility(View.VISIBLE);
                    }

                }

                // Levels 0–80 index rankIcons directly, so the array must hold at least 81
                // entries. Levels above 80 use its last entry; for example 95 shows the same icon
                // as the top slot. Negative levels hide the icon.
                if (featuredItemInfo.getStreamer_level() >= 0 &&
                        featuredItemInfo.getStreamer_level() <= 80) {
                    featuredHolder.levelIcon
                            .setVisibility(View.VISIBLE);
                    featuredHolder.levelIcon
                            .setImageResource(
                                    LevelIconMapper.StreamerRankIcons.rankIcons[featuredItemInfo
                                            .getStreamer_level()]);
                } else if (featuredItemInfo.getStreamer_level() < 0) {
                    featuredHolder.levelIcon.setVisibility(View.GONE);
                } else if (featuredItemInfo.getStreamer_level() > 80) {
                    featuredHolder.levelIcon.setVisibility(
                            View.VISIBLE);
                    featuredHolder
                            .levelIcon
                            .setImageResource(
                                    LevelIconMapper.StreamerRankIcons.rankIcons[
                                            LevelIconMapper.StreamerRankIcons.rankIcons.length -
                                                    1]);
                }
                // Uses the default locale's grouping; for example 12345 shows as "12,345" in an
                // English locale.
                NumberFormat numFormatter =
                        NumberFormat.getNumberInstance();
                featuredHolder.onlineText.setText(""
                        + numFormatter.format(featuredItemInfo.getOnline_num()));
                // The round default avatar shows until the image loads, and both source and
                // transformed images are kept in the disk cache.
                Glide.with(context)
                        .load(featuredItemInfo.getUserimg())
                        .placeholder(R.drawable.icon_user_round_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(featuredHolder.coverImage);

                featuredHolder.liveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else if (holder instanceof ProfileHolder) {
            ProfileHolder profileHolder = (ProfileHolder) holder;
            // Uses the offset mapping of getProfileAt, not the ItemRow list.
            final UserInfo profile = getProfileAt(position);

            profileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profileClickListener != null) {
                        profileClickListener.onProfileClick(profile);
                    }
                }
            });

            // Sex "1" and "2" each set their own icon and age background. A null, empty or "0"
            // value hides the icon and uses the third background. Any other non-empty value shows
            // the icon but sets neither image nor background.
            boolean showSexIcon = !TextUtils.equals(profile.getSex(), "0")
                    && !TextUtils.isEmpty(profile.getSex());
            if (showSexIcon) {
                profileHolder.sexIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals(profile.getSex(), "1")) {
                    profileHolder.sexIcon.setImageResource(R.drawable.ic_me_male);
                    profileHolder.ageContainer.setBackgroundResource(R.drawable.me_gender_male);
                } else if (TextUtils.equals(profile.getSex(), "2")) {
                    profileHolder.sexIcon.setImageResource(R.drawable.ic_me_female);
                    profileHolder.ageContainer.setBackgroundResource(R.drawable.me_gender_female);
                }
            } else {
                profileHolder.sexIcon.setVisibility(View.GONE);
                profileHolder.ageContainer.setBackgroundResource(R.drawable.me_gender_third);
            }

            // Converted to text first, because TextView.setText with an int argument treats the
            // value as a string resource id.
            profileHolder.ageText.setText(String.valueOf(profile.getAge()));
            profileHolder.locationText.setText(profile.getCity());
            profileHolder.nameText.setText(profile.getName());
            profileHolder.certIcon.setVisibility(
                    profile.isReal() ? View.VISIBLE : View.GONE);
            profileHolder.aboutText.setText(profile.getSignature());

            Glide.with(context).load(profile.getUserImg())
                    .into(profileHolder.coverImage);
        } else if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;

            // The pager adapter is created once per banner holder and reused on every later bind
            // of that holder; only its items change.
            PortraitPagerAdapter bannerAdapter = (PortraitPagerAdapter) bannerHolder.bannerPager.getAdapter();
            if (bannerAdapter == null) {
                // getItem reads the adapter's banners field each time it is called, so a later
                // setBanners is seen without a new pager adapter; a position past the end returns
                // null.
                bannerAdapter = new PortraitPagerAdapter(context) {
                    @Override
                    public Object getItem(int position) {
                        return banners == null || banners.size() <= position ? null : banners.get(position);
                    }
                };
                bannerAdapter.setTransformation(new RoundedCornersTransformation2(
                        context, 5.0F));
                bannerAdapter.setPlaceholderResId(R.drawable.bg_feature_pic);
                bannerHolder.bannerPager.setAdapter(bannerAdapter);
                // The item passed to the callback comes from getItem above, which is why it can be
                // cast to RoomStatsBean.
                bannerAdapter.setOnItemClickListener(
                        new PortraitPagerAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(Object item, int position) {
                                if (bannerClickListener != null) {
                                    bannerClickListener.onBannerClick((RoomStatsBean) item);
                                }
                            }
                        });
            }
            // Page titles come from setBanners, and notifyDataSetChanged makes the pager rebuild
            // its pages for the new list.
            bannerAdapter.setItems(bannerTitles);
            bannerAdapter.notifyDataSetChanged();
            // The indicator is attached again and refreshed, so its dot count follows the current
            // page count.
            bannerHolder.indicator.setViewPager(bannerHolder.bannerPager);
            bannerHolder.indicator.refresh();
            // rebuildRows clears the handler's pager first, so auto-scroll only drives a pager
            // that has been bound since the last rebuild.
            if (isAutoScrolling) {
                bannerHandler.setPager(bannerHolder.bannerPager);
            }

        } else if (holder instanceof FeaturedPairHolder) {
            // rebuildRows always stores at least one featured entry for types 9 and 10, and a
            // second one only for type 10.
            FeaturedRow row = (FeaturedRow) rows.get(position);
            FeaturedPairHolder pairHolder = (FeaturedPairHolder) holder;
            final FeaturedItemInfo itemInfo = row.featured.get(0);
            bindFeaturedView(pairHolder.leftFeatured, itemInfo);
            if (row.viewType == 10) {
                pairHolder.rightFeatured.itemView.setVisibility(View.VISIBLE);
                final FeaturedItemInfo rightItemInfo = row.featured.get(1);
                bindFeaturedView(pairHolder.rightFeatured, rightItemInfo);
            } else if (row.viewType == 9) {
                pairHolder.rightFeatured.itemView.setVisibility(View.GONE);
            }

        } else if (holder instanceof FeaturedProfileHolder) {
            // The odd last featured entry goes on the left and the first profile on the right, as
            // built by rebuildRows for type 11.
            FeaturedProfileRow row = (FeaturedProfileRow) rows.get(position);
            FeaturedProfileHolder pairHolder = (FeaturedProfileHolder) holder;
            final FeaturedItemInfo itemInfo = row.featured.get(0);
            bindFeaturedView(pairHolder.featuredView, itemInfo);

            final UserInfo rightProfile = row.profiles.get(0);
            bindProfileView(pairHolder.profileView, rightProfile);
        } else if (holder instanceof ProfileRowHolder) {
            // Type 12 carries two profiles and type 13 only one, so index 1 is read only for 12.
            ProfileRow row = (ProfileRow) rows.get(position);
            ProfileRowHolder pairHolder = (ProfileRowHolder) holder;
            final UserInfo itemInfo = row.profiles.get(0);
            bindProfileView(pairHolder.leftProfile, itemInfo);
            if (row.viewType == 12) {
                pairHolder.rightProfile.itemView.setVisibility(View.VISIBLE);
                final UserInfo rightProfile = row.profiles.get(1);
                bindProfileView(pairHolder.rightProfile, rightProfile);
            } else if (row.viewType == 13) {
                pairHolder.rightProfile.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps each '#'-prefixed run of non-spaces, with its trailing whitespace, in a font tag. For
     * example "hi #fun day" becomes "hi <font …>#fun </font>day" before Html.fromHtml parses it.
     * Any other HTML in the text is parsed too. A null text gives an empty result.
     */
    private CharSequence formatHashtagsHtml(String in) {
        if (in == null) {
            return "";
        }
        String out = in.replaceAll("(#\\S*(?:\\s+|$))",
                String.format("<font color=\"%s\">$1</font>",
                        showLocation ? "#EE6A00" : "#E32064"));
        return Html.fromHtml(out);
    }

    /**
     * Turns each hashtag into a clickable span that opens the hashtag stream. A null content
     * gives an empty text.
     */
    private Spanned buildHashtagSpans(final String content) {
        if (content == null) {
            return new SpannableStringBuilder();
        }
        // A '#' followed by up to 26 word characters, CJK unified ideographs or hyphens.
        // Punctuation ends a tag, so "#abc,def" matches "#abc". A bare '#' also matches, because
        // zero following characters are allowed.
        String p = "#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}";
        final Pattern pattern = Pattern.compile(p);
        Matcher matcher = pattern.matcher(content);
        SpannableStringBuilder spanBuilder =
                SpannableStringBuilder.valueOf(content);
        // Each match becomes one span; the click callback captures the matched text with its
        // leading '#', which is what openHashTagStream receives.
        while (matcher.find()) {
            final String tag = matcher.group();
            final int start = matcher.start();
            final int end = matcher.end();
            // The colour comes from ColorUtil.getHashTagColor, resolved through the application
            // context rather than the adapter's context.
            spanBuilder.setSpan(new LabeledTriangleDrawable(
                            App.getAppContext().getResources()
                                    .getColor(ColorUtil.getHashTagColor()),
                            new SpanClickHelper.OnSpanClickListener<SpanClickHelper>() {
                                @Override
                                public void onClick(View widget,
                                                    SpanClickHelper source) {
                                    openHashTagStream(tag);
                                }
                            }),
                    start, end, Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spanBuilder;
    }

    /**
     * Opens the hashtag stream for the tag exactly as matched. The adapter's context must be able
     * to start activities; a non-Activity context would need FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    protected void openHashTagStream(String hashtag) {
        Intent intent = HashTagStreamActivity.createIntent(context, hashtag);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Registered only on the single featured card created for type 1. It expects a
     * FeaturedItemInfo tag on the tapped view, which onBindViewHolder sets.
     */
    @Override
    public void onClick(View v) {
        FeaturedItemInfo itemInfo = (FeaturedItemInfo) v.getTag();
        itemClickListener.onItemClick(v, itemInfo);
    }

    /**
     * Public and non-final, so a subclass returning false switches both bind paths to the
     * coloured-HTML text from formatHashtagsHtml.
     */
    public boolean useSpannableHashtags() {
        return true;
    }

    /**
     * Fills one featured slot of a pair or mixed row. New click listeners that capture this
     * itemInfo are set on every bind, so a recycled slot never reports a previous item. The report
     * view passes the streamer's uid and name to userInfoClickListener.
     */
    public void bindFeaturedView(FeaturedItemViews holder, final FeaturedItemInfo itemInfo) {
        holder.featureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, itemInfo);
                }
            }
        });
        holder.reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfoClickListener != null) {
                    userInfoClickListener.onUserInfoClick(itemInfo.getUid(), itemInfo.getUname());
                }
            }
        });
        holder.nameText.setText(itemInfo.getUname());
        holder.authIcon
                .setVisibility(itemInfo.getIs_real() == 1 ?
                        View.VISIBLE :
                        View.GONE);

        if (showLocation) {
            holder.bannerImage.setVisibility(View.GONE);
        } else {
            holder.bannerImage.setVisibility(View.GONE);
        }

        // Same choice as in the single-card branch: clickable spans with LinkMovementMethod, or
        // coloured HTML when useSpannableHashtags returns false.
        if (useSpannableHashtags()) {
            holder.descriptionText
                    .setText(buildHashtagSpans(
                            itemInfo.getBroadcast()));
            holder.descriptionText
                    .setMovementMethod(LinkMovementMethod.getInstance());
            holder.descriptionText.setHighlightColor(
                    Color.TRANSPARENT);
        } else {
            holder.descriptionText
                    .setText(formatHashtagsHtml(
                            itemInfo.getBroadcast()));
        }
        // Unlike the single card, a missing city hides the icon and text with INVISIBLE, which
        // keeps their layout space so slots in a row stay aligned.
        if (itemInfo.getCity() != null
                && !itemInfo.getCity().isEmpty()) {
            holder.localIcon.setVisibility(View.VISIBLE);
            holder.localText.setVisibility(View.VISIBLE);
            holder.localText.setText(itemInfo.getCity());
        } else {
            holder.localIcon.setVisibility(View.INVISIBLE);
            holder.localText.setVisibility(View.INVISIBLE);
        }
        // Kept in sync with the card, although the container's click listener above uses the
        // captured itemInfo instead.
        holder.featureContainer.setTag(itemInfo);

        // The same tier rule as the single card: ranks 1–3, 4–10 and 11–20 get badges and hide the
        // live label, and any other rank shows the label unless live status is 2.
        if (itemInfo.getGiftRank() > 0
                && itemInfo
                .getGiftRank() <= 3) {
            holder.giftRankIcon.setImageResource(
                    R.drawable.icon_gift_rank_top3);
            holder.giftRankIcon.setVisibility(View.VISIBLE);
            holder.liveText.setVisibility(View.INVISIBLE);
        } else if (3 < itemInfo.getGiftRank() &&
                itemInfo.getGiftRank() <= 10) {
            holder.giftRankIcon.setImageResource(
                    R.drawable.icon_gift_rank_top10);
            holder.giftRankIcon.setVisibility(View.VISIBLE);
            holder.liveText.setVisibility(View.INVISIBLE);
        } else if (10 < itemInfo.getGiftRank() &&
                itemInfo.getGiftRank() <= 20) {
            holder.giftRankIcon.setImageResource(
                    R.drawable.icon_gift_rank_top20);
            holder.giftRankIcon.setVisibility(View.VISIBLE);
            holder.liveText.setVisibility(View.INVISIBLE);
        } else {
            holder.giftRankIcon.setVisibility(View.GONE);
            if (2 ==
                    itemInfo.getLive_status()) {
                holder.liveText.setVisibility(View.INVISIBLE);
            } else {
                holder.liveText.setVisibility(View.VISIBLE);
            }

        }

        // Same level mapping as the single card: 0–80 index rankIcons, above 80 use its last icon,
        // below 0 hide it.
        if (itemInfo.getStreamer_level() >= 0 &&
                itemInfo.getStreamer_level() <= 80) {
            holder.levelIcon
                    .setVisibility(View.VISIBLE);
            holder.levelIcon
                    .setImageResource(
                            LevelIconMapper.StreamerRankIcons.rankIcons[itemInfo
                                    .getStreamer_level()]);
        } else if (itemInfo.getStreamer_level() < 0) {
            holder.levelIcon.setVisibility(View.GONE);
        } else if (itemInfo.getStreamer_level() > 80) {
            holder.levelIcon.setVisibility(
                    View.VISIBLE);
            holder
                    .levelIcon
                    .setImageResource(
                            LevelIconMapper.StreamerRankIcons.rankIcons[
                                    LevelIconMapper.StreamerRankIcons.rankIcons.length -
                                            1]);
        }
        NumberFormat numFormatter =
                NumberFormat.getNumberInstance();
        holder.onlineText.setText(""
                + numFormatter.format(itemInfo.getOnline_num()));
        // Pair slots use the rectangular placeholder and the shared corner transform, unlike the
        // round avatar placeholder of the single card.
        Glide.with(context)
                .load(itemInfo.getUserimg())
                .placeholder(R.drawable.bg_feature_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new Transformation[]{cornerTransform})
                .into(holder.coverImage);
    }

    /**
     * Fills one profile slot. Like bindFeaturedView, it sets fresh listeners per bind that capture
     * this profile, and the report view sends the profile's uid and name.
     */
    private void bindProfileView(ProfileItemViews holder, final UserInfo profile) {
        holder.profileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileClickListener != null) {
                    profileClickListener.onProfileClick(profile);
                }
            }
        });
        holder.reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfoClickListener != null) {
                    userInfoClickListener.onUserInfoClick(profile.getUid(), profile.getName());
                }
            }
        });
        // A null or empty city hides text and icon with INVISIBLE so the slot keeps its height.
        if (TextUtils.isEmpty(profile.getCity())) {
            holder.locationText.setVisibility(View.INVISIBLE);
            holder.locationIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.locationText.setText(profile.getCity());
        }
        holder.nameText.setText(profile.getName());
        holder.certIcon.setVisibility(
                profile.isReal() ? View.VISIBLE : View.GONE);
        holder.aboutText.setText(profile.getSignature());

        Glide.with(context).load(profile.getUserImg())
                .placeholder(R.drawable.bg_feature_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new Transformation[]{cornerTransform})
                .into(holder.coverImage);
    }

    /**
     * Keeps the given list by reference, removes featured users from profiles, then rebuilds rows.
     * None of the setters call notifyDataSetChanged, so the caller must notify the adapter
     * afterwards.
     */
    public void setFeaturedItems(List<FeaturedItemInfo> items) {
        this.featuredItems = items;
        removeFeaturedFromProfiles();
        rebuildRows(1);
    }

    public void setProfiles(List<UserInfo> items) {
        // Copying lets removeFeaturedFromProfiles remove entries from this list and not the
        // caller's; a null items list throws NullPointerException.
        this.profiles = new ArrayList<>(items);
        removeFeaturedFromProfiles();
        rebuildRows(2);
    }

    /**
     * banners must not be null: size() or the loop below throws otherwise. The title list is
     * created once and then cleared and refilled, keeping one title per banner in the same order.
     */
    public void setBanners(List<RoomStatsBean> banners) {
        this.banners = banners;
        if (this.bannerTitles == null) {
            this.bannerTitles = new ArrayList<>(banners.size());
        } else {
            this.bannerTitles.clear();
        }

        for (RoomStatsBean banner : banners) {
            this.bannerTitles.add(banner.getLabel());
        }

        rebuildRows(0);
    }

    /**
     * Called from both setFeaturedItems and setProfiles, so whichever list arrives second triggers
     * the filtering. Each featured uid removes at most one profile per call, because
     * List.remove(Object) removes only the first equal element. Nothing happens while either list
     * is null or empty.
     */
    private void removeFeaturedFromProfiles() {
        if (featuredItems != null && profiles != null &&
                !featuredItems.isEmpty() && !profiles.isEmpty()) {
            for (FeaturedItemInfo f : featuredItems) {
                tmpProfile.setUid(f.getUid());
                profiles.remove(tmpProfile);
            }
        }
    }

    /**
     * Fills featured entries two per row, puts an odd last featured entry next to the first
     * profile, then fills the remaining profiles two per row, with a single row for any leftover.
     * For example 5 featured and 4 profiles give two type-10 rows, one type-11 row with profile 0,
     * one type-12 row with profiles 1–2 and one type-13 row with profile 3, after the banner row
     * if there is one.
     */
    public void rebuildRows(int status) {
        // Drops the pager reference before the rows are replaced; the next bind of the banner row
        // gives it back while auto-scroll is on.
        if (bannerHandler != null) {
            bannerHandler.setPager(null);
        }
        rows.clear();
        if (getBannerRowCount() > 0) {
            BannerRow banners = new BannerRow();
            banners.viewType = 3;
            banners.banners = this.banners;
            rows.add(banners);
        }

        final int featuredCount = getFeaturedCount();
        final int profileCount = getProfileCount();

        // Integer division: for example 5 featured entries give 2 full pairs, indices 0–1 and 2–3,
        // and leave index 4.
        final int fullPairs = featuredCount / 2;
        for (int i = 0; i < fullPairs; i++) {
            FeaturedRow row = new FeaturedRow();
            row.viewType = 10;
            row.featured = new ArrayList<>(2);
            row.featured.add(featuredItems.get(i * 2));
            row.featured.add(featuredItems.get(i * 2 + 1));
            rows.add(row);
        }

        // Number of profiles already used by the mixed row; it is 0 or 1.
        int profileOffset = 0;
        if (featuredCount % 2 != 0) {
            // With no profiles, the odd featured entry gets a one-slot row of type 9 instead of
            // the mixed row.
            if (profileCount > 0) {
                FeaturedProfileRow row = new FeaturedProfileRow();
                row.viewType = 11;
                row.featured = new ArrayList<>(1);
                row.featured.add(featuredItems.get(featuredCount - 1));
                row.profiles = new ArrayList<>(1);
                row.profiles.add(profiles.get(0));
                rows.add(row);
                profileOffset = 1;
            } else {
                FeaturedRow row = new FeaturedRow();
                row.viewType = 9;
                row.featured = new ArrayList<>(2);
                row.featured.add(featuredItems.get(featuredCount - 1));
                rows.add(row);
            }
        }

        // Pairs come from the profiles not used by the mixed row; for example 4 profiles with
        // offset 1 give (4 - 1) / 2 = 1 pair, profiles 1 and 2.
        final int fullProfilePairs = (profileCount - profileOffset) / 2;
        int i = 0;
        for (i = 0; i < fullProfilePairs; i++) {
            ProfileRow row = new ProfileRow();
            row.viewType = 12;
            row.profiles = new ArrayList<>(2);
            row.profiles.add(profiles.get(i * 2 + profileOffset));
            row.profiles.add(profiles.get(i * 2 + 1 + profileOffset));
            rows.add(row);
        }

        // One profile is left over when the remaining count, profileCount minus profileOffset, is
        // odd. That happens with offset 0 and an odd count, or offset 1 and an even count. The
        // leftover is always the last profile.
        if ((profileOffset == 0 && profileCount % 2 != 0) ||
                (profileOffset == 1 && profileCount % 2 == 0)) {
            ProfileRow row = new ProfileRow();
            row.viewType = 13;
            row.profiles = new ArrayList<>(2);
            row.profiles.add(profiles.get(profileCount - 1));
            rows.add(row);
        }
    }

    /**
     * Removes every pending message from the handler and clears the flag, so later binds of the
     * banner row stop handing the pager to the handler.
     */
    public void stopBannerAutoScroll() {
        if (bannerHandler != null) {
            bannerHandler.cancelScheduledPages();
        }
        isAutoScrolling = false;
    }

    /**
     * The handler uses the main looper, so page changes run on the UI thread. scheduleNextPage
     * removes any pending message first, so repeated starts do not stack timers.
     */
    public void startBannerAutoScroll() {
        if (bannerHandler == null) {
            bannerHandler = new BannerHandler(Looper.getMainLooper());
        }
        isAutoScrolling = true;
        bannerHandler.scheduleNextPage();
    }


    /**
     * Holds the touch-isolating container, the banner ViewPager and its page indicator;
     * onCreateViewHolder attaches the touch listener to the container.
     */
    public static class BannerHolder extends
            RecyclerView.ViewHolder {

        public IsolateTouchViewGroup isolateContainer;
        public ViewPager bannerPager;
        public CirclePageIndicator indicator;

        public BannerHolder(View view) {
            super(view);
            isolateContainer = (IsolateTouchViewGroup)
                    view.findViewById(R.id.isolate_container);
            bannerPager = (ViewPager) view.findViewById(R.id.banner);
            indicator = (CirclePageIndicator)
                    view.findViewById(R.id.banner_inidcator);
        }
    }

    public boolean hasFeaturedItems() {
        return featuredItems != null && !featuredItems.isEmpty();
    }

    /**
     * View lookup for the single featured card of type 1.
     */
    public static class FeaturedHolder extends
            RecyclerView.ViewHolder {

        public ImageView bannerImage;
        public ImageView levelIcon;
        public ImageView localIcon;
        public TextView localText;
        public LinearLayout localLayout;
        public ImageView coverImage;
        public TextView nameText;
        public TextView descriptionText;
        public TextView liveText;
        public TextView onlineText;
        public ImageView giftRankIcon;
        private ImageView authIcon;

        public FeaturedHolder(View view) {
            super(view);
            bannerImage = (ImageView) view
                    .findViewById(R.id.special_banner);
            levelIcon = (ImageView) view
                    .findViewById(R.id.feaured_recycler_item_anchor_level);
            localIcon = (ImageView) view
                    .findViewById(R.id.feaured_recycler_item_local_icon);
            localText = (TextView) view
                    .findViewById(R.id.feaured_recycler_item_local_text);
            localLayout = (LinearLayout) view.findViewById(R.id.feaured_recycler_item_local_layout);
            coverImage = (ImageView) view
                    .findViewById(R.id.feaured_recycler_item_live_room_front_cover);
            nameText = (TextView) view
                    .findViewById(R.id.feaured_recycler_item_anchor_nike);
            descriptionText = (TextView) view
                    .findViewById(R.id.feaured_recycler_item_anchor_live_description);
            liveText = (TextView) view
                    .findViewById(R.id.feaured_recycler_item_live_text);
            onlineText = (TextView) view
                    .findViewById(R.id.feaured_recycler_item_online_text);
            authIcon = (ImageView) view.findViewById(R.id.authorized_image);

            giftRankIcon = (ImageView) view.findViewById(R.id.gift_rank);

            // The custom typeface is loaded from assets each time a holder is built. Any exception
            // is printed and the text views keep their default typeface.
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(App.getAppContext().getAssets(),
                        App.getAppContext().getString(R.string.custom_type_face));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != typeface) {
                nameText.setTypeface(typeface);
                descriptionText.setTypeface(typeface);
                localText.setTypeface(typeface);
                liveText.setTypeface(typeface);
                onlineText.setTypeface(typeface);
            }



        }
    }

    /**
     * Decides who owns a drag that starts on the banner. On down, the intercept callback asks the
     * list not to intercept, so the pager gets the gesture first. A mostly vertical move beyond
     * the slop hands the gesture back to the list, and a mostly horizontal move beyond the slop
     * leaves it with the pager. For example with a slop of 24, dx 5 and dy 30 give 30 > 10 and 30
     * > 24, so the list scrolls; dx 30 and dy 10 keep the pager.
     */
    private static class IsolateTouchListener
            implements IsolateTouchViewGroup.ExtendedInterceptTouchListener,
            IsolateTouchViewGroup.ExtendedTouchListener {

        private float downX;
        private float downY;
        /**
         * Default slop in pixels; onCreateViewHolder replaces it with the platform value.
         */
        float touchSlop = 24;
        /**
         * True while no direction has been chosen for the current gesture; once a move passes a
         * threshold it turns false and later moves are ignored until up, cancel or the next down.
         */
        boolean dragging = false;
        private final IsolateTouchViewGroup group;

        public IsolateTouchListener(IsolateTouchViewGroup group) {
            this.group = group;
        }

        @Override
        public void onTouch(View child, MotionEvent event) {
            switch (MotionEventCompat.getActionMasked(event)) {
                // This callback records the down point but, unlike onInterceptTouch, does not ask
                // the parent to stop intercepting.
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    dragging = true;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (dragging) {
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        // Vertical means |dy| more than twice |dx| and beyond the slop; only then
                        // may the parent intercept again and scroll the list.
                        if (Math.abs(dy) > 2 * Math.abs(dx) && Math.abs(dy) > touchSlop) {
                            group.getParent().requestDisallowInterceptTouchEvent(false);
                            dragging = false;
                        } else if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop) {
                            dragging = false;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                // Gesture over: the parent may intercept again and the next gesture starts
                // undecided.
                case MotionEvent.ACTION_UP:
                    group.getParent().requestDisallowInterceptTouchEvent(false);
                    dragging = true;
                    break;
            }
        }

        @Override
        public void onInterceptTouch(View child, MotionEvent event) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    dragging = true;
                    // Requested on every down, so each new gesture starts with the pager holding
                    // the touch stream.
                    group.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (dragging) {
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        if (Math.abs(dy) > 2 * Math.abs(dx) && Math.abs(dy) > touchSlop) {
                            group.getParent().requestDisallowInterceptTouchEvent(false);
                            dragging = false;
                        } else if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop) {
                            dragging = false;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    group.getParent().requestDisallowInterceptTouchEvent(false);
                    dragging = true;
                    break;
            }
        }
    }

    /**
     * Inner, non-static Handler that advances the banner pager every 3000 ms; message code 1 is
     * the only one it handles.
     */
    private class BannerHandler extends Handler {
        private ViewPager pager;

        public BannerHandler(Looper mainLooper) {
            super(mainLooper);
        }

        public void setPager(ViewPager pager) {
            this.pager = pager;
        }

        /**
         * Removing the pending message first keeps at most one page step queued.
         */
        public void scheduleNextPage() {
            removeMessages(1);
            sendEmptyMessageDelayed(1, 3000L);
        }

        /**
         * Removes all pending messages; the pager reference is left in place.
         */
        public void cancelScheduledPages() {
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Skips the step when no pager is bound, it has no adapter or the adapter has
                    // no pages, but still reschedules below.
                    if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                        if (pager.getCurrentItem() < Integer.MAX_VALUE) {
                            int currentItem = pager.getCurrentItem();
                            // Wraps to the first page after the last; for example with 4 pages,
                            // current 3 gives (3 + 1) % 4 = 0.
                            int nextItem = (currentItem + 1) % pager.getAdapter().getCount();
                            // Forward steps animate. The wrap back to page 0 jumps without smooth
                            // scrolling, so the pager does not scroll back across every page.
                            if (nextItem > currentItem) {
                                pager.setCurrentItem(nextItem);
                            } else {
                                pager.setCurrentItem(nextItem, false);
                            }
                        } else {
                            pager.setCurrentItem(0);
                        }
                    }
                    // Rescheduled on every message, so the loop runs until cancelScheduledPages
                    // removes it.
                    scheduleNextPage();
                    break;
                }
            }
        }
    }

    /**
     * Base row; viewType decides which holder onCreateViewHolder builds and which branch of
     * onBindViewHolder fills it.
     */
    private class ItemRow {
        public int viewType;
    }

    /**
     * One profile for type 13 or two for type 12.
     */
    private class ProfileRow extends ItemRow {
        public List<UserInfo> profiles;
    }

    /**
     * One featured entry for type 9 or two for type 10.
     */
    private class FeaturedRow extends ItemRow {
        public List<FeaturedItemInfo> featured;
    }

    /**
     * Exactly one featured entry and one profile, used for type 11.
     */
    private class FeaturedProfileRow extends ItemRow {
        public List<FeaturedItemInfo> featured;
        public List<UserInfo> profiles;
    }

    /**
     * Stores the banner list, but binding reads the adapter's banners field instead.
     */
    private class BannerRow extends ItemRow {
        public List<RoomStatsBean> banners;
    }

    /**
     * Two featured slots found under the hot1 and hot2 views of the pair layout; type 9 hides the
     * right slot's root.
     */
    public static class FeaturedPairHolder extends RecyclerView.ViewHolder {
        public FeaturedItemViews leftFeatured = new FeaturedItemViews();
        public FeaturedItemViews rightFeatured;

        public FeaturedPairHolder(View itemView) {
            super(itemView);
            leftFeatured.bindViews(itemView.findViewById(R.id.hot1));
            rightFeatured = new FeaturedItemViews();
            rightFeatured.bindViews(itemView.findViewById(R.id.hot2));
        }
    }

    /**
     * A featured slot under hot1 and a profile slot under profile1, used for type 11 rows.
     */
    public static class FeaturedProfileHolder extends RecyclerView.ViewHolder {
        public FeaturedItemViews featuredView = new FeaturedItemViews();
        public ProfileItemViews profileView;

        public FeaturedProfileHolder(View itemView) {
            super(itemView);
            featuredView.bindViews(itemView.findViewById(R.id.hot1));
            profileView = new ProfileItemViews();
            profileView.bindViews(itemView.findViewById(R.id.profile1));
        }
    }


    /**
     * Two profile slots under profile1 and profile2; type 13 hides the right slot's root.
     */
    public static class ProfileRowHolder extends RecyclerView.ViewHolder {
        public ProfileItemViews leftProfile = new ProfileItemViews();
        public ProfileItemViews rightProfile;

        public ProfileRowHolder(View itemView) {
            super(itemView);
            leftProfile.bindViews(itemView.findViewById(R.id.profile1));
            rightProfile = new ProfileItemViews();
            rightProfile.bindViews(itemView.findViewById(R.id.profile2));
        }
    }

    /**
     * View lookup for the single profile card of type 2, including the sex icon and age views that
     * onBindViewHolder fills.
     */
    public static class ProfileHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public ImageView sexIcon;
        public TextView ageText;
        public View ageContainer;
        public ImageView locationIcon;
        public TextView locationText;
        public View locationContainer;
        public ImageView certIcon;
        public TextView nameText;
        public TextView aboutText;

        public ProfileHolder(View view) {
            super(view);
            coverImage = (ImageView) view
                    .findViewById(R.id.iv_profile_cover);
            ageText = (TextView) view
                    .findViewById(R.id.tv_age);
            sexIcon = (ImageView) view
                    .findViewById(R.id.iv_sex);
            ageContainer = view.findViewById(R.id.ll_age);
            locationIcon = (ImageView) view
                    .findViewById(R.id.iv_location);
            locationText = (TextView) view
                    .findViewById(R.id.tv_location);
            locationContainer = view.findViewById(R.id.ll_location);
            certIcon = (ImageView) view
                    .findViewById(R.id.iv_certification);
            nameText = (TextView) view
                    .findViewById(R.id.tv_user_name);
            aboutText = (TextView) view
                    .findViewById(R.id.tv_about_me);
        }
    }

    /**
     * Plain bundle of the views in one profile slot. bindViews is private, but the holders above
     * can call it because they are nested in the same outer class.
     */
    public static class ProfileItemViews {
        public View itemView;
        public View profileContainer;
        public ImageView coverImage;
        public ImageView sexIcon;
        public TextView ageText;
        public View ageContainer;
        public ImageView locationIcon;
        public TextView locationText;
        public View locationContainer;
        public ImageView certIcon;
        public TextView nameText;
        public TextView aboutText;
        private LinearLayout reportView;

        /**
         * Keeps the slot's root in itemView, so the row binding can hide or show the whole slot.
         */
        private void bindViews(View itemView) {
            this.itemView = itemView;
            profileContainer = itemView.findViewById(R.id.profile_container);
            coverImage = (ImageView) itemView
                    .findViewById(R.id.iv_profile_cover);
            ageText = (TextView) itemView
                    .findViewById(R.id.tv_age);
            sexIcon = (ImageView) itemView
                    .findViewById(R.id.iv_sex);
            ageContainer = itemView.findViewById(R.id.ll_age);
            locationIcon = (ImageView) itemView
                    .findViewById(R.id.iv_location);
            locationText = (TextView) itemView
                    .findViewById(R.id.tv_location);
            locationContainer = itemView.findViewById(R.id.ll_location);
            certIcon = (ImageView) itemView
                    .findViewById(R.id.iv_certification);
            nameText = (TextView) itemView
                    .findViewById(R.id.tv_user_name);
            aboutText = (TextView) itemView
                    .findViewById(R.id.tv_about_me);
            reportView = (LinearLayout) itemView.findViewById(R.id.feature_report_view);
        }

    }

    /**
     * Plain bundle of the views in one featured slot, filled by bindFeaturedView; bindViews must
     * run before binding.
     */
    public static class FeaturedItemViews {

        public View itemView;
        public View featureContainer;
        public ImageView bannerImage;
        public ImageView levelIcon;
        public ImageView localIcon;
        public TextView localText;
        public LinearLayout localLayout;
        public ImageView coverImage;
        public TextView nameText;
        public TextView descriptionText;
        public TextView liveText;
        public TextView onlineText;
        public ImageView authIcon;
        public ImageView giftRankIcon;
        private LinearLayout reportView;

        public void bindViews(View itemView) {
            this.itemView = itemView;

            featureContainer = itemView.findViewById(R.id.feature_container);

            bannerImage = (ImageView) itemView
                    .findViewById(R.id.special_banner);
            levelIcon = (ImageView) itemView
                    .findViewById(R.id.feaured_recycler_item_anchor_level);
            localIcon = (ImageView) itemView
                    .findViewById(R.id.feaured_recycler_item_local_icon);
            localText = (TextView) itemView
                    .findViewById(R.id.feaured_recycler_item_local_text);
            localLayout = (LinearLayout) itemView.findViewById(R.id.feaured_recycler_item_local_layout);
            coverImage = (ImageView) itemView
                    .findViewById(R.id.feaured_recycler_item_live_room_front_cover);
            nameText = (TextView) itemView
                    .findViewById(R.id.feaured_recycler_item_anchor_nike);
            descriptionText = (TextView) itemView
                    .findViewById(R.id.feaured_recycler_item_anchor_live_description);
            liveText = (TextView) itemView
                    .findViewById(R.id.feaured_recycler_item_live_text);
            onlineText = (TextView) itemView
                    .findViewById(R.id.feaured_recycler_item_online_text);
            authIcon = (ImageView) itemView.findViewById(R.id.authorized_image);

            giftRankIcon = (ImageView) itemView.findViewById(R.id.gift_rank);
            reportView = (LinearLayout) itemView.findViewById(R.id.feature_report_view);

            // Same typeface loading as FeaturedHolder: a load failure is printed and the default
            // fonts stay.
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(App.getAppContext().getAssets(),
                        App.getAppContext().getString(R.string.custom_type_face));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != typeface) {
                nameText.setTypeface(typeface);
                descriptionText.setTypeface(typeface);
                localText.setTypeface(typeface);
                liveText.setTypeface(typeface);
                onlineText.setTypeface(typeface);
            }

        }
    }

    /**
     * Called from the report view of a featured or profile slot with that user's uid and display
     * name.
     */
    public interface OnUserInfoClickListener {
        void onUserInfoClick(String uid, String name);
    }

    /**
     * Called with the tapped profile from profile slots and the single profile card.
     */
    public interface OnProfileClickListener {
        void onProfileClick(UserInfo userInfo);
    }

    /**
     * Called with the banner room behind the tapped page.
     */
    public interface OnBannerClickListener {
        void onBannerClick(RoomStatsBean userInfo);
    }

    /**
     * Called with the tapped view and the featured entry it shows.
     */
    public interface OnFeaturedItemClickListener {
        void onItemClick(View v, FeaturedItemInfo featuredItem);
    }

    /**
     * Read when a report view is tapped, so it may be set after rows are bound.
     */
    public void setOnUserInfoClickListener(OnUserInfoClickListener userInfoClickListener) {
        this.userInfoClickListener = userInfoClickListener;
    }
}
