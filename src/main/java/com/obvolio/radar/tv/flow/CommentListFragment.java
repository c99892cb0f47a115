/*
 * Shows the comments of one flow post in a recycler list. The list is filled first from the local
 * comment table and then replaced by the first server page; further pages are appended by
 * onLoadMore. Long-pressing a comment offers delete or report depending on who is signed in, and
 * both go through confirmation dialogs before the network call. Comment totals go to the host
 * through FragmentListener and also as an add_comment bus event. Network subscriptions, the user
 * lookup presenter and open dialogs are released in onDestroy.
 */
package com.obvolio.radar.tv.flow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.flow.adapter.CommentAdapter;
import com.obvolio.radar.tv.flow.adapter.CommentAdapter.CommentItem;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.ListCommentResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.AddComment;
import com.obvolio.radar.tv.flow.compose.UserSearchPresenter;
import com.obvolio.radar.tv.flow.compose.view.UserSearchCallback;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.dao.CommentDao;
import com.obvolio.radar.tv.flow.database.table.TbComment;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.listener.FragmentListener;
import com.obvolio.radar.tv.flow.listener.ItemClickListener;
import com.obvolio.radar.tv.flow.listener.StringCallback;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.room.request.callback.ReportResponseCallback;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;


/**
 * Implements the adapter's action callbacks (item click and long click), StringCallback (a user
 * name to look up) and UserSearchCallback (the outcome of that lookup).
 */
