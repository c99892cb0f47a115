/*
 * Lists the contributors for one anchor under a header that shows the anchor's name, avatar,
 * verified mark, level and progress. Pages are fetched by UserInfoController and delivered to the
 * handler. The handler retries a failed request once and passes a successful reply to bindData.
 * bindData fills the header, then replaces or appends to the contribution list, and sets page,
 * nextPage, reloading and hasMore to steer later requests. Pull-to-refresh calls reload, scrolling
 * near the end calls loadMore, and taps open a contributor's profile or avatar.
 */
package com.obvolio.radar.tv.ui.fragment.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.ContributeListData;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.adapter.ContributionAdapter2;
import com.obvolio.radar.tv.ui.adapter.OnItemClickListener;
import com.obvolio.radar.tv.ui.adapter.PositionCallback;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ImageUrlUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Displays contribution records
 */
public class ContributionFragment extends Fragment implements OnItemClickListener, PositionCallback {
    /**
     * A failed request is retried this many times before the handler gives up and re-enables
     * loadMore.
     */
    private static final int MAX_RETRY_COUNT = 1;

    private Context context;
    /**
     * Anchor id whose contributions are listed
     */
    private String anchorId;
    /**
     * Whether clicking a contributor opens its profile
     */
    private boolean canOpenProfile;
    /**
     * When canOpenProfile is True this is used to
     * set the profile of the clicked user
     */
    private int profileType;
    /**
     * Data that is displayed at the header
     */
    private TextView nameText, starBucksText;
    private ImageView userImage, verifiedIcon, levelIcon;
    private RoundCornerProgressBar progressBar;

    private UserInfoController infoLoader;

    private RecyclerView recyclerView;

    private ContributionAdapter2 adapter;

    private PullRefreshLayout refreshLayout;

    private List<ContributionBean> contributions = new ArrayList<>();
    /**
     * After the first page is bound, both counters are 2, and each appended page raises both by
     * one. So page and nextPage stay equal, and both name the next page to fetch.
     */
    private int page = 1, nextPage = 2;
    /**
     * Notify if the reload is done or not
     */
    private boolean reloading = false;
    private boolean hasMore = true;
    /**
     * Number of retries done so far
     */
    private int retryCount = 0;

    /**
     * Load contribution data and
     * display it in the recycler view
     */
    private BaseHandler handler = new BaseHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply stops the pull-to-refresh spinner, including codes this switch ignores.
            refreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 500:
                case 502:
                    //Retry once
                    if (retryCount < MAX_RETRY_COUNT) {
                        // Retries with page, which equals nextPage after the first load. Example:
                        // loadMore asks for page 2 and gets 500, so the retry asks for page 2
                        // again.
                        requestPage(page);
                        retryCount++;
                    } else {
                        // After the one retry also fails, the counter resets for the next request
                        // and hasMore is set again so scrolling can try later.
                        retryCount = 0;
                        hasMore = true;
                    }
                    break;
                case 501:
                    // bindData ignores a null obj, so a 501 reply with no data only stops the
                    // spinner.
                    ContributeListData data = (ContributeListData) msg.obj;
                    retryCount = 0;
                    bindData(data);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.debug("debug_log", "ContributionFragment-->context=" + context);
        this.context = context;
        handler.setContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the application context, so it does not depend on the activity that attached
        // the fragment.
        infoLoader = new UserInfoController(App.getAppContext(), handler);

