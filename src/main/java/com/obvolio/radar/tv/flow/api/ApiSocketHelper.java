/*
 * Sends the signed parameter strings from ApiParamHelper as "http_post" commands over the
 * LongConnManager connection and turns each reply into an RxJava Observable. Each public request
 * method pairs an ApiParamHelper builder with a Gson TypeToken and hands both to
 * createGsonObservable. On subscription, createGsonObservable builds an OkHttp Callback, logs the
 * parameters with the token masked, and calls sendRequest. The reply body is parsed into a
 * BaseGsonResponse of the requested type and emitted once, or any failure is passed to onError.
 * addComment2 instead goes through createStringObservable and emits the unread ResponseBody.
 */
package com.obvolio.radar.tv.flow.api;

import com.google.gson.reflect.TypeToken;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.AddCommentResponse;
import com.obvolio.radar.tv.flow.bean.AddLikeResponse;
import com.obvolio.radar.tv.flow.bean.FlowLikeResponse;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.ListCommentResponse;
import com.obvolio.radar.tv.flow.bean.MaxMomentTipsResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.jalrino.socket.LongConnManager;
import com.jalrino.socket.bean.callback.CallbackAdapter;
import com.jalrino.socket.bean.request.Head;
import com.jalrino.socket.bean.request.Request;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;

/**
 * 通过socket长连接发送http_post请求
 */

public class ApiSocketHelper {

    /**
     * Created lazily by getInstance. The class has no instance fields, so the instance carries no
     * state and serves to reach clearNotice, the only method here that is not static.
     */
    private static ApiSocketHelper instance;

    public static ApiSocketHelper getInstance() {
        if (instance == null) {
            instance = new ApiSocketHelper();
        }
        return instance;
    }

    /**
     * Wraps the body in a Request whose head marks it as an "http_post" command and hands it to
     * the LongConnManager bound to the application context. The reply reaches the given OkHttp
     * Callback through CallbackAdapter.
     */
    public static void sendRequest(String body, Callback callback) {
        Request req = new Request();
        req.setBody(body);
        Head head = new Head();
        head.setCmd("http_post");
        // req_id and time come from two separate clock reads. For example, 12345678 ms gives
        // req_id "12345678" and time 12345, since the division truncates to whole seconds.
        // Requests sent within the same millisecond get the same req_id.
        head.setReq_id("" + System.currentTimeMillis());
        head.setTime(System.currentTimeMillis() / 1000);
        req.setHead(head);

        req.setCallback(new CallbackAdapter(callback));

        LongConnManager.getInstance(App.getAppContext()).send(req);
    }

