/*
 * shows a group's flow posts as a horizontal strip of thumbnails. Each post becomes one
 * ImageWrapper per thumbnail URL, and flowPosts keeps the posts in display order; the show,
 * append, delete and flow-change paths update both together. A HeaderRecyclerAdapter puts an add
 * cell in front, which opens FlowCreationActivity, and a progress footer behind, whose visibility
 * is the load-more state: GONE when no more posts are expected, INVISIBLE when idle, VISIBLE while
 * a request runs. Scrolling near the end calls onLoadMore, which asks the presenter for posts
 * after the last shown one; tapping a thumbnail opens a preview.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caij.rvadapter.b_2;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.flow.FlowCreationActivity;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.compose.SentFlowNotifier;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.chat.ChatPresent;
import com.obvolio.radar.tv.present.chat.HashGroupFlowPresenter;
import com.obvolio.radar.tv.present.im.search.FlowPostView;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.ui.activity.im.group.HashFlowImagePreviewActivity;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.jalrino.socket.push.bean.response.PushData;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public class HashGroupChatFragment extends PresenterChatFragment implements
        QueueListener, FlowPostView, XRecyclerView.LoadMoreListener {

    Unbinder unbinder;
    @BindView(R.id.f_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_flow_empty)
    TextView tvFlowEmpty;
    private FlowImageAdapter adapter;
    HashGroupFlowPresenter presenter;
    private String sessionId;
    private Toast toast;
    private SentFlowNotifier flowHelper;
    /**
     * the two event observables are kept so onDestroyView can unregister them under the same keys
     * they were registered with.
     */
    private rx.Observable<PushData.BodyBean.ContentBean> deleteSubscription;
    /**
     * posts currently shown, in the same order as their thumbnails; used to map a thumbnail back
     * to a post index, to skip duplicates when appending and to turn a preview result back into a
     * scroll position.
     */
    private ArrayList<FlowPost> flowPosts = new ArrayList<>();
    /**
     * its visibility is set by every result callback and read by the scroll listener and by the
     * thumbnail click, which tells the preview whether more posts can still load.
     */
    private ProgressBar loadMoreProgress;
    private rx.Observable<ArrayList<FlowPost>> flowChangeSubscription;


    /**
     * both arguments are read back in createPresenter under the same keys; a missing "type" falls
     * back to 0 there.
     */
    public static BaseChatFragment newInstance(String sessionId, int teamType) {
        Bundle bundle = new Bundle();
        bundle.putString("session_id", sessionId);
        bundle.putInt("type", teamType);
        BaseChatFragment<IMMessageWrap> fragment = new HashGroupChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hash_chat, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivPhoto.setVisibility(View.GONE);
        adapter = new FlowImageAdapter(getActivity());

        // the header and footer live in the wrapping adapter, so RecyclerView positions are
        // shifted by the header count; the click handler subtracts it and onActivityResult adds 1.
        final HeaderRecyclerAdapter headerAdapter = new HeaderRecyclerAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(headerAdapter);

        View addView = getActivity().getLayoutInflater().inflate(R.layout.item_hash_group_flow_image, recyclerView, false);
        final ImageView addImage = (ImageView) addView.findViewById(R.id.iv_flow);
        addImage.setImageResource(R.drawable.icon_flow_add);
        headerAdapter.addHeaderView(addView);

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = FlowCreationActivity.createIntent(getActivity(),
                        new ArrayList<String>(),
                        4);
                startActivity(intent);
            }
        });


        View loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.item_hash_group_flow_load_more, recyclerView, false);
        headerAdapter.addFooterView(loadMoreView);
        loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.pb_loading);
        // starting GONE keeps the scroll listener from loading before the first page arrives;
        // showFlowPosts then sets INVISIBLE if that page was not empty.
        loadMoreProgress.setVisibility(View.GONE);

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        adapter.a(new b_2() {
            @Override
            public void a(View itemView, int position) {
                // the holder reports its position in the outer header adapter, so the header count
                // is subtracted to get the wrapper index. The post's index in flowPosts and the
                // image's index among its thumbnails are then found by indexOf, which relies on
                // the wrapper holding the same post object and an equal path string.
                ImageWrapper imageWrapper = (ImageWrapper) adapter.a(position - headerAdapter.getHeaderCount());

                FlowPost flowPost = imageWrapper.flowPost;
                List<String> urls = FlowUtil.getThumbUrls(flowPost);

                // the last argument tells the preview whether more posts may still be loaded;
                // request code 1000 is matched in onActivityResult.
                Intent intent = HashFlowImagePreviewActivity.newIntent(getActivity(), flowPosts,
                        flowPosts.indexOf(flowPost), urls.indexOf(imageWrapper.path),
                        sessionId, loadMoreProgress.getVisibility() != View.GONE);
                startActivityForResult(intent, 1000);
            }
        });



        // every kind of change notification re-runs updateEmptyView, so the empty hint follows
        // additions, removals and full refreshes alike.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateEmptyView();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // totalItemCount is the outer adapter's, header and footer included. With 30 items
                // a load starts once the last visible position reaches 25; switching the footer to
                // VISIBLE before calling onLoadMore blocks repeat triggers while that request
                // runs.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                // INVISIBLE means more posts may follow and no load is running
                if(lastVisibleItem >= (totalItemCount - 5) && loadMoreProgress.getVisibility() == View.INVISIBLE){
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    onLoadMore();
                }
            }
        });

        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration.Builder(getActivity())
                .size(ScreenUtils.dpToPx(getActivity(), 10.0F))
                .build());

        presenter.unreadAnchorIndex();
        presenter.loadHashGroupFlow();

        deleteSubscription = EventBus.getInstance().register("event_discover_hash_group_delete");
        deleteSubscription.compose(SchedulerTransformer.create()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleDelete((PushData.BodyBean.ContentBean) o);
            }

            // message format: "<team id>|<flow id>"
            public void handleDelete(PushData.BodyBean.ContentBean contentBean) {
                // split takes a regular expression, so the pipe is escaped. A message without a
                // pipe or a null message throws inside the try, and the event is then ignored.
                try {
                    String message = contentBean.getMsg();
                    String[] contents = message.split("\\|");
                    String teamId = contents[0];
                    String flowId = contents[1];

                    if (sessionId.equals(teamId)) {
                        // the iterator's remove lets wrappers be dropped during the walk; every
                        // wrapper of the deleted post goes, one per thumbnail, and the post leaves
                        // flowPosts too so both stay in step.
                        Iterator<ImageWrapper> iterator = adapter.a().iterator();
                        while (iterator.hasNext()) {
                            ImageWrapper imageWrapper = iterator.next();
                            if (imageWrapper != null && imageWrapper.flowPost != null && imageWrapper.flowPost.getId().equals(flowId)) {
                                iterator.remove();
                                flowPosts.remove(imageWrapper.flowPost);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

            }
        });

        flowChangeSubscription = EventBus.getInstance().register("event_load_flow_change");
        flowChangeSubscription.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleFlowChange((ArrayList<FlowPost>) o);
            }

            public void handleFlowChange(ArrayList<FlowPost> flowChange) {
                // flowPosts becomes the received list itself and the wrappers are rebuilt from it;
                // an empty list makes buildImageWrappers return null, which is passed on
                // unchanged.
                flowPosts = flowChange;

                adapter.a(buildImageWrappers(flowChange));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * counts only the inner adapter's items, so the header and footer never hide the hint; the
     * hint is formatted with the name of the team looked up by sessionId.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            Team team = TeamManager.getInstance().getTeam(sessionId);
            tvFlowEmpty.setText(String.format(getString(R.string.group_hashFlow_flowfeedHint), team.getName()));
            tvFlowEmpty.setVisibility(View.VISIBLE);
        } else {
            tvFlowEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected ChatPresent createPresenter() {
        // besides building the presenter this sets sessionId and registers flowHelper, both used
        // later in onViewCreated and onDestroyView; the presenter is stored in the field as well
        // as returned.
        sessionId = getArguments().getString("session_id");
        flowHelper = new SentFlowNotifier(getActivity(), this);
        flowHelper.register();
        flowHelper.setFlowFilter(4);
        return presenter = new HashGroupFlowPresenter(sessionId, getArguments().getInt("type", 0), this);
    }

    @Override
    public void showFlowPosts(java.util.List<FlowPost> flowPosts) {

        // the parameter shadows the field: plain flowPosts is the incoming page and this.flowPosts
        // the shown list. Posts with 3 and 2 thumbnails, for example, give 5 wrappers.
        adapter.b();
        this.flowPosts.clear();
        java.util.List<ImageWrapper> imageWrappers = new ArrayList<ImageWrapper>();
        for (FlowPost flowPost : flowPosts) {
            List<String> paths = FlowUtil.getThumbUrls(flowPost);
            for (String path : paths) {
                imageWrappers.add(new ImageWrapper(path, flowPost));
            }
        }

        adapter.a(imageWrappers);
        adapter.notifyDataSetChanged();
        this.flowPosts.addAll(flowPosts);

        // an empty first page turns load-more off by hiding the footer; otherwise INVISIBLE lets
        // the scroll listener start the next load.
        if (flowPosts.size() == 0) {
            //移除加载更多
            loadMoreProgress.setVisibility(View.GONE);
        } else {
            loadMoreProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void appendFlowPosts(java.util.List<FlowPost> flowPosts) {

        // posts already shown, matched by id, are removed from the caller's list itself, so the
        // later size check counts only new posts.
        if (flowPosts != null && flowPosts.size() > 0) {
            final Iterator<FlowPost> flowPostIterator = flowPosts.iterator();

            while (flowPostIterator.hasNext()) {
                FlowPost flowPost = flowPostIterator.next();
                if (containsPost(flowPost)) {
                    flowPostIterator.remove();
                }
            }
        }

        if (flowPosts != null && flowPosts.size() > 0) {
            java.util.List<ImageWrapper> wrappers = buildImageWrappers(flowPosts);
            if (wrappers != null) {
                adapter.b(wrappers);
                adapter.notifyDataSetChanged();
            }

            this.flowPosts.addAll(flowPosts);
        }

        // e.g. a page of 10 posts that are all already shown ends up empty here, so load-more
        // stops just as if nothing had been returned.
        if (flowPosts.size() == 0) {
            //移除加载更多
            loadMoreProgress.setVisibility(View.GONE);
        } else {
            loadMoreProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * linear scan comparing ids, so appending n posts against m shown costs up to n times m
     * comparisons.
     */
    public boolean containsPost(FlowPost flowPost) {

        for (FlowPost post : flowPosts) {
            if (post.getId().equals(flowPost.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * returns null rather than an empty list for null or empty input; each wrapper keeps a
     * reference to its post.
     */
    private java.util.List<ImageWrapper> buildImageWrappers(java.util.List<FlowPost> flowPosts) {

        java.util.List<ImageWrapper> imageWrappers = null;
        if (flowPosts != null && flowPosts.size() > 0) {
            imageWrappers = new ArrayList<>();
            for (FlowPost flowPost : flowPosts) {
                List<String> paths = FlowUtil.getThumbUrls(flowPost);
                for (String path : paths) {
                    imageWrappers.add(new ImageWrapper(path, flowPost));
                }
            }
        }
        return imageWrappers;
    }

    @Override
    public void showError(Throwable throwable) {
        // dropping back to INVISIBLE lets the next scroll near the end retry the load.
        loadMoreProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadMore() {
        try {
            // the post of the last thumbnail is the anchor for the next page. With no thumbnails
            // get(-1) throws, and the catch resets the footer so scrolling can try again.
            ImageWrapper lastWrapper = (ImageWrapper) adapter.a().get(adapter.getItemCount() - 1);
            presenter.loadFlowPost(lastWrapper.flowPost);
        } catch (Exception e) {
            loadMoreProgress.setVisibility(View.INVISIBLE);
        }
    }

    public static class FlowImageAdapter extends com.caij.rvadapter.a.a_2 {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
            bindImage((com.caij.rvadapter.RecyclerViewHolder) holder, p);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FlowImageAdapter(Context context) {
            super(context);
        }

        public com.caij.rvadapter.RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
            final com.caij.rvadapter.RecyclerViewHolder holder = com.caij.rvadapter.RecyclerViewHolder.create(a, parent, R.layout.item_hash_group_flow_image);
            // getAdapterPosition is the position in the RecyclerView's adapter, which here is the
            // HeaderRecyclerAdapter, hence the header subtraction in the fragment's click handler.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    c_3.a(view, holder.getAdapterPosition());
                }
            });
            return holder;
        }

        public void bindImage(com.caij.rvadapter.RecyclerViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_flow);
            ImageWrapper imageWrapper = (ImageWrapper) a(position);
            // each thumbnail goes through the avatar transform with a placeholder while loading;
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
            Glide.with(a)
                    .load(imageWrapper.path)
                    .transform(BubbleTransforms.getInstance(a).getAvatarTransform())
                    .placeholder(R.drawable.obvolio_squ)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }

    }

    /**
     * one thumbnail of a post; a post with several thumbnail URLs yields several wrappers that
     * share the same FlowPost object.
     */
    public static class ImageWrapper implements Serializable {
        public String path;
        public FlowPost flowPost;


        public ImageWrapper(String path, FlowPost flowPost) {
            this.path = path;
            this.flowPost = flowPost;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // undoes what createPresenter and onViewCreated registered; the event keys must match the
        // ones used when registering.
        flowHelper.unregister();
        unbinder.unbind();

        EventBus.getInstance().unregister("event_discover_hash_group_delete", deleteSubscription);
        EventBus.getInstance().unregister("event_load_flow_change", flowChangeSubscription);
    }

    @Override
    public void onMessageShown(String message) {
        // the latest toast is kept so onQueueEmpty can cancel it.
        toast = ToastUtil2.createToast(getActivity(), message);

    }

    @Override
    public void onQueueEmpty() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            // missing extras default to -1, which the check below ignores.
            int position = data.getIntExtra("flow_position", -1);
            int imagePosition = data.getIntExtra("image_position", -1);
            if (position >= 0 && imagePosition >= 0) {

                // summing the thumbnail counts of the posts before position finds the chosen
                // post's first thumbnail: with posts of 3, 2 and 4 thumbnails, position 2 and
                // image 1 give 5 + 1 = 6, scrolled to 7.
                int index = 0;
                for (int i = 0; i < position; i++) {
                    index += FlowUtil.getThumbUrls(flowPosts.get(i)).size();
                }
                // + 1 skips the header with the add button
                recyclerView.scrollToPosition(index + imagePosition + 1);
            }
        }
    }

}