        if (getArguments() != null) {
            anchorId = getArguments().getString("records_get_anchorid");
            // canOpenProfile defaults to true, and profileType to 0 when its key is absent.
            canOpenProfile = getArguments().getBoolean("can_open_profile", true);
            profileType = getArguments().getInt("profile_type");
        }
        if (TextUtils.isEmpty(anchorId)) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_contribution_list, container, false);
        // Inflated without a parent because HeaderRecyclerAdapter places it as the first row of
        // the list.
        View headerView = inflater.inflate(R.layout.head_contributor, null);
        //init header views
        userImage = (ImageView) headerView.findViewById(R.id.contributor_user_img);
        verifiedIcon = (ImageView) headerView.findViewById(R.id.contributor_user_is_real);
        nameText = (TextView) headerView.findViewById(R.id.contributor_user_name);
        levelIcon = (ImageView) headerView.findViewById(R.id.contributor_anchor_streamer_level);
        progressBar = (RoundCornerProgressBar) headerView
                .findViewById(R.id.contributor_round_progress_bar);
        starBucksText = (TextView) headerView.findViewById(R.id.contributor_star_bucks);

        refreshLayout = (PullRefreshLayout) v
                .findViewById(R.id.recyclerview_contribute_refresh);
        recyclerView = (RecyclerView) v.findViewById(R.id.contribution_list);

        // set the RecyclerView
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .colorResId(R.color.divider_color)
                        .sizeResId(R.dimen.divider_height)
                        .build());
        // specify an adapter
        adapter = new ContributionAdapter2(getActivity(), contributions, this);
        //set header view
        HeaderRecyclerAdapter headerRecyclerAdapter = new HeaderRecyclerAdapter(adapter);
        headerRecyclerAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(headerRecyclerAdapter);

        adapter.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug("me", "ContributionFragment-->onStart");
        // The first page is requested as soon as the view exists. The spinner is shown until the
        // handler receives a reply.
        resetAndLoad();
        refreshLayout.setRefreshing(true);
    }

    private void resetAndLoad() {
        page = 1;
        requestPage(page);
    }

    private void reload() {
        page = 1;
        reloading = true;
        // Unlike resetAndLoad, this also sets reloading so the reply replaces rows already shown,
        // and reopens paging.
        nextPage = 2;
        hasMore = true;
        requestPage(page);
    }

    private void loadMore() {
        // At most 1000 pages. hasMore is cleared while the request is pending, so scrolling does
        // not send duplicates. An appended, non-empty page or a failed retry sets it back to true.
        if (nextPage <= 1000 && hasMore) {
            requestPage(nextPage);
            hasMore = false;
        }
    }

    private void requestPage(int page) {
        // Every page is requested for the "total" period of this anchor. The reply reaches the
        // handler as code 501, or 500 or 502 on failure.
        infoLoader.fetchContributeList("total", page + "", anchorId);
    }

    private void bindData(ContributeListData data) {
        // isAdded guards getString and the view updates, because a reply can arrive after the
        // fragment is detached.
        if (data != null && isAdded()) {
            //Bind response data to header
            if (data.getExtra() != null) {
                ContributeListData.ContributeUserInfo userInfo = data.getExtra().getUser();
                ContributeListData.ContributeSummary contributorInfo = data.getExtra().getSummary();
                if (userInfo != null) {
                    nameText.setText(userInfo.getName());
                    if (getActivity() != null) {
                        try {
                            // A failure while starting the avatar load is printed and skipped, so
                            // the rest of the header is still filled.
                            Glide.with(getActivity()).load(ImageUrlUtils.toImageUrl(userInfo.getUserImg()))
                                    .placeholder(R.drawable.bg_user_imge_circle)//
                                    .transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //Show the verified icon for real users
                    verifiedIcon.setVisibility(userInfo.getIsReal() == 1 ? View.VISIBLE : View.GONE);
                }

                if (contributorInfo != null) {
                    StreamerImages.setLevelIcon(contributorInfo.getLevel(), levelIcon);
                    // Both numbers use US grouping, so for example 1234567 becomes "1,234,567".
                    starBucksText.setText(getString(R.string.contributor_streamer_level_value,
                            NumberFormat.getInstance(Locale.US).format(contributorInfo.getValue()),
                            NumberFormat.getInstance(Locale.US).format(contributorInfo.getMaxValue())));
                    progressBar.setProgress(contributorInfo.getProgress());
                }
            }

            //Update the contribution list
            List<ContributionBean> newItems = data.getContributions();
            if (newItems != null && newItems.size() > 0) {

                // Example: on first load page is 1, so the list is replaced, page becomes 2 and
                // nextPage becomes 2. loadMore then asks for page 2, whose reply is appended and
                // moves both counters to 3.
                if (page == 1 || reloading) {
                    //if we have new data, reset contributions list
                    contributions.clear();
                    this.contributions.addAll(newItems);
                    reloading = false;
                    nextPage = 2;
                    page++;

                } else {
                    nextPage += 1;
                    this.contributions.addAll(newItems);
                    hasMore = true;
                    page++;
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty page stops loadMore until a reload. In that case the current list and
                // the reloading flag are left as they are.
                hasMore = false;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because the views exist only after onCreateView.
        setupListeners();
    }

    /**
     * Setup listeners for pull to refresh and recyclerView scrolling
     */
    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    @Override
    public void onPositionSelected(int position) {
        if (canOpenProfile) {
            // Example: with 3 contributions, rows 1 to 3 pass this check and map to indices 0 to 2
            // below.
            if (contributions == null || contributions.size() < position || position == -1) {
                return;//空就返回
            }

            // position 0 is the header view
            ContributionBean info = contributions.get(position - 1);
            // Opens the profile of the tapped contributor, using profileType from the arguments.
            ViewProfileActivity.startWithUid(context, profileType, info.getUid() + "");
        }
    }

    @Override
    public void onChildClick(View v, int position, Object value) {
        // The value passed by the adapter is taken to be a ContributionBean. The avatar viewer
        // opens only when it has an image.
        ContributionBean bean = (ContributionBean) value;
        if (bean.getUserimg() != null && getActivity() != null) {
            startActivity(ImageDetailActivity.createIntent(getActivity(),
                    v,
                    bean.getUserimg()));
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //handle jobs that don't need to continue running
        infoLoader.stopLoading();
    }
}
