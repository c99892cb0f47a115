/*
 * Feeds a RecyclerView for a hashtag page in which rows for at most one group come first, followed
 * by flow posts. getItemViewType, itemAt and getItemCount all rely on this same groups-then-flows
 * split of positions, so they must change together. setFlows, setGroup and appendFlows only
 * replace or extend the lists and never notify the view, so refreshing is left to the caller.
 * Highlighted text and cover URLs are cached per post id in contentCache, which nothing here
 * clears. onBindViewHolder combines these pieces and wires clicks to the group chat, group detail
 * or post detail screens.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.PostDetailActivity;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.HashGroup;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.util.ListUtils;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.widget.recycler.ItemIdProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题下面的内容，会有两种，一种是群组【可能有，可能没有】，一种是Flows
 * 
 */
public class HashTagFlowAdapter extends RecyclerView.Adapter
{
    /**
     * View type codes. onBindViewHolder switches on the literals 2 and 3, so typeGroup and
     * typeFlow must keep these values.
     */
    private final int typeTitle = 1;
    private final int typeGroup = 2;
    private final int typeFlow = 3;

    private final Context context;
    private LayoutInflater inflater;
    private ItemIdProvider sectionAdapter;
    private List<HashGroup> groups;
    private ArrayList<FlowPost> flows;
    /**
     * Keyed by post id and shared by highlightText and getCoverUrl, which each lazily fill their
     * own field of the same entry.
     */
    private Map<String, ContentCache> contentCache;
    private int highlightColor;

    class ContentCache
    {
        CharSequence text;
        String coverUrl;
    }

