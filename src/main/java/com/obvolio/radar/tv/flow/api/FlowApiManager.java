/*
 * Gives the app's feed screens one entry point for moment, like, comment, notice and follow-list
 * requests. Each call checks whether the long connection is up and sends the request over the
 * socket helper if so, or over the shared Retrofit FlowApi proxy if not. Many calls add a doOnNext
 * step that writes the reply into the local ORMLite database through FlowDbHelper and closes the
 * helper when done. Those writes run on whichever thread emits the reply and finish before any
 * subscriber sees it. Callers may keep their Rx subscriptions here and cancel them together with
 * unsubscribeAll.
 */
package com.obvolio.radar.tv.flow.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.AddCommentResponse;
import com.obvolio.radar.tv.flow.bean.AddLikeResponse;
import com.obvolio.radar.tv.flow.bean.AddMomentResponse;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowLikeResponse;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.FlowVideoResponse;
import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;
import com.obvolio.radar.tv.flow.bean.ListCommentResponse;
import com.obvolio.radar.tv.flow.bean.MaxMomentTipsResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.database.dao.CommentDao;
import com.obvolio.radar.tv.flow.database.dao.FlowPostDao;
import com.obvolio.radar.tv.flow.database.dao.FlowTypeDao;
import com.obvolio.radar.tv.flow.database.dao.PostLikeDao;
import com.obvolio.radar.tv.flow.database.table.TbComment;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.database.table.TbLike;
import com.obvolio.radar.tv.flow.database.table.TbRelation;
import com.obvolio.radar.tv.flow.preference.FlowPreferences;
import com.obvolio.radar.tv.net.ApiClient;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.rx.AuthException;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.jalrino.socket.LongConnManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class FlowApiManager {
    private static final String TAG = FlowApiManager.class.getSimpleName();

    /**
     * Stays null until the first addSubscription call, so unsubscribeAll on a fresh manager does
     * nothing. Each manager instance has its own container. In RxJava 1, a subscription added
     * after unsubscribeAll is unsubscribed at once, because a CompositeSubscription cannot be
     * reused.
     */
    private CompositeSubscription subscriptions;
    /**
     * Static, so every FlowApiManager instance shares one proxy. It is built when the class loads
     * from ApiClient's current Retrofit and is swapped only by resetApi.
     */
    private static FlowApi flowApi = ApiClient.getRetrofit().create(FlowApi.class);

    /**
     * Rebuilds the shared proxy from a fresh Retrofit. Every instance uses the new proxy from its
     * next call on. Observables created before the reset keep the old one.
     */
    public static void resetApi() {
        flowApi = ApiClient.resetRetrofit().create(FlowApi.class);
    }

    private void initSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
    }

    /**
     * Returns this so several subscriptions can be chained. The container is created on first use.
     */
    public FlowApiManager addSubscription(Subscription subscription) {
        initSubscriptions();
        subscriptions.add(subscription);
        return this;
    }

    /**
     * Cancels every subscription added so far. It does not clear the field, so later additions go
     * into the same, already unsubscribed container.
     */
    public void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Read when each request observable is built, not when it is subscribed. If the connection
     * drops between building and subscribing, the socket path is still the one used.
     */
    private boolean isSocketMode() {
        return LongConnManager.isConnected();
    }

    /**
     * Always goes over HTTP to the upload address held in NetRequestManager, whatever the socket
     * state. The params map and file part are passed through unchanged.
     */
    @Multipart
    @POST("")
    public Observable<BaseGsonResponse<String>> uploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part) {
        return flowApi.uploadFile(NetRequestManager.uploadUrl, params, part);
    }

    /**
     * Always goes over HTTP, with a fixed upload address passed as the URL in place of
     * NetRequestManager's. There is no socket path.
     */
    @Multipart
    @POST("")
    public Observable<FlowVideoResponse> uploadFlowVideo(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part) {
        return flowApi.uploadFlowVideo("http://tools.obvolio.com/upload/?ac=s3", params, part);
    }

    /**
     * Sends the map built by UpWritePost.generateMap and parses the raw body by hand, not through
     * a converter. This lets a reply whose data.ret is not 1000 still come out as a normal
     * response and not as a parse failure.
     */
    public Observable<BaseGsonResponse<AddMomentResponse>> addMoment(final UpWritePost upWritePost) {
        return flowApi.addMoment2(upWritePost.generateMap())
                .map(new Func1<ResponseBody, BaseGsonResponse<AddMomentResponse>>() {

                    @Override
                    public BaseGsonResponse<AddMomentResponse> call(ResponseBody resp) {
                        // Stays null until a branch below assigns it. Every path assigns it, so
                        // the function never returns null.
                        BaseGsonResponse<AddMomentResponse> flow = null;
                        try {
                            // ResponseBody.string reads and consumes the stream, and it can only
                            // be read once. The text is therefore kept in respStr so Gson can
                            // parse the same text again below.
                            String respStr = resp.string();
                            JSONObject jsonObject = new JSONObject(respStr);
                            // getJSONObject and getInt throw JSONException when "data" or "ret" is
                            // missing or has the wrong type. Such a body goes to the catch and
                            // becomes the error response.
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            int ret = dataObj.getInt("ret");
                            // For any ret other than 1000, data holds only the ret, and code,
                            // state and message are copied from the top level. optInt, optBoolean
                            // and optString give 0, false and "" when a key is absent. For
                            // example, a body whose data.ret is 5 yields data with ret 5 and the
                            // other AddMomentResponse fields as a new instance sets them.
                            if (ret != 1000) {
                                flow = new BaseGsonResponse<>();
                                AddMomentResponse addMomentResp = new AddMomentResponse();
                                addMomentResp.setRet(ret);
                                flow.setCode(jsonObject.optInt("code"));
                                flow.setState(jsonObject.optBoolean("state"));
                                flow.setMessage(jsonObject.optString("message"));
                                flow.setData(addMomentResp);
                            } else {
                                // Only a ret of exactly 1000 gets a full Gson parse of the whole
                                // body. The anonymous TypeToken subclass keeps the generic
                                // argument, so data is built as an AddMomentResponse.
                                flow = new Gson().fromJson(respStr, new TypeToken<BaseGsonResponse<AddMomentResponse>>() {
                                }.getType());
                            }
                        } catch (Exception e) {
                            // Any exception here, including a Gson failure, is logged and
                            // swallowed, so this observable never fails on a bad body. Subscribers
                            // must check state or code to tell it apart.
                            LogUtil.logError("debug_log", "FlowApiManager,call: ", e);
                            flow = errorResponse();
                        }
                        return flow;
                    }

                    // Failure value: code 0, state false, and null message and data. Callers that
                    // read getData().getRet() must check data for null first.
                    private BaseGsonResponse<AddMomentResponse> errorResponse() {
                        BaseGsonResponse<AddMomentResponse> flow = new BaseGsonResponse<>();
                        flow.setCode(0);
                        flow.setState(false);
                        flow.setMessage(null);
                        flow.setData(null);
                        return flow;
                    }
                });
    }

    /**
     * Builds the request map itself with method "addMoments" and type "2", where addMoment takes
     * its map from UpWritePost. A null location, lat or lng is left out of the map entirely.
     * content and url are always put in, even when null.
     */
    public Observable<BaseGsonResponse<AddMomentResponse>> addVideoMoment(String content, String url,
                                                                          String location, String lat, String lng) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addMoments");
        params.put("type", "2");
        params.put("content", content);
        params.put("url", url);
        if (location != null) {
            params.put("location", location);
        }
        if (lat != null) {
            params.put("lat", lat);
        }
        if (lng != null) {
            params.put("lng", lng);
        }
        // Parses the reply the same way as addMoment. A reply whose data.ret is 1000 gets a full
        // Gson parse, any other ret gets a response carrying only that ret, and any exception
        // becomes the code-0 error response. Only the log label differs.
        return flowApi.addMoment2(params)
                .map(new Func1<ResponseBody, BaseGsonResponse<AddMomentResponse>>() {

                    @Override
                    public BaseGsonResponse<AddMomentResponse> call(ResponseBody resp) {
                        BaseGsonResponse<AddMomentResponse> flow = null;
                        try {
                            String respStr = resp.string();
                            JSONObject jsonObject = new JSONObject(respStr);
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            int ret = dataObj.getInt("ret");
                            if (ret != 1000) {
                                flow = new BaseGsonResponse<>();
                                AddMomentResponse addMomentResp = new AddMomentResponse();
                                addMomentResp.setRet(ret);
                                flow.setCode(jsonObject.optInt("code"));
                                flow.setState(jsonObject.optBoolean("state"));
                                flow.setMessage(jsonObject.optString("message"));
                                flow.setData(addMomentResp);
                            } else {
                                flow = new Gson().fromJson(respStr, new TypeToken<BaseGsonResponse<AddMomentResponse>>() {
                                }.getType());
                            }
                        } catch (Exception e) {
                            // As in addMoment, the failure is logged and replaced with a response
                            // and not an Rx error, so onError is never reached from this mapping.
                            LogUtil.logError("debug_log", "FlowApiManager,addVideoMoment: ", e);
                            flow = errorResponse();
                        }
                        return flow;
                    }

                    private BaseGsonResponse<AddMomentResponse> errorResponse() {
                        BaseGsonResponse<AddMomentResponse> flow = new BaseGsonResponse<>();
                        flow.setCode(0);
                        flow.setState(false);
                        flow.setMessage(null);
                        flow.setData(null);
                        return flow;
                    }
                });
    }

    /**
     * Only sends the delete. No local row is removed here, unlike deleteComment, so the cache
     * still holds the post until a later fetch reconciles it.
     */
    public Observable<BaseGsonResponse<String>> deleteMoment(String msgId) {
        return isSocketMode() ? ApiSocketHelper.deleteMoment(msgId) : flowApi.deleteMoment("delMoments", msgId);
    }

    /**
     * Always uses HTTP, even when the socket is connected. Each reply is reconciled into the local
     * cache before subscribers see it: cached posts in the page's time range that the server did
     * not return are deleted, then the page is saved. maxTime is only sent to the server and is
     * not used in reconciliation.
     */
    public Observable<BaseGsonResponse<List<FlowPost>>> fetchAllMoments(final String maxTime, final String minTime, final String type) {
        return flowApi.getAllMoments("getAllMoments", maxTime, minTime, type)
                .doOnNext(new Action1<BaseGsonResponse<List<FlowPost>>>() {
                    @Override
                    public void call(BaseGsonResponse<List<FlowPost>> resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(BaseGsonResponse<List<FlowPost>> resp) {
                        // Reconciliation needs a successful reply with non-null data. The save
                        // below runs for every reply whatever its state, with whatever getData
                        // returns, which may be null.
                        if (resp.isSuccess() && resp.getData() != null) {
                            List<FlowPost> cloud = resp.getData();//网络加载的数据
                            // An empty page hides cached home posts from minTime, except when type
                            // is "1", which changes nothing before the save.
                            if (cloud.isEmpty()) {
                                if (!TextUtils.equals("1", type)) {
                                    FlowRepository.hideHomeFlows(App.getAppContext(), minTime, false, true);
                                }
                            } else {//处理数据
                                // Takes the times of the first and last items without assuming the
                                // server's order. The comparison below decides which is max and
                                // which is min. If compareMaxTime ranks the first above the last,
                                // they keep those roles; otherwise they swap.
                                String cloudMaxTime = cloud.get(0).getTime();
                                String cloudMinTime = cloud.get(cloud.size() - 1).getTime();
                                String max;
                                String min;
                                if (FlowUtil.compareMaxTime(cloudMaxTime, cloudMinTime) > 0) {
                                    max = cloudMaxTime;
                                    min = cloudMinTime;
                                } else {
                                    min = cloudMaxTime;
                                    max = cloudMinTime;
                                }
                                // For type "1", the range to check starts at whichever of the
                                // caller's minTime and the page's max that compareMaxTime ranks
                                // higher, and runs to min. For example, with minTime ranked above
                                // max, a cached post between minTime and max is checked too, even
                                // though the page itself does not reach that high.
                                if (TextUtils.equals("1", type)) {
                                    String limitStart = (FlowUtil.compareMaxTime(minTime, max) > 0) ? minTime : max;
                                    List<TbFlowPost> remove = FlowRepository.getFlowsInRange(App.getAppContext(), limitStart, min, true, true);
                                    if (remove != null) {
                                        //删除本地有但网络数据中没有的动态
                                        ArrayList<FlowPost> cloudCopy = new ArrayList<>(cloud);
                                        Comparator<FlowPost> comparator = createComparator();
                                        Collections.sort(cloudCopy, comparator);
                                        List<FlowPost> removed = new ArrayList<>();
                                        // One key object is reused for every lookup and only its
                                        // id is set. The comparator looks at ids alone, so the
                                        // key's other fields do not matter.
                                        FlowPost key = new FlowPost();
                                        for (int i = 0, size = remove.size(); i < size; i++) {
                                            TbFlowPost temp = remove.get(i);
                                            key.setId(temp.getId());
                                            // A negative result means no post in the page has this
                                            // id. The cached row is queued for deletion. Each
                                            // lookup costs about log n, so n cached rows against m
                                            // server posts take O((n + m) log m).
                                            if (Collections.binarySearch(cloudCopy, key, comparator) < 0) {
                                                removed.add(temp.toFlowPost());
                                            }
                                        }
                                        FlowRepository.deleteFlowPostsById(App.getAppContext(), removed);
                                    }
                                } else {
                                    // Other types check the range from the first item's time to
                                    // the last item's time in server order, not the ordered max
                                    // and min used in the type "1" branch.
                                    List<TbFlowPost> remove = FlowRepository.getFlowsInRange(App.getAppContext(), cloudMaxTime, cloudMinTime, true, true);
                                    if (remove != null) {
                                        //删除本地有但网络数据中没有的动态
                                        ArrayList<FlowPost> cloudCopy = new ArrayList<>(cloud);
                                        Comparator<FlowPost> comparator = createComparator();
                                        Collections.sort(cloudCopy, comparator);
                                        List<FlowPost> removed = new ArrayList<>();
                                        FlowPost key = new FlowPost();
                                        for (int i = 0, size = remove.size(); i < size; i++) {
                                            TbFlowPost temp = remove.get(i);
                                            key.setId(temp.getId());
                                            if (Collections.binarySearch(cloudCopy, key, comparator) < 0) {
                                                removed.add(temp.toFlowPost());
                                            }
                                        }
                                        FlowRepository.deleteFlowPostsById(App.getAppContext(), removed);
                                    }
                                    // When the caller's minTime differs from the page's max,
                                    // cached rows between those two times, picked with flags false
                                    // and true, are deleted as a whole. This covers the stretch
                                    // between where the request started and the newest post
                                    // actually returned.
                                    if (!TextUtils.equals(minTime, max)) {
                                        List<TbFlowPost> staleRows = FlowRepository.getFlowsInRange(App.getAppContext(), minTime, max, false, true);
                                        if (staleRows != null && !staleRows.isEmpty()) {
                                            FlowRepository.deleteFlowRows(App.getAppContext(), staleRows);
                                        }
                                    }
                                    // A page of fewer than 20 items also hides cached home posts
                                    // from the page's oldest time, with both flags false. A page
                                    // of 20 or more leaves them as they are.
                                    if (cloud.size() < 20) {
                                        FlowRepository.hideHomeFlows(App.getAppContext(), min, false, false);
                                    }
                                }
                            }
                        }
                        // Runs after the deletes, so posts the server returned are written back
                        // even if a range query above removed them.
                        FlowRepository.saveFlowPosts(App.getAppContext(), resp.getData());
                    }

                    // Orders posts by id only. A null post comes before any non-null one, and two
                    // null posts are equal. Posts that share an id count as equal whatever else
                    // differs, which is what the binary search above relies on.
                    private Comparator<FlowPost> createComparator() {
                        return new Comparator<FlowPost>() {
                            @Override
                            public int compare(FlowPost a, FlowPost b) {
                                return compareFlowPosts(a, b);
                            }

                            public int compareFlowPosts(FlowPost a, FlowPost b) {
                                int code = 0;
                                if (a == null && b == null) {

                                } else if (a == null) {
                                    code = -1;
                                } else if (b == null) {
                                    code = 1;
                                } else {
                                    if (a.getId() != null || b.getId() != null) {
                                        if (a.getId() != null) {
                                            code = a.getId().compareTo(b.getId());
                                        } else {
                                            code = a.getId().compareTo(b.getId());
                                        }
                                    }
                                }
                                return code;
                            }
                        };
                    }
                });
    }

    /**
     * Passes every argument to the server unchanged over HTTP and writes nothing to the local
     * cache. There is no socket path.
     */
    public Observable<BaseGsonResponse<HashTagFlowResponse>> getHashTagFlow(String hashtag, String originType,
                                                                            String lastMsgId, String lat, String lng, String rootUid) {
        return flowApi.getHashTagMoments("getHashTagFlow", hashtag, originType, lastMsgId, lat, lng, rootUid);
    }

    /**
     * Fetches a single moment by id over the socket or over HTTP, with no local caching of the
     * result.
     */
    public Observable<BaseGsonResponse<List<FlowPost>>> getMoment(String msgId) {
        if (isSocketMode()) {
            ApiSocketHelper.getInstance();
            return ApiSocketHelper.getMomentsById(msgId);
        } else {
            return flowApi.getMoment("getMomentsByidByData", msgId);
        }
    }

    /**
     * Chooses the transport at call time and passes the time and page marker through unchanged.
     * Nothing is written locally.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<FlowNoticeResponse>> getNotice(@Field("utime") String maxUtime, @Field("type") String functionPage) {
        if (isSocketMode()) {
            ApiSocketHelper.getInstance();
            return ApiSocketHelper.getNotice(maxUtime, functionPage);
        } else {
            return flowApi.getNotice("getTipsByTime", maxUtime, functionPage);
        }
    }

    /**
     * The socket path goes through the helper's instance, unlike the static helper calls used
     * elsewhere. The HTTP path sends only the method name.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<String>> clearNotice() {
        return isSocketMode() ? ApiSocketHelper.getInstance().clearNotice() : flowApi.clearNotice("delMyTips");
    }

    /**
     * Both transports return an AddLikeResponse, and it is reduced to a String response whose data
     * is getReal as text. The map reads getData on every reply, so a reply without data ends the
     * stream with an error before the local update runs.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<String>> likeMoment(@Field("msgid") final String msgId) {
        return (isSocketMode() ? ApiSocketHelper.likeMoment(msgId) : flowApi.likeMoment("addMomentsLike", msgId))
                .map(new Func1<BaseGsonResponse<AddLikeResponse>, BaseGsonResponse<String>>() {
                    @Override
                    public BaseGsonResponse<String> call(BaseGsonResponse<AddLikeResponse> addLikeResp) {
                        BaseGsonResponse<String> strResp = new BaseGsonResponse<>();
                        strResp.setCode(addLikeResp.getCode());
                        strResp.setState(addLikeResp.isState());
                        strResp.setMessage(addLikeResp.getMessage());
                        strResp.setData(String.valueOf(addLikeResp.getData().getReal()));
                        return strResp;
                    }
                })
                .doOnNext(new Action1<BaseGsonResponse<String>>() {//assemble like info
                    @Override
                    public void call(BaseGsonResponse<String> resp) {
                        handleLike(resp);
                    }

                    // Only a successful reply touches the database. It first marks the cached post
                    // as liked through updateLikeStatus, then writes a like row for the current
                    // user.
                    public void handleLike(BaseGsonResponse<String> resp) {
                        if (resp.isSuccess()) {
                            FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                            try {
                                Dao<TbFlowPost, String> flowPostDao = flowDbHelper.getFlowPostDao();
                                FlowPostDao postDao = new FlowPostDao(flowPostDao);
                                postDao.updateLikeStatus(1, msgId, true);

                                // Returns null when the post is not cached. The like row is still
                                // written, just without a post attached.
                                TbFlowPost flowPost = flowPostDao.queryForId(msgId);
                                TbLike like = new TbLike();
                                // The row key is the current uid followed by msgId. getLikeList
                                // uses the same concatenation to find the current user's like, and
                                // createOrUpdate lets a repeated like overwrite the row and not
                                // add a second one.
                                like.setDatabaseId(App.currentUser.getUid() + msgId);
                                like.setName(App.currentUser.getName());
                                like.setUid(App.currentUser.getUid());
                                like.setTime(String.valueOf(System.currentTimeMillis()));
                                like.setFlowPost(flowPost);
                                like.setImage(App.currentUser.getUserimg());
                                flowDbHelper.getPostLikeDao().createOrUpdate(like);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The helper is closed on every path, including failures, since
                                // each handler opens it with getInstance and closes it itself.
                                flowDbHelper.close();
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors likeMoment. A successful reply sets the cached post's like status to 0 and deletes
     * the current user's like row. No mapping is needed because both transports already return a
     * String response.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<String>> dislikeMoment(@Field("msgid") final String msgId) {
        return (isSocketMode() ? ApiSocketHelper.dislikeMoment(msgId) : flowApi.dislikeMoment("cancelMomentsLike", msgId))
                .doOnNext(new Action1<BaseGsonResponse<String>>() {
                    @Override
                    public void call(BaseGsonResponse<String> resp) {
                        handleDislike(resp);
                    }

                    public void handleDislike(BaseGsonResponse<String> resp) {
                        LogUtil.log("debug_log", "call: dislikeMoment" + resp);
                        if (resp.isSuccess()) {
                            FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                            try {
                                Dao<TbFlowPost, String> flowPostDao = helper.getFlowPostDao();
                                FlowPostDao postDao = new FlowPostDao(flowPostDao);
                                // Two separate writes with no shared transaction. If the delete
                                // fails after the status update, the post shows as not liked while
                                // its like row remains.
                                postDao.updateLikeStatus(0, msgId, true);
                                Dao<TbLike, String> likeDao = helper.getPostLikeDao();
                                // PostLikeDao.concatKeys builds the key from uid and msgId, the
                                // key the like row was stored under.
                                likeDao.deleteById(PostLikeDao.concatKeys(App.currentUser.getUid(), msgId));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                helper.close();
                            }
                        }
                    }
                });
    }

    /**
     * On success, saves the returned page of likes under the cached post, then sets the post's own
     * like flag and total from that data. The like flag is recomputed from the database instead of
     * taken from the reply.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<FlowLikeResponse>> getLikeList(@Field("msgid") final String msgId,
                                                                      @Field("page") String page) {
        return (isSocketMode() ? ApiSocketHelper.getLikeList(msgId, page) : flowApi.getLikeList("getLikeList", msgId, page))
                .doOnNext(new Action1<BaseGsonResponse<FlowLikeResponse>>() {
                    @Override
                    public void call(BaseGsonResponse<FlowLikeResponse> resp) {
                        handleLikeList(resp);
                    }

                    public void handleLikeList(BaseGsonResponse<FlowLikeResponse> resp) {
                        if (resp.isSuccess()) {
                            FlowLikeResponse flowLikeList = resp.getData();
                            List<PostLike> likes = flowLikeList.getLikes();
                            // An empty or null likes list leaves the cache alone, including the
                            // stored total.
                            if (likes != null && !likes.isEmpty()) {
                                FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                                try {
                                    Dao<TbLike, String> likeDao = helper.getPostLikeDao();
                                    Dao<TbFlowPost, String> flowPostDao = helper.getFlowPostDao();
                                    TbFlowPost flowPost = flowPostDao.queryForId(msgId);
                                    if (flowPost == null) {//当前数据库没有这条数据
                                        // Returning inside the try still runs the finally block,
                                        // so the helper is closed even for a post that is not
                                        // cached.
                                        return;
                                    }
                                    PostLikeDao postLikeDao = new PostLikeDao(likeDao);
                                    // Must run before the lookup below, so that a like by the
                                    // current user that is in this page is already stored when
                                    // isLike is recomputed.
                                    postLikeDao.saveLikes(likes, flowPost);

                                    // Looks up the current user's like with the uid plus post-id
                                    // key that likeMoment writes. A row found means isLike 1,
                                    // otherwise 0.
                                    TbLike like = likeDao.queryForId(App.getCurrentUid() + flowPost.getId());
                                    if (like != null) {
                                        flowPost.setIsLike(1);
                                    } else {
                                        flowPost.setIsLike(0);
                                    }
                                    // The total comes from the server's count, not from the number
                                    // of likes in this page, which may be only one of several
                                    // pages.
                                    flowPost.setTotalLike(flowLikeList.getTotalNum());

                                    flowPostDao.update(flowPost);
                                } catch (Exception e) {
                                    LogUtil.logError("debug_log", "FlowApiManager,call: ", e);
                                } finally {
                                    helper.close();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * On success with a non-empty page, stores the comments under the cached post and copies the
     * server's total into it. The comments and total are skipped when the post is not cached.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<ListCommentResponse>> getCommentList(@Field("msgid") final String msgId,
                                                                            @Field("page") String page) {
        return (isSocketMode() ? ApiSocketHelper.getCommentList(msgId, page) : flowApi.getCommentList("getCommentList", msgId, page))
                .doOnNext(new Action1<BaseGsonResponse<ListCommentResponse>>() {
                    @Override
                    public void call(BaseGsonResponse<ListCommentResponse> resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(BaseGsonResponse<ListCommentResponse> resp) {
                        if (resp.isSuccess() && resp.getData() != null) {
                            List<Comment> comments = resp.getData().getComments();
                            if (comments != null && !comments.isEmpty()) {
                                FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                                try {
                                    Dao<TbFlowPost, String> flowPostDao = helper.getFlowPostDao();
                                    Dao<TbComment, String> commentDao = helper.getCommentDao();
                                    TbFlowPost flowPost = flowPostDao.queryForId(msgId);
                                    if (flowPost == null) {//当前数据库没有这条数据
                                        return;
                                    }
                                    CommentDao commentDao1 = new CommentDao(commentDao);
                                    commentDao1.saveComments(comments, flowPost);
                                    // Uses the server's total, since the page holds only part of
                                    // the comments.
                                    flowPost.setTotalCommentNum(resp.getData().getTotalNum());
                                    flowPostDao.update(flowPost);
                                } catch (Exception e) {
                                    LogUtil.logError("debug_log", "getCommentList null", e);
                                } finally {
                                    helper.close();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Both transports return the raw body, which is parsed the same way as addMoment. The
     * difference is on failure: a read or JSON error is rethrown and reaches subscribers as
     * onError, and no error response is built.
     */
    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<AddCommentResponse>> addComment(@Field("msgid") final String msgId,
                                                                       @Field("msg") String msg) {
        return (isSocketMode() ? ApiSocketHelper.addComment2(msgId, msg) : flowApi.addComment2("addComment", msgId, msg))
                .map(new Func1<ResponseBody, BaseGsonResponse<AddCommentResponse>>() {

                    @Override
                    public BaseGsonResponse<AddCommentResponse> call(ResponseBody resp) {
                        try {
                            String respStr = resp.string();
                            JSONObject jsonObject = new JSONObject(respStr);
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            int ret = dataObj.getInt("ret");
                            // For a ret other than 1000, data holds only the ret, and code, state
                            // and message are copied from the top level. data is therefore never
                            // null here, which the doOnNext below relies on.
                            if (ret != 1000) {
                                BaseGsonResponse<AddCommentResponse> flow = new BaseGsonResponse<>();
                                AddCommentResponse addMomentResp = new AddCommentResponse();
                                addMomentResp.setRet(ret);
                                flow.setCode(jsonObject.optInt("code"));
                                flow.setState(jsonObject.optBoolean("state"));
                                flow.setMessage(jsonObject.optString("message"));
                                flow.setData(addMomentResp);
                                return flow;
                            } else {
                                return new Gson().fromJson(respStr, new TypeToken<BaseGsonResponse<AddCommentResponse>>() {
                                }.getType());
                            }
                        } catch (IOException | JSONException e) {
                            // Wrapping in RuntimeException lets the checked exception leave
                            // Func1.call, and Rx turns it into onError. A Gson failure is
                            // unchecked and also propagates.
                            throw new RuntimeException(e);
                        }
                    }

                })
                .doOnNext(new Action1<BaseGsonResponse<AddCommentResponse>>() {
                    @Override
                    public void call(BaseGsonResponse<AddCommentResponse> resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(BaseGsonResponse<AddCommentResponse> resp) {
                        // The cache is updated only when ret is exactly 1000, the case where the
                        // whole body was parsed into data.
                        if (resp.getData().getRet() == 1000) {
                            FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                            try {
                                Comment comment = resp.getData().getComment();
                                // With a logged-in user, the name and nickname are filled in;
                                // without one, only the uid from App.getCurrentUid is set. The
                                // comment is then stored with whatever the server returned for the
                                // other fields.
                                if (App.currentUser != null) {
                                    comment.setName(App.currentUser.getName());
                                    comment.setNickname(App.currentUser.getNickname());
                                } else {
                                    comment.setUid(App.getCurrentUid());
                                }
                                Dao<TbComment, String> commentDao = helper.getCommentDao();
                                Dao<TbFlowPost, String> flowPostDao = helper.getFlowPostDao();
                                // Finds the post by the comment's own moment id, not by the msgId
                                // argument. If that post is not cached, nothing is stored and the
                                // count is not raised.
                                TbFlowPost flowPost = flowPostDao.queryForId(comment.getMomentId());
                                if (flowPost != null) {
                                    CommentDao commentDao1 = new CommentDao(commentDao);
                                    commentDao1.saveComment(comment, flowPost);
                                    FlowPostDao postDao = new FlowPostDao(flowPostDao);
                                    // Raises the stored comment count by one, in step with the
                                    // single saved comment.
                                    postDao.updateCommentNum(flowPost.getId(), 1);
                                }
                            } catch (SQLException e) {
                                LogUtil.logError("debug_log", "FlowApiManager,call: ", e);
                            } finally {
                                helper.close();
                            }
                        }
                    }
                });
    }

    @FormUrlEncoded
    @POST("/")
    public Observable<BaseGsonResponse<String>> deleteComment(@Field("msgid") final String msgId,
                                                              @Field("commentId") final String commentId) {
        return (isSocketMode() ? ApiSocketHelper.deleteComment(msgId, commentId) : flowApi.deleteComment("delComment", msgId, commentId))
                .doOnNext(new Action1<BaseGsonResponse<String>>() {
                    @Override
                    public void call(BaseGsonResponse<String> resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(BaseGsonResponse<String> resp) {
                        // Only a successful response deletes the local comment and lowers the
                        // post's comment count by one.
                        if (!resp.isSuccess()) {
                            return;
                        }
                        FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                        try {
                            Dao<TbComment, String> commentDao = helper.getCommentDao();
                            CommentDao commentDao1 = new CommentDao(commentDao);

                            // Deletes by comment id and post id. The count below is lowered by one
                            // whether or not a matching row was found.
                            commentDao1.deleteComment(commentId, msgId);
                            Dao<TbFlowPost, String> flowPostDao = helper.getFlowPostDao();
                            FlowPostDao postDao = new FlowPostDao(flowPostDao);
                            postDao.updateCommentNum(msgId, -1);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            helper.close();
                        }
                    }
                });
    }

    /**
     * Fetches one page of a user's posts and reconciles the cache for that user before subscribers
     * see it. Cached posts of that user in the page's range that are missing from the page are
     * removed, and then the page is saved with source 1. maxMsgId is sent as the page's time field
     * and is also used as a time in the local range queries.
     */
    public Observable<BaseGsonResponse<FlowPageResponse>> getUserFlows(@Field("suid") final String user, @Field("time") final String maxMsgId,
                                                                       @Field("type") final String type) {
        return (isSocketMode() ? ApiSocketHelper.getUserFlows(user, maxMsgId, type) : flowApi.getUserFlows("getUserOutMoment", user, maxMsgId, type))
                .doOnNext(new Action1<BaseGsonResponse<FlowPageResponse>>() {
                    @Override
                    public void call(BaseGsonResponse<FlowPageResponse> flowPost) {
                        handleResponse(flowPost);
                    }

                    // Same id-only ordering as in fetchAllMoments: null posts first, ids compared
                    // with their own compareTo, and posts with equal ids treated as equal for the
                    // binary search.
                    public Comparator<FlowPost> createComparator() {
                        return new Comparator<FlowPost>() {
                            @Override
                            public int compare(FlowPost lhs, FlowPost rhs) {
                                return compareFlowPosts(lhs, rhs);
                            }

                            public int compareFlowPosts(FlowPost a, FlowPost b) {
                                int code = 0;
                                if (a == null && b == null) {

                                } else if (a == null) {
                                    code = -1;
                                } else if (b == null) {
                                    code = 1;
                                } else {
                                    if (a.getId() != null || b.getId() != null) {
                                        if (a.getId() != null) {
                                            code = a.getId().compareTo(b.getId());
                                        } else {
                                            code = a.getId().compareTo(b.getId());
                                        }
                                    }
                                }
                                return code;
                            }
                        };
                    }

                    public void handleResponse(BaseGsonResponse<FlowPageResponse> flowPost) {
                        // Only a successful reply with a non-null flows list is reconciled.
                        // Nothing is saved otherwise.
                        if (flowPost.isSuccess() && flowPost.getData().getFlows() != null) {
                            List<FlowPost> cloud = flowPost.getData().getFlows();
                            if (!cloud.isEmpty()) {//网络数据不为空
                                String maxTime = cloud.get(0).getTime();
                                String minTime = cloud.get(cloud.size() - 1).getTime();
                                // For type "2", the user's cached posts are taken from the first
                                // item's time to the last item's time in server order, and the
                                // missing ones are removed.
                                if (TextUtils.equals("2", type)) {
                                    List<TbFlowPost> remove = FlowRepository.getUserFlows(App.getAppContext(), user, maxTime, minTime, true, true);
                                    if (remove != null) {
                                        //删除本地有但网络数据中没有的动态
                                        ArrayList<FlowPost> cloudCopy = new ArrayList<>(cloud);
                                        Comparator<FlowPost> comparator = createComparator();
                                        Collections.sort(cloudCopy, comparator);
                                        List<FlowPost> removed = new ArrayList<>();
                                        FlowPost key = new FlowPost();
                                        for (int i = 0, size = remove.size(); i < size; i++) {
                                            TbFlowPost temp = remove.get(i);
                                            key.setId(temp.getId());
                                            if (Collections.binarySearch(cloudCopy, key, comparator) < 0) {
                                                removed.add(temp.toFlowPost());
                                            }
                                        }
                                        FlowRepository.removeFlowPosts(App.getAppContext(), removed);
                                    }
                                } else {//根据时间范围删除数据库
                                    String max;
                                    String min;
                                    // Orders the page's two end times so that max is the one
                                    // compareMaxTime ranks higher.
                                    if (FlowUtil.compareMaxTime(maxTime, minTime) > 0) {
                                        max = maxTime;
                                        min = minTime;
                                    } else {
                                        min = maxTime;
                                        max = minTime;
                                    }
                                    // Widens the top of the range to maxMsgId when compareMaxTime
                                    // ranks it above the page's max. For example, if maxMsgId
                                    // ranks above the newest returned post, cached posts between
                                    // them are checked too and removed if the server did not
                                    // return them.
                                    max = (FlowUtil.compareMaxTime(maxMsgId, max) > 0) ? maxMsgId : max;
                                    // Here the range is passed as min then max, the reverse of the
                                    // type "2" call above.
                                    List<TbFlowPost> remove = FlowRepository.getUserFlows(App.getAppContext(), user, min, max, true, true);
                                    if (remove != null) {
                                        //删除本地有但网络数据中没有的动态
                                        ArrayList<FlowPost> cloudCopy = new ArrayList<>(cloud);
                                        Comparator<FlowPost> comparator = createComparator();
                                        Collections.sort(cloudCopy, comparator);
                                        List<FlowPost> removed = new ArrayList<>();
                                        FlowPost key = new FlowPost();
                                        for (int i = 0, size = remove.size(); i < size; i++) {
                                            TbFlowPost temp = remove.get(i);
                                            key.setId(temp.getId());
                                            if (Collections.binarySearch(cloudCopy, key, comparator) < 0) {
                                                removed.add(temp.toFlowPost());
                                            }
                                        }
                                        FlowRepository.removeFlowPosts(App.getAppContext(), removed);
                                    }
                                }
                                // Saved only when the page is non-empty and after the removals, so
                                // returned posts are never left deleted.
                                FlowRepository.saveFlowPostsForSource(App.getAppContext(), cloud, 1);
                            } else {
                                // An empty page removes the user's cached posts from maxMsgId with
                                // both flags false for type "2". For other types, it removes rows
                                // found with maxMsgId as both ends of the range.
                                if ("2".equals(type)) {
                                    FlowRepository.removeUserFlows(App.getAppContext(), user, maxMsgId, false, false);
                                } else {
                                    List<TbFlowPost> remove = FlowRepository.getUserFlows(App.getAppContext(), user, maxMsgId, maxMsgId, true, true);
                                    FlowRepository.removeFlowRows(App.getAppContext(), remove);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Only sends the request, over the socket or HTTP. No local posts are hidden or removed here.
     */
    public Observable<BaseGsonResponse<String>> hideMoment(@Field("huid") String huid) {
        return isSocketMode() ? ApiSocketHelper.hideMoment(huid) : flowApi.hideMoment("hideMoment", huid);
    }

    /**
     * The HTTP path passes the method name exactly as written. Nothing is changed locally.
     */
    public Observable<BaseGsonResponse<String>> cancelHideMoment(@Field("huid") String huid) {
        return isSocketMode() ? ApiSocketHelper.cancelHideMoment(huid) : flowApi.cancelHideMoment("canceHideMoment", huid);
    }

    /**
     * Passes the three values through unchanged and writes nothing locally.
     */
    public Observable<BaseGsonResponse<MomentsRedDot>> getMomentsRedDot(String utime, String maxMsgId, String pageNumber) {
        return isSocketMode() ? ApiSocketHelper.getMomentsRedDot(utime, maxMsgId, pageNumber) :
                flowApi.getMomentsRedDot("getMomentsRedDot", utime, maxMsgId, pageNumber);
    }

    /**
     * Passes the time through unchanged and writes nothing locally.
     */
    public Observable<BaseGsonResponse<MaxMomentTipsResponse>> setMaxMomentTips(String utime) {
        return isSocketMode() ? ApiSocketHelper.setMaxMomentTips(utime) : flowApi.setMaxMomentTips("setMaxMomentTips", utime);
    }

    /**
     * Refuses to send the request when no token is stored. The returned observable then fails with
     * AuthException without reaching the network, and the same happens when reading the preference
     * throws.
     */
    public Observable<BaseGsonResponse<List<String>>> getMutualFollowingList() {
        Observable<BaseGsonResponse<List<String>>> result;
        try {
            String token = PrefsUtil.getString(App.getAppContext(), "token");
            if (TextUtils.isEmpty(token)) {
                result = Observable.error(new AuthException("getFollowEachOther 接口没传token， 如果接口不需要token 请配置"));
            } else {
                result = isSocketMode() ? ApiSocketHelper.getFollowEachOther() : flowApi.getMutualFollowingList("getFollowEachOther");
            }
        } catch (Exception e) {
            result = Observable.error(new AuthException("getFollowEachOther 接口没传token， 如果接口不需要token 请配置"));
        }
        // The caching step is attached to every result, including the error observable. It runs
        // only when a reply is emitted, so nothing is written when the token check fails.
        return result.doOnNext(new Action1<BaseGsonResponse<List<String>>>() {
            @Override
            public void call(BaseGsonResponse<List<String>> data) {
                handleResponse(data);
            }

            public void handleResponse(BaseGsonResponse<List<String>> data) {
                // On success, the relation table is rewritten in one batch from the returned uid
                // list. The list is passed on as returned, even if null or empty.
                if (data.isSuccess()) {
                    final List<String> list = data.getData();
                    FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                    try {
                        final Dao<TbRelation, String> typeDao = helper.getTypeDao();
                        // callBatchTasks runs the inner steps as one batch, so the user's own row
                        // and the three FlowTypeDao calls are written together.
                        typeDao.callBatchTasks(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // The current user's row is written with createOrUpdate, so an
                                // existing row is replaced. getFollowingUids uses
                                // createIfNotExists here.
                                if (App.currentUser != null) {
                                    TbRelation relation = new TbRelation();
                                    relation.setUid(App.currentUser.getUid());
                                    relation.setType(1);
                                    relation.typeTemp = 2;
                                    typeDao.createOrUpdate(relation);
                                }

                                FlowTypeDao typeDao1 = new FlowTypeDao(typeDao);
                                // saveTypes, deleteType and updateType run in this order inside
                                // the batch, with the numbers shown as they stand.
                                typeDao1.saveTypes(list, 1, 2);
                                typeDao1.deleteType(1, 1);
                                typeDao1.updateType(1, 1);

                                return null;
                            }
                        });
                        // Recorded only after the batch returns without an exception, so a failed
                        // write leaves the previous time in place.
                        FlowPreferences.setMutualConnectionListTime(System.currentTimeMillis());
                    } catch (Exception e) {
                        LogUtil.logError("debug_log", "FlowApiManager,getMutualFollowingList: ", e);
                    } finally {
                        helper.close();
                    }
                }
            }
        });
    }

    /**
     * The socket path calls getDelInbox while the HTTP path calls getMyfollowUidList. Each
     * successful page with a non-empty list is written into the relation table, and only the last
     * page finishes the sync.
     */
    public Observable<BaseGsonResponse<UidResponse>> getFollowingUids(final String uid) {
        return (isSocketMode() ? ApiSocketHelper.getDelInbox(uid) : flowApi.getFollowingUids("getMyfollowUidList", uid))
                .doOnNext(new Action1<BaseGsonResponse<UidResponse>>() {
                    @Override
                    public void call(BaseGsonResponse<UidResponse> data) {
                        handleResponse(data);
                    }

                    public void handleResponse(BaseGsonResponse<UidResponse> data) {
                        if (data.isSuccess()) {
                            final UidResponse info = data.getData();
                            final List<String> list = info.getList();
                            // An empty or null list writes nothing. That holds even for the last
                            // page, which then does not record the sync time.
                            if (list != null && !list.isEmpty()) {
                                final FlowDbHelper helper = FlowDbHelper.getInstance(App.getAppContext());
                                try {
                                    final Dao<TbRelation, String> typeDao = helper.getTypeDao();
                                    typeDao.callBatchTasks(new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            //先新增一条登陆人的记录
                                            if (App.currentUser != null) {
                                                TbRelation type = new TbRelation();
                                                type.setUid(App.currentUser.getUid());
                                                type.setType(1);
                                                // createIfNotExists keeps any existing row for the
                                                // current user unchanged, where
                                                // getMutualFollowingList replaces it.
                                                typeDao.createIfNotExists(type);
                                            }

                                            FlowTypeDao typeDao1 = new FlowTypeDao(typeDao);
                                            // The cleanup runs only when the current page number
                                            // equals the total page count. Earlier pages only add
                                            // entries with saveTypes.
                                            if (info.getNowPage() == info.getTotalPage()) {
                                                typeDao1.saveTypes(list, 2, 2);
                                                typeDao1.deleteType(2, 1);
                                                typeDao1.updateType(2, 1);
                                                //全部页解析完成
                                                Dao<TbFlowPost, String> flowDao = helper.getFlowPostDao();
                                                // Builds one DELETE on flow_post. Its subquery
                                                // left-joins flow_post to tbrelation on uid, aliases
                                                // the post's db_id as FID and the relation's uid as
                                                // RUID, and keeps rows where OUTF.FID is null. The
                                                // statement runs inside the same batch through
                                                // updateRaw.
                                                StringBuilder sql = new StringBuilder();
                                                sql.append("DELETE").append(" FROM ").append("flow_post").append(" WHERE ")
                                                        .append("db_id").append(" IN ")
                                                        .append(" (SELECT OUTF.FID")
                                                        .append(" FROM (")
                                                        .append("(SELECT INF.").append("db_id").append(" AS FID")
                                                        .append(", INR.").append("uid").append(" AS RUID ")
                                                        .append(" FROM ").append("flow_post").append(" INF")
                                                        .append(" LEFT JOIN ").append("tbrelation").append(" INR")
                                                        .append(" ON (INF.").append("uid").append("=")
                                                        .append("INR.").append("uid").append(")")
                                                        .append(")").append(" AS OUTF) WHERE OUTF.FID")
                                                        .append(" IS NULL)");

                                                flowDao.updateRaw(sql.toString());
                                            } else {
                                                //关注列表没解析完成
                                                typeDao1.saveTypes(list, 2, 2);
                                            }
                                            return null;
                                        }
                                    });
                                    // The sync time is recorded only after the last page's batch,
                                    // including the raw delete, completed without an exception.
                                    if (info.getNowPage() == info.getTotalPage()) {//解析完成
                                        FlowPreferences.setFollowingListTime(System.currentTimeMillis());
                                    }
                                } catch (Exception e) {
                                    LogUtil.logError("debug_log", "FlowApiManager,getFollowingUids: ", e);
                                } finally {
                                    helper.close();
                                }
                            }
                        }
                    }
                });
    }

}