public class CommentListFragment extends RecyclerListFragment implements CommentAdapter.CommentActionListener,
        StringCallback, UserSearchCallback {

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String FLOW_ID = "FLOW_ID";
    private static final String UID = "UID";

    /**
     * The uid passed to newInstance. The adapter gets it as the current uid, and onItemLongClick
     * compares it with the signed-in user to decide which actions to offer.
     */
    private String userId;
    private String flowType;
    /**
     * Page number of the last server page applied. It starts at 1 and is then overwritten with the
     * server's nowPage, so onLoadMore asks for the page after whatever the server reported.
     */
    private int currentPage = 1;
    /**
     * Host callbacks taken from the context in onAttach. Each stays null when the host does not
     * implement that interface, so every use checks for null first.
     */
    private FragmentListener commentCountListener;
    /**
     * Holds the comments of the most recent server page only, not the whole list shown.
     */
    private List<Comment> comments;
    private int totalCommentNum;
    /**
     * Set once a load-more page comes back empty or is the server's last page. After that
     * onLoadMore sends no more requests.
     */
    private boolean allLoaded;
    /**
     * Becomes true when the first server page request ends, whether it succeeded or failed. Until
     * then onLoadMore does nothing, so page 2 cannot be requested before page 1.
     */
    private boolean pageLoaded;
    private CommentAdapter commentAdapter;
    private String flowId;
    private FlowApiManager apiManager;
    private OnUserClickListener userClickListener;
    private QueueListener toastView;
    private UserSearchPresenter userInfoPresenter;
    private Dialog deleteDialog;
    private Dialog reportDialog;

    /**
     * Packs the flow id and uid into the arguments bundle, so both values are available again when
     * the system recreates the fragment.
     */
    public static CommentListFragment newInstance(String fid, String uid) {
        Bundle args = new Bundle();
        args.putString(FLOW_ID, fid);
        args.putString(UID, uid);
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_simple_recycler;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(getContext());
            commentAdapter.setCurrentUid(userId);
            // The adapter's own item click passes the comment's uid and name to the host, and only
            // when the clicked object really is a Comment.
            commentAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object object) {
                    if (userClickListener != null && object != null && object instanceof Comment) {
                        Comment comment = (Comment) object;
                        userClickListener.onUserClick(comment.getUid(), comment.getName());
                    }
                }
            });
            commentAdapter.setActionListener(this);
            // The fragment receives user-name results through StringCallback and resolves them in
            // onResult.
            commentAdapter.setUserClickListener(this);
        }
        return commentAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            commentCountListener = (FragmentListener) context;
        }

        if (context instanceof OnUserClickListener) {
            userClickListener = (OnUserClickListener) context;
        }
        if (context instanceof QueueListener) {
            toastView = (QueueListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(UID);
            flowType = bundle.getString("FLOW_TYPE");
            flowId = bundle.getString(FLOW_ID);
        }

        apiManager = new FlowApiManager();
        loadCommentsFromDb();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.flow_like_divider).size(1)
                .margin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics()), 0)
                .build());
    }

    /**
     * The list is white when there are no comments and light grey once there are any. Every path
     * that changes the adapter's contents calls this afterwards.
     */
    private void updateBackground() {
        if (commentAdapter.getCommentCount() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            recyclerView.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {

        CommentItem commentItem = (CommentItem) item;
        startActivity(ViewProfileActivity.createUidIntent(getContext(), commentItem.comment.getUid()));
    }

    @Override
    public void onItemLongClick(View v, int position, final Object item) {
        // Returns early once the fragment has been detached, because getString and getContext
        // below need an attached fragment.
        if (isDetached()) {
            return;
        }
        boolean isSelf = App.currentUser != null
                && TextUtils.equals(App.currentUser.getUid(), userId);
        boolean isOwner = App.currentUser != null
                && TextUtils.equals(App.currentUser.getUid(), ((CommentItem) item).comment.getUid());

        final List<String> options = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        if (isSelf) {
            if (isOwner) {

                options.add(getString(R.string.flow_item_delete));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        confirmDeleteComment((CommentItem) item);
                    }
                });
            } else {

                options.add(getString(R.string.flow_item_report));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        showReportDialog((CommentItem) item);
                    }
                });

                options.add(getString(R.string.flow_item_delete));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        confirmDeleteComment((CommentItem) item);
                    }
                });
            }
        } else {
            if (isOwner) {
                options.add(getString(R.string.flow_item_delete));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        confirmDeleteComment((CommentItem) item);
                    }
                });
            } else {
                options.add(getString(R.string.flow_item_report));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        showReportDialog((CommentItem) item);
                    }
                });
            }
        }
        // Converts the label list to an array because the list dialog takes an array. Its order
        // must stay the same as the actions list.
        String[] optionArray = new String[options.size()];
        options.toArray(optionArray);

        DialogUtil.showListDialog(getContext(), null, optionArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the action runs, because the action may open a
                // second dialog.
                dialog.dismiss();
                actions.get(which).run();
            }
        });
    }

    @Override
    public void onResult(String result) {
        if (userInfoPresenter == null) {
            userInfoPresenter = new UserSearchPresenter(this);
        }
        userInfoPresenter.loadUser(result);
    }

    @Override
    public void onUserLoaded(String userName, UserInfoBean userInfoBean) {

        ToastUtil.show(getContext(), "GET USER INFO OF NAME:'" + userName + "' is successful");
        startActivity(ViewProfileActivity.createUserIntent(getContext(), userInfoBean));
    }

    @Override
    public void onUserNotFound(String userName) {
        if (toastView != null) {
            toastView.onMessageShown(getString(R.string.flow_user_errorToast));
        }
    }

    @Override
    public void onUserError(String userName) {
        ToastUtil.show(getContext(), "GET USER INFO OF NAME:'" + userName + "' met an error");
    }

    /**
     * The dialog is kept in a field so onDestroy can dismiss it. Only "Yes" calls deleteComment,
     * with this post's id and the comment's id.
     */
    private void confirmDeleteComment(final CommentItem item) {
        deleteDialog = DialogUtil.showTwoButtonDialog(getContext(), null, getString(R.string.flow_delete_comment_warn_msg), "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteComment(flowId, item.comment.getId());
            }
        }, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the report reasons from resources. An index outside the array still sends the report,
     * with an empty reason, so the report is never dropped for that reason.
     */
    private void showReportDialog(final CommentItem item) {
        final String[] reasons = getContext().getResources().getStringArray(R.array.report_resons);
        // Kept in a field so onDestroy can dismiss the dialog if it is still showing.
        reportDialog = DialogUtil.createRecyclerListDialog(getContext(),
                null, reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which >= 0 && which < reasons.length) {
                            reportComment(item.comment.getUid(), flowId, item.comment.getId(), item.comment.getContent(), reasons[which]);
                        } else {
                            reportComment(item.comment.getUid(), flowId, item.comment.getId(), item.comment.getContent(), "");
                        }
                    }
                }, getContext().getString(R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Deletes on the server first. Only after a successful response is the row removed locally,
     * the total re-read and the bus event posted.
     */
    private void deleteComment(final String flowId, final String commentId) {

        apiManager.deleteComment(flowId, commentId).compose(
                SchedulerTransformer.<BaseGsonResponse<String>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<String>>() {
                    @Override
                    public void onNext(BaseGsonResponse<String> response) {
                        handleDeleteResponse(response);
                    }

                    private void handleDeleteResponse(BaseGsonResponse<String> response) {
                        if (response.isSuccess()) {
                            // removeComment returns -1 when the id is not in the adapter. In that
                            // case nothing is animated and the background stays as it is.
                            int index = commentAdapter.removeComment(commentId);
                            if (index != -1) {
                                commentAdapter.notifyItemRemoved(index);
                                updateBackground();
                            }
                            // The total is read back from the stored post row rather than computed
                            // here, and the result is handed to the host listener.
                            Observable.fromCallable(new Callable<Integer>() {
                                @Override
                                public Integer call() throws Exception {
                                    return loadTotalCommentNum();
                                }

                                private Integer loadTotalCommentNum() throws Exception {
                                    FlowDbHelper databaseHelper = FlowDbHelper.getInstance(getContext());

                                    Dao<TbFlowPost, String> postDao = databaseHelper.getFlowPostDao();
                                    TbFlowPost post = postDao.queryForId(flowId);

                                    return post.getTotalCommentNum();
                                }
                            })
                                    .compose(SchedulerTransformer.<Integer>create())
                                    .subscribe(new AbstractSubscriber<Integer>() {
                                        @Override
                                        public void onNext(Integer num) {
                                            handleCommentCount(num);
                                        }

                                        private void handleCommentCount(Integer num) {
                                            if (commentCountListener != null) {
                                                commentCountListener.onFragmentEvent(CommentListFragment.this, num);
                                            }
                                        }
                                    });
                            // This bus event carries only the post id. Its totalCommentNum is not
                            // set here, unlike the one posted from loadCommentList.
                            AddComment addComment = new AddComment();
                            addComment.momentId = flowId;
                            EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment", addComment);
                        }
                    }
                });
    }

    /**
     * Sends the report with the author's uid, post id, comment id, comment text and reason. A
     * success message is shown only when the response code is 200 and its state flag is true.
     */
    private void reportComment(String senderId, String fid, String cid, String content, String reason) {
        NetRequestManager.reportFlowComment(getContext(), senderId, fid, cid, content, reason,
                new ReportResponseCallback(new ReportCallback() {
                    @Override
                    public void onSuccess(ReportResponseInfo responseInfo) {
                        if (responseInfo.getCode() == 200 && responseInfo.isState()) {
                            if (toastView != null) {
                                // The callback may arrive off the main thread; show the toast there.
                                Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        toastView.onMessageShown(getString(R.string.flow_report_flow_success));
                                    }
                                }).subscribe(new DefaultSubscriber());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Exception e, String errorCode) {

                    }
                })
        );
    }

    /**
     * Queries the cached comments for this post in the local database and shows them when any are
     * found. The terminate hook then starts the server load, so the network request follows
     * whether the database read completed or failed.
     */
    private void loadCommentsFromDb() {
        Observable.create(new Observable.OnSubscribe<List<Comment>>() {
            @Override
            public void call(Subscriber<? super List<Comment>> subscriber) {
                subscribeComments(subscriber);
            }

            private void subscribeComments(Subscriber<? super List<Comment>> subscriber) {
                FlowDbHelper databaseHelper = FlowDbHelper.getInstance(getContext());
                try {
                    Dao<TbComment, String> commentDao = databaseHelper.getCommentDao();
                    CommentDao dao = new CommentDao(commentDao);
                    // An empty or null result emits nothing, so an empty cache leaves the adapter
                    // as it was until the server page arrives.
                    List<Comment> comments = dao.queryComments(flowId, null, true, false, 20L, true);
                    if (comments != null && !comments.isEmpty()) {
                        sendNext(subscriber, comments);
                    }
                    sendCompleted(subscriber);
                } catch (SQLException e) {
                    LogUtil.error("debug_log", "FlowCommentFragment,initDataSource: ", e);
                    sendError(subscriber, e);
                } finally {
                    // The helper is closed in finally, so it is released on both the success path
                    // and the SQLException path.
                    databaseHelper.close();
                }
            }

            // Each send helper checks isUnsubscribed, so nothing is delivered to a subscriber that
            // has already gone away.
            private void sendCompleted(Subscriber<? super List<Comment>> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }

            private void sendError(Subscriber<? super List<Comment>> subscriber, Throwable e) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(e);
                }
            }

            private void sendNext(Subscriber<? super List<Comment>> subscriber, List<Comment> comments) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(comments);
                }
            }
        })
                .compose(SchedulerTransformer.<List<Comment>>create())
                // Cached comments are shown first, then the list is refreshed from the server.
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadCommentList();
                    }
                }).subscribe(new AbstractSubscriber<List<Comment>>() {
            @Override
            public void onNext(List<Comment> comments) {
                handleComments(comments);
            }

            private void handleComments(List<Comment> comments) {
                showComments(comments);
            }
        });
    }

    /**
     * Fetches page currentPage and replaces the shown list with it. Without a flow id it returns
     * before any request, so pageLoaded stays false and onLoadMore never fires.
     */
    private void loadCommentList() {
        if (TextUtils.isEmpty(flowId)) {
            return;
        }
        Subscription subscription = apiManager.getCommentList(flowId, String.valueOf(currentPage))
                .compose(SchedulerTransformer.<BaseGsonResponse<ListCommentResponse>>create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Set on both success and error, so a failed first load still allows
                        // load-more requests later.
                        pageLoaded = true;
                    }
                }).subscribe(new AbstractSubscriber<BaseGsonResponse<ListCommentResponse>>() {

                    @Override
                    public void onNext(BaseGsonResponse<ListCommentResponse> listCommentResponse) {
                        handleCommentListResponse(listCommentResponse);
                    }

                    private void handleCommentListResponse(BaseGsonResponse<ListCommentResponse> listCommentResponse) {
                        if (listCommentResponse.isSuccess()) {
                            ListCommentResponse response = listCommentResponse.getData();
                            // The page number comes from the server, so the next load-more asks
                            // for nowPage + 1.
                            currentPage = response.getNowPage();

                            // The server total is reported to the host and also posted on the bus,
                            // together with the post id, for other listeners.
                            totalCommentNum = response.getTotalNum();
                            if (commentCountListener != null) {
                                commentCountListener.onFragmentEvent(CommentListFragment.this, totalCommentNum);
                            }
                            comments = response.getComments();
                            showComments(comments);

                            AddComment addComment = new AddComment();
                            addComment.momentId = flowId;
                            addComment.totalCommentNum = response.getTotalNum();
                            EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment", addComment);
                        }
                    }
                });

        // Registering the subscription with apiManager lets onDestroy cancel it through
        // unsubscribeAll.
        apiManager.addSubscription(subscription);
    }

    /**
     * Replaces the adapter's comment list and redraws everything. This serves both the cached
     * comments and the first server page.
     */
    private void showComments(List<Comment> comments) {
        if (commentAdapter == null) {
            createAdapter();
        }
        commentAdapter.setComments(comments);
        commentAdapter.notifyDataSetChanged();

        updateBackground();
    }

    /**
     * Ignores null or empty pages, so a final empty page changes nothing on screen.
     */
    private void appendComments(List<Comment> comments) {
        if (comments == null || comments.isEmpty()) {
            return;
        }
        if (commentAdapter == null) {
            createAdapter();
        }
        commentAdapter.setItems(comments);
        commentAdapter.notifyDataSetChanged();

        updateBackground();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        if (allLoaded || !pageLoaded) {
            return;
        }

        Subscription subscription = apiManager.getCommentList(flowId, String.valueOf(currentPage + 1))
                .compose(SchedulerTransformer.<BaseGsonResponse<ListCommentResponse>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<ListCommentResponse>>() {

                    @Override
                    public void onNext(BaseGsonResponse<ListCommentResponse> listCommentResponse) {
                        handleLoadMoreResponse(listCommentResponse);
                    }

                    private void handleLoadMoreResponse(BaseGsonResponse<ListCommentResponse> listCommentResponse) {
                        if (listCommentResponse.isSuccess()) {
                            ListCommentResponse response = listCommentResponse.getData();

                            LogUtil.debug("debug_log", "onLoadMore onNext: " + response.getNowPage() + response.getTotalPage());

                            currentPage = response.getNowPage();
                            comments = response.getComments();

                            // Both branches append the page. The empty-or-last check only decides
                            // whether this was the final request.
                            if (comments.isEmpty() || response.getNowPage() == response.getTotalPage()) {
                                allLoaded = true;
                                appendComments(comments);
                            } else {
                                appendComments(comments);
                            }
                        }
                    }
                });
        apiManager.addSubscription(subscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(UID, userId);
        outState.putString("FLOW_TYPE", flowType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Requests registered through apiManager.addSubscription and the user lookups are cancelled
     * here. Open dialogs are dismissed so that they do not outlive the fragment's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        apiManager.unsubscribeAll();
        if (userInfoPresenter != null) {
            userInfoPresenter.release();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
    }

    public void addComment(Comment comment) {
        // Has no effect before the adapter exists. After adding the comment at the top, getItems()
        // chooses between a single-row insert animation at position 0 and a full refresh.
        if (commentAdapter != null) {
            commentAdapter.addCommentFirst(comment);
            if (commentAdapter.getItems()) {
                commentAdapter.notifyItemInserted(0);
            } else {
                commentAdapter.notifyDataSetChanged();
            }
            updateBackground();
        }
    }

    /**
     * Implemented by the host to receive the uid and name of a comment author whose row was
     * clicked in the adapter.
     */
    public interface OnUserClickListener {
        void onUserClick(String uid, String name);
    }

}