    public HashTagFlowAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Gives id 1 to group positions and id 2 to flow positions. With one group, position 0
        // gives 1 and positions 1 and up give 2. onBindViewHolder compares neighbouring ids so
        // that only the first flow row shows the section title.
        sectionAdapter = new ItemIdProvider<HashTagFlowAdapter.TitleViewHolder>()
        {
            private final int titleId = 1;
            private final int groupId = 2;

            @Override
            public long getItemId(int position)
            {
                return position < (groups == null ? 0 : groups.size()) ? titleId : groupId;
            }
        };
        contentCache = new HashMap<String, ContentCache>();
        highlightColor = Color.parseColor("#ee2668");
        groups = new ArrayList<HashGroup>(1);
        flows = new ArrayList<FlowPost>();
    }

    /**
     * Copies the list, so later changes made by the caller don't alter the rows; null becomes an
     * empty list. Cached text and covers for ids already seen are kept.
     */
    public void setFlows(List<FlowPost> flows)
    {
        if (flows == null)
        {
            this.flows = new ArrayList<>();
        }
        else
        {
            this.flows = new ArrayList<>(flows);
        }
    }
    
    /**
     * Replaces the group section with the given group, or empties it on null, so there is never
     * more than one group row.
     */
    public void setGroup(HashGroup group)
    {
        groups.clear();
        if (group != null)
        {
            groups.add(group);
        }
    }
    
    /**
     * Scratch list reused by appendFlows to hold a sorted copy of the current flows for binary
     * search.
     */
    private ArrayList<FlowPost> sortedFlows = new ArrayList<>();
    /**
     * Adds only posts whose id is absent from the current flows and keeps their order. The current
     * flows are sorted into a copy because binarySearch needs sorted input while the displayed
     * order must stay as it is. Ids are checked only against existing posts, so two equal ids
     * inside one batch are both added.
     */
    public void appendFlows(List<FlowPost> flows)
    {
        if (!ListUtils.isListEmpty(flows))
        {
            if (this.flows == null)
                this.flows = new ArrayList<>();
            
            ArrayList<FlowPost> needAdd = new ArrayList<>(flows);
            sortedFlows.clear();
            sortedFlows.addAll(this.flows);
            Collections.sort(sortedFlows, idComparator);
            
            // 去除重复Flows
            Iterator<FlowPost> iter = needAdd.iterator();
            while (iter.hasNext()) {
                FlowPost post = iter.next();
                // Example: existing ids b and a sort to a, b; incoming a and c leave only c to
                // add.
                if (Collections.binarySearch(sortedFlows, post, idComparator) >= 0) {
                    iter.remove();
                }
            }
            
            this.flows.addAll(needAdd);
        }
    }
    
    /**
     * Orders posts by the compareTo of their ids; sorting and searching must both use this same
     * order.
     */
    private final Comparator<FlowPost> idComparator = new Comparator<FlowPost>() {
        
        @Override
        public int compare(FlowPost lhs, FlowPost rhs)
        {
            return compareById(lhs, rhs);
        }
        
        public int compareById(FlowPost lhs, FlowPost rhs)
        {
            return lhs.getId().compareTo(rhs.getId());
        }
    };

    /**
     * Positions below groups.size() are group rows and all others are flow rows. With one group
     * and three flows, position 0 is typeGroup and positions 1 to 3 are typeFlow.
     */
    @Override
    public int getItemViewType(int position)
    {
        int type = typeFlow;
        int c = 0;
        if (!ListUtils.isListEmpty(groups))
        {
            c += groups.size();
        }
        if (c > position)
        {
            type = typeGroup;
        }
        else
        {
            if (!ListUtils.isListEmpty(flows))
            {
                c += flows.size();
            }
            if (c > position)
            {
                type = typeFlow;
            }
        }
        return type;
    }

    /**
     * Maps an adapter position to its backing object using the same split as getItemViewType. With
     * one group, position 3 returns flows.get(2).
     */
    private Object itemAt(int position)
    {
        Object obj = null;
        int c = 0;
        if (!ListUtils.isListEmpty(groups))
        {
            c += groups.size();
        }
        if (c > position)
        {
            obj = groups.get(position);
        }
        else
        {
            obj = flows.get(position - c);
        }
        return obj;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_group_image)
        ImageView ivImage;
        @BindView(R.id.tv_group_content)
        TextView tvContent;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        GroupViewHolder(View parent)
        {
            super(parent);
            ButterKnife.bind(this, parent);
        }
    }

    class FlowViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.iv_flow_image)
        ImageView ivImage;
        @BindView(R.id.tv_flow_content)
        TextView tvContent;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        FlowViewHolder(View parent)
        {
            super(parent);
            ButterKnife.bind(this, parent);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        protected TitleViewHolder()
        {
            super(null);
        }
    }

    /**
     * Loads the URL center-cropped, with the pic background as placeholder, caching both the
     * source and the resized image on disk.
     */
    private void loadImage(String image, ImageView imageView)
    {
        DrawableRequestBuilder<String> request = Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.flow_post_pic_bg);
        request.centerCrop();
        request.into(imageView);
    }

    private ArrayList<Pattern> patterns;

    private List<Pattern> getPatterns()
    {
        if (patterns == null)
        {
            patterns = new ArrayList<Pattern>(2);
            // Group 2 is an @ followed by the fewest non-space characters other than @ and #, and
            // whitespace must follow it, so a mention at the very end of the text isn't matched.
            // In "hi @bob ok", group 2 is @bob.
            String regex = "(\\G|[\\s\\S]*?)((?:@)[\\S&&[^@#]]+?)(\\s+?)";
            Pattern at = Pattern.compile(regex);

            // 话题中不包含以下字符
            String other = "~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？";
            // Group 2 is a # followed by as many characters as possible that are not whitespace,
            // not in other and not in the excluded ranges, so "#travel!" highlights #travel.
            regex = "()(#[\\S&&[^" + other + "]&&[^\ud83c\udc00-\ud83c\udfff]&&[^\ud83d\udc00-\ud83d\udfff]&&[^\u2600-\u27ff]]+(?=$?))";
            Pattern tag = Pattern.compile(regex, Pattern.UNICODE_CASE);

            patterns.add(at);
            patterns.add(tag);
        }
        return patterns;
    }

    private CharSequence highlightText(String id, String c)
    {
        CharSequence content = c;
        ContentCache cache = getCache(id);
        if (cache == null) {
            cache = new ContentCache();
            putCache(id, cache);
        }
        content = cache.text;
        if (content == null) {
            content = c;
            // 遍历查询@、话题，并变色
            if (c != null && TextUtils.getTrimmedLength(c) != 0)
            {
                if (c.contains("@") || c.contains("#"))
                {
                    SpannableStringBuilder builder = new SpannableStringBuilder(c);
                    List<Pattern> patterns = getPatterns();
                    // Both patterns run over the same builder. Spans don't change the characters,
                    // so the match offsets stay valid.
                    for (Pattern pattern : patterns)
                    {
                        Matcher m = pattern.matcher(builder);
                        while (m.find())
                        {
                            // Only group 2 is coloured, so the leading text in group 1 and the
                            // trailing whitespace of the @ pattern stay plain.
                            int start = m.start(2);
                            int end = m.end(2);
                            // 变色
                            builder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    content = builder;
                }
            } else {
                content = "";
            }
            cache.text = content;
        }
        return content;
    }

    /**
     * 获取封面链接
     */
    private String getCoverUrl(FlowPost post)
    {
        // Takes the first URL from FlowUtil.getImageUrls and caches it per post id. Any exception,
        // such as get(0) on an empty result, is swallowed and leaves null. A null value doesn't
        // count as cached, so the lookup runs again on the next bind.
        String coverUrl = null;
        ContentCache cache = getCache(post.getId());
        if (cache == null) {
            cache = new ContentCache();
            putCache(post.getId(), cache);
        }
        coverUrl = cache.coverUrl;
        if (coverUrl == null) {
            try
            {
                coverUrl = FlowUtil.getImageUrls(post).get(0);
            }
            catch (Exception e)
            {
            }
            cache.coverUrl = coverUrl;
        }
        return coverUrl;
    }
    
    private ContentCache getCache(String postId) {
        return contentCache.get(postId);
    }
    
    private void putCache(String postId, ContentCache value) {
        contentCache.put(postId, value);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Group rows get the group layout; every other type, typeTitle included, gets the flow
        // layout and a FlowViewHolder.
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType)
        {
            case typeGroup:
                view = inflater.inflate(R.layout.item_hash_tag_flow_group, parent, false);
                holder = new GroupViewHolder(view);
                break;
            case typeFlow:
                view = inflater.inflate(R.layout.item_hash_tag_flow_flow, parent, false);
                holder = new FlowViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.item_hash_tag_flow_flow, parent, false);
                holder = new FlowViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The holder's view type and the position's data come from the same position split, so the
        // casts below line up.
        int type = holder.getItemViewType();
        Object data = itemAt(position);
        switch (type)
        {
            case 2:
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                final HashGroup group = (HashGroup) data;
                loadImage(group.getImage(), groupViewHolder.ivImage);
                // Strips one leading # from the stored group name itself, so each bind of the same
                // HashGroup removes another one: "##x" becomes "#x", then "x" on the next bind.
                if (!TextUtils.isEmpty(group.getGroupName())
                        && group.getGroupName().startsWith("#")) {
                    group.setGroupName(group.getGroupName().substring(1)); // 去掉话题的#号
                }
                groupViewHolder.tvContent.setText(group.getGroupName());
                groupViewHolder.llContent.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Members open the team chat session with the guest action; everyone else
                        // goes to the group detail screen for that tid.
                        if (group.getIsjoin())
                        {
                            ImUtil.openSessionByAction(context, group.getTid(), SessionTypeEnum.Team.getValue(), ImUtil.ACTION_OPEN_GUEST);
                        }
                        else
                        {
                            context.startActivity(HashGroupDetailActivity.newIntent(context, group.getTid()));
                        }
                    }
                });
                break;
            case 3:
                final FlowViewHolder flowViewHolder = (FlowViewHolder) holder;
                final FlowPost flow = (FlowPost) data;
                loadImage(getCoverUrl(flow), flowViewHolder.ivImage);
                flowViewHolder.tvContent.setText(highlightText(flow.getId(), flow.getContent()));

                // Hides the title when the previous row has the same section id. With one group,
                // position 1 shows the title and position 2 hides it; with no groups, position 0
                // shows it.
                if (position != 0 && sectionAdapter.getItemId(position - 1) == sectionAdapter.getItemId(position))
                {
                    flowViewHolder.tvTitle.setVisibility(View.GONE);
                }
                else
                {
                    flowViewHolder.tvTitle.setVisibility(View.VISIBLE);
                }
                flowViewHolder.llContent.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        context.startActivity(PostDetailActivity.createFlowIntent(context, 0, flow));
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // Neither list is null here: setFlows and appendFlows replace null with a new list, and
        // groups is only cleared or added to.
        return groups.size() + flows.size();
    }
}