    /**
     * Returns a cold Observable: nothing is sent until subscription, and each subscription sends a
     * new request with the same params string. type must describe the whole BaseGsonResponse<T>,
     * because it goes straight to JsonUtil.fromJson. The cast to BaseGsonResponse<T> is unchecked,
     * so a mismatched type is not caught at that point.
     */
    public static <T> Observable<BaseGsonResponse<T>> createGsonObservable(final String params,
                                                                           final Type type) {
        return Observable.create(new Observable.OnSubscribe<BaseGsonResponse<T>>() {
            @Override
            public void call(final Subscriber<? super BaseGsonResponse<T>> subscriber) {
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The isUnsubscribed checks drop results for a subscriber that has already
                        // gone away, so no event is delivered after unsubscribing.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Reading the body string and parsing both sit inside the try. A
                            // failed read or malformed JSON is therefore logged and sent to
                            // onError instead of escaping the callback.
                            BaseGsonResponse<T> r = (BaseGsonResponse<T>) JsonUtil.fromJson(response.body().string(), type);
                            if (!subscriber.isUnsubscribed()) {
                                // Emits exactly one value, then completes.
                                subscriber.onNext(r);
                                subscriber.onCompleted();
                            }
                        } catch (Exception e) {
                            LogUtil.error("debug_log", "ApiSocketHelper,onResponse: ", e);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                };
                // token不写入日志
                LogUtil.debug("debug_log", "ApiSocketHelper --> 请求参数 = "
                        + params.replaceAll("token=[^&]*", "token=***"));
                // The log above replaces the token value up to the next '&', so
                // "a=1&token=xyz&b=2" becomes "a=1&token=***&b=2". Values are URL-encoded by
                // buildQueryString, so an encoded token holds no raw '&' and is masked in full.
                // The request goes out only after the callback exists.
                sendRequest(params, callback);
            }
        });
    }

    /**
     * Works like createGsonObservable, but emits response.body() without reading or parsing it and
     * sends without logging the parameters. The body is handed on still open, so the subscriber
     * must read and close it.
     */
    public static Observable<ResponseBody> createStringObservable(final String params) {
        return Observable.create(new Observable.OnSubscribe<ResponseBody>() {
            @Override
            public void call(final Subscriber<? super ResponseBody> subscriber) {
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(response.body());
                                subscriber.onCompleted();
                            }
                        } catch (Exception e) {
                            LogUtil.error("debug_log", "ApiSocketHelper,createStringObservable: ", e);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                };
                sendRequest(params, callback);
            }
        });
    }

    /**
     * 删除Moment
     */
    public static Observable<BaseGsonResponse<String>> deleteMoment(String id) {
        // The parameter string is built, with preferences read and signed, when this method is
        // called, not when the Observable is subscribed. Resubscribing therefore resends the same
        // fields and signature.
        return createGsonObservable(ApiParamHelper.deleteMoment(id),
                new TypeToken<BaseGsonResponse<String>>() {
                }.getType());
    }

    /**
     * 根据msgid再次请求对应的Moment
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> getMomentsById(String msgId) {
        return createGsonObservable(ApiParamHelper.getMomentsById(msgId),
                new TypeToken<BaseGsonResponse<List<FlowPost>>>() {
                }.getType());
    }

    /**
     * 获取通知
     */
    @FormUrlEncoded
    @POST("/")
    public static Observable<BaseGsonResponse<FlowNoticeResponse>> getNotice(@Field("utime") String utime, @Field("type") String type) {
        return createGsonObservable(ApiParamHelper.getNotice(utime, type),
                new TypeToken<BaseGsonResponse<FlowNoticeResponse>>() {
                }.getType());
    }

    /**
     * 清空消息通知
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> clearNotice() {
        // Package-private and not static, so callers reach it through getInstance().
        return createGsonObservable(ApiParamHelper.clearNotice(),
                new TypeToken<BaseGsonResponse<String>>() {
                }.getType());
    }

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/")
    public static Observable<BaseGsonResponse<AddLikeResponse>> likeMoment(@Field("msgid") String msgId) {
        // The reply payload is parsed as AddLikeResponse.
        return createGsonObservable(ApiParamHelper.likeMoment(msgId),
                new TypeToken<BaseGsonResponse<AddLikeResponse>>() {
                }.getType());
    }

    /**
     * 取消赞
     */
    @FormUrlEncoded
    @POST("/")
    public static Observable<BaseGsonResponse<String>> dislikeMoment(@Field("msgid") String msgId) {
        // A successful reply carries only a String payload.
        return createGsonObservable(ApiParamHelper.dislikeMoment(msgId),
                new TypeToken<BaseGsonResponse<String>>() {
                }.getType());
    }

    /**
     * 点赞列表
     */
    @FormUrlEncoded
    @POST("/")
    public static Observable<BaseGsonResponse<FlowLikeResponse>> getLikeList(@Field("msgid") String msgId, @Field("page") String page) {
        return createGsonObservable(ApiParamHelper.getLikeList(msgId, page),
                new TypeToken<BaseGsonResponse<FlowLikeResponse>>() {
                }.getType());
    }

    /**
     * 评论列表
     */
    @FormUrlEncoded
    @POST("/")
    public static Observable<BaseGsonResponse<ListCommentResponse>> getCommentList(@Field("msgid") String msgId, @Field("page") String page) {
        // msgId and page are forwarded to the builder as given, and the payload is parsed as
        // ListCommentResponse.
        return createGsonObservable(ApiParamHelper.getCommentList(msgId, page),
                new TypeToken<BaseGsonResponse<ListCommentResponse>>() {
                }.getType());
    }

    /**
     * 评论
     *
     * @param msg   评论内容
     */
    @FormUrlEncoded
    @POST("/")
    public static Observable<BaseGsonResponse<AddCommentResponse>> addComment(@Field("msgid") String msgId, @Field("msg") String msg) {
        return createGsonObservable(ApiParamHelper.addComment(msgId, msg),
                new TypeToken<BaseGsonResponse<AddCommentResponse>>() {
                }.getType());
    }

    /**
     * 评论
     *
     * @param msg   评论内容
     */
    @FormUrlEncoded
    @POST("/")
    public static Observable<ResponseBody> addComment2(@Field("msgid") String msgId, @Field("msg") String msg) {
        // Sends the same signed fields as addComment but skips JSON parsing and emits the raw
        // body.
        return createStringObservable(ApiParamHelper.addComment(msgId, msg));
    }

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("/")
    public static Observable<BaseGsonResponse<String>> deleteComment(@Field("msgid") String msgId, @Field("commentId") String commentId) {
        // Both ids are forwarded to the builder, and the payload is parsed as a String.
        return createGsonObservable(ApiParamHelper.deleteComment(msgId, commentId),
                new TypeToken<BaseGsonResponse<String>>() {
                }.getType());
    }


    @FormUrlEncoded
    @POST("/")
    public static Observable<BaseGsonResponse<FlowPageResponse>> getUserFlows(
            @Field("suid") String suid, @Field("time") String time, @Field("type") String type) {
        // The payload is parsed as FlowPageResponse inside the common wrapper.
        return createGsonObservable(ApiParamHelper.getUserFlows(suid, time, type),
                new TypeToken<BaseGsonResponse<FlowPageResponse>>() {
                }.getType());
    }

    /**
     * hideMoment and cancelHideMoment both expect a String payload and differ only in the builder
     * they call.
     */
    public static Observable<BaseGsonResponse<String>> hideMoment(String huid) {
        return createGsonObservable(ApiParamHelper.hideMoment(huid),
                new TypeToken<BaseGsonResponse<String>>() {
                }.getType());
    }

    public static Observable<BaseGsonResponse<String>> cancelHideMoment(String huid) {
        return createGsonObservable(ApiParamHelper.cancelHideMoment(huid),
                new TypeToken<BaseGsonResponse<String>>() {
                }.getType());
    }

    public static Observable<BaseGsonResponse<MomentsRedDot>> getMomentsRedDot(String mid, String mtime, String tipstime) {
        // mid, mtime and tipstime are forwarded unchanged, and the reply is parsed as
        // MomentsRedDot.
        return createGsonObservable(ApiParamHelper.getMomentsRedDot(mid, mtime, tipstime),
                new TypeToken<BaseGsonResponse<MomentsRedDot>>() {
                }.getType());
    }

    public static Observable<BaseGsonResponse<MaxMomentTipsResponse>> setMaxMomentTips(String utime) {
        return createGsonObservable(ApiParamHelper.setMaxMomentTips(utime),
                new TypeToken<BaseGsonResponse<MaxMomentTipsResponse>>() {
                }.getType());
    }

    public static Observable<BaseGsonResponse<List<String>>> getFollowEachOther() {
        // The payload is parsed as a list of strings.
        return createGsonObservable(ApiParamHelper.getFollowEachOther(),
                new TypeToken<BaseGsonResponse<List<String>>>() {
                }.getType());
    }

    public static Observable<BaseGsonResponse<UidResponse>> getDelInbox(String page) {
        // page is sent as given, and the reply is parsed as UidResponse.
        return createGsonObservable(ApiParamHelper.getDelInbox(page),
                new TypeToken<BaseGsonResponse<UidResponse>>() {
                }.getType());
    }

}
