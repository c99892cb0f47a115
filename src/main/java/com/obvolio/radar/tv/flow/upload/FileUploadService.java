/*
 * Posts user moments to the server from a background IntentService, either as a batch of images or
 * as a single video. Each incoming intent is routed by a boolean extra or its action to one of
 * four paths: upload images then send the post, upload a video then add it as a moment, resend
 * posts still stored locally for the current user, or delete those stored posts. Every send path
 * ends in broadcastAddMomentResult, which broadcasts the outcome, frees the flow id in the shared
 * pendingFlowIds map and, on a final answer from the server, deletes the local copy. Failed image
 * posts are kept as JSON through PendingPostStore, and failed videos record their path under the
 * "send_vedio_failed" preference.
 */
package com.obvolio.radar.tv.flow.upload;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.AddMomentResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.FlowVideoResponse;
import com.obvolio.radar.tv.flow.bean.PostUser;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.base.ParamItem;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.flow.bean.up.FlowContentHolder;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.functions.Func1;
import rx.Observable;

/**
 * IntentService runs onHandleIntent on a worker thread and takes one intent at a time, but the Rx
 * callbacks below may run elsewhere, which is why the flow id map is guarded by a lock.
 */
public class FileUploadService extends IntentService {
    /**
     * Keeps a post that failed to send in shared preferences.
     */
    public static class PendingPostStore{
        /**
         * Only used to open the private preferences file; the "send_vedio_failed" string is
         * written through App.getAppContext() instead.
         */
        private final Context context;

        public PendingPostStore(Context context) {
            this.context = context;
        }

        /**
         * Blanks the "send_vedio_failed" string and removes the stored JSON; commit() writes
         * synchronously, so a loadPendingPost right after returns null.
         */
        public void clearPendingPost(){
            PrefsUtil.putString(App.getAppContext(),"send_vedio_failed","");
            context.getSharedPreferences("flow.upload.FileUploadService", Context.MODE_PRIVATE)
                    .edit()
                    .remove("flow.upload.FileUploadService.KEY_UPWRITEPOST")
                    .commit();
        }

        /**
         * Also blanks "send_vedio_failed", so storing an image post wipes any recorded failed
         * video path; the post replaces any earlier stored one, since only one key is used.
         */
        public void savePendingPost(UpWritePost post){
            PrefsUtil.putString(App.getAppContext(),"send_vedio_failed","");
            Gson gson = new Gson();
            String upWritePost = gson.toJson(post);
            context.getSharedPreferences("flow.upload.FileUploadService", Context.MODE_PRIVATE)
                    .edit()
                    .putString("flow.upload.FileUploadService.KEY_UPWRITEPOST",upWritePost)
                    .commit();
        }
        /**
         * Returns null when nothing was saved or after clearPendingPost; otherwise Gson rebuilds
         * the post from the stored JSON.
         */
        public UpWritePost loadPendingPost(){
            Gson gson = new Gson();
            String upWritePost = context.getSharedPreferences("flow.upload.FileUploadService", Context.MODE_PRIVATE)
                    .getString("flow.upload.FileUploadService.KEY_UPWRITEPOST",null);
            if(upWritePost != null){
                return gson.fromJson(upWritePost, UpWritePost.class);
            }
            return null;
        }

    }

    /**
     * Reset at the start of each uploadMomentFiles call and set once any image finally fails; the
     * file loop checks it only before starting each next upload.
     */
    private boolean aborted;

    /**
     * Flow ids currently being sent; the value is just a Boolean marker, presence is what counts.
     * Entries are added by putFlow and removed by broadcastAddMomentResult.
     */
    private Map<String, Object> pendingFlowIds = new HashMap<>();
    private Object lock = new Object();

    /**
     * Shared base for image posts: the extra params become multipart fields and the path list
     * names the images to upload.
     */
    private static Intent createIntent(Context context, ParamItem[] paramItems, ArrayList<String> files) {
        Intent intent = new Intent(context, FileUploadService.class);
        intent.putExtra(KEY_PARAM_ITEM, paramItems);
        intent.putStringArrayListExtra(KEY_FILE_ITEM, files);
        return intent;
    }

    /**
     * Adds the fixed field from=moments to every image upload request and carries the post itself
     * as a parcelable extra.
     */
    public static Intent createWriteFlowIntent(Context context, UpWritePost upWritePost, ArrayList<String> paths) {
        Intent intent = createIntent(context, new ParamItem[]{new ParamItem("from","moments")}, paths);
        intent.putExtra(KEY_TO_DELIVER_FLOW_ITEM, upWritePost);
        intent.setAction(WRITE_FLOW_UPLOAD);
        return intent;
    }

    /**
     * Has no action; onHandleIntent checks this boolean extra first, so it is handled as a resend
     * whatever else the intent carries.
     */
    public static Intent createResendIntent(Context context) {
        Intent intent = new Intent(context, FileUploadService.class);
        intent.putExtra(KEY_RESEND_FLOW_ITEM, true);
        return intent;
    }

    public static Intent createDeleteSentFailureIntent(Context context){
        Intent intent = new Intent(context, FileUploadService.class);
        intent.setAction(DELETE_SENT_FAILURE_FLOW);
        return intent;
    }

    public static final String KEY_TO_DELIVER_FLOW_ITEM = "flow.upload.KEY_TO_DELIVER_FLOW_ITEM";
    private static final String KEY_RESEND_FLOW_ITEM = "flow.upload.KEY_RESEND_FLOW_ITEM";
    private static final String DELETE_SENT_FAILURE_FLOW = "flow.upload.DELETE_SENT_FAILURE_FLOW";
    private static final String KEY_PARAM_ITEM = "flow.upload.KEY_PARAM_ITEM";
    private static final String KEY_FILE_ITEM = "flow.upload.KEY_FILE_ITEM";//图片


    private static final String WRITE_FLOW_UPLOAD = "flow.upload.WRITE_FLOW_UPLOAD";
    /**
     * The holder carries the video path and post text; a null tempID in it marks a first send, a
     * set one marks a resend.
     */
    public static Intent createWriteVideoIntent(Context context,FlowContentHolder holder) {
        Intent intent = new Intent(context, FileUploadService.class);
        intent.putExtra(KEY_DELIVER_VIDEO_FLOW_ITEM, holder);
        intent.setAction(ACTION_WRITE_VIDEO_FLOW);
        return intent;
    }

    private static final String KEY_DELIVER_VIDEO_FLOW_ITEM = "flow.upload.KEY_DELIVER_VIDEO_FLOW_ITEM";
    private static final String ACTION_WRITE_VIDEO_FLOW = "flow.upload.ACTION_WRITE_VIDEO_FLOW";

    public FileUploadService(String name) {
        super(name);
    }

    /**
     * Android creates services through this public no-arg constructor; the name only labels the
     * worker thread.
     */
    public FileUploadService() {
        this("FileUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with no recognised action and no resend flag are ignored.
        if (intent.getBooleanExtra(KEY_RESEND_FLOW_ITEM, false)) {
            resendFlows();
        } else {
            String action = intent.getAction();
            if (TextUtils.equals(action, WRITE_FLOW_UPLOAD)){
                uploadMomentFiles(intent);
            }else if (TextUtils.equals(action, DELETE_SENT_FAILURE_FLOW)){
                deleteSentFailureFlows();
            }else  if(TextUtils.equals(action, ACTION_WRITE_VIDEO_FLOW)){
                 uploadVideoFlow(intent);
            }
        }
    }

    /**
     * 上传视频
     *
     * @param intent intent
     */
    private void uploadVideoFlow(Intent intent) {
        // Without a holder or a video path there is nothing to upload, so the intent is dropped
        // silently.
        FlowContentHolder holder = (FlowContentHolder) intent.getParcelableExtra(KEY_DELIVER_VIDEO_FLOW_ITEM);
        if (holder == null || TextUtils.isEmpty(holder.mVideo)) {
            return;
        }
        LogUtil.debug("debug_log", "uploadVideoFlow: tempID" + holder.tempID);
        // First send: build a local placeholder post so the user sees it at once, then upload; its
        // generated id becomes the tempID that links the server reply back to it.
        if (holder.tempID == null) {
            FlowPost flowPost = buildFlowPost(holder);
            ImageUrl imageUrl = new ImageUrl();
            imageUrl.video = holder.mVideo;
            imageUrl.url = holder.mVideoThumbnail;

            // Reads the local video's pixel size for the placeholder; any failure (missing
            // metadata, parseInt of null) is swallowed and leaves width and height unset.
            MediaMetadataRetriever localMediaMetadata= new MediaMetadataRetriever();
            try {
                localMediaMetadata.setDataSource(holder.mVideo);

                String videoWidthStr = localMediaMetadata.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoHeightStr = localMediaMetadata.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);


                imageUrl.width = Integer.parseInt(videoWidthStr);
                imageUrl.height = Integer.parseInt(videoHeightStr);
            }catch (Exception igno){

            }finally {
                try {
                    localMediaMetadata.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }

            List<ImageUrl> imageUrls = new ArrayList<>();
            imageUrls.add(imageUrl);
            flowPost.setUrl(FlowTextUtil.imageUrlsToJson(imageUrls));

            // Stores the placeholder locally so a later resendFlows can find it if the upload
            // fails.
            FlowRepository.saveSingleFlowPost(this, flowPost, 2);

            SentFlow sentFlow = new SentFlow();
            sentFlow.flow = flowPost;
            sentFlow.payload = holder.startFrom;
            // The bus message carries holder.startFrom as payload so listeners can tell where the
            // send started.
            MessagePoster.postSentFlowMsg(sentFlow);
            // save the tempId so that when it finishes uploading, we know which post it was
            holder.tempID = flowPost.getId();
        } else {
            // Resend: the placeholder already exists, so only the duplicate guard is needed; if
            // the same tempID is already in flight this call does nothing. The first send never
            // calls putFlow.
            if (!putFlow(holder.tempID)) {
                return;
            }
        }

        // Multipart text field type=short, sent with no media type, alongside the video file part
        // "fileData".
        ParamItem paramItem = new ParamItem("type", "short");
        Map<String, RequestBody> stringRequestBodyMap = new HashMap<>();
        RequestBody value = RequestBody.create(null, paramItem.getValue());
        stringRequestBodyMap.put(paramItem.getKey(), value);

        File file = new File(holder.mVideo);
        final RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), file);

        final MultipartBody.Part body = MultipartBody.Part.createFormData("fileData", file.getName(), requestFile);
        LogUtil.debug("debug_log", "uploadVideoFlow: ");
        FlowApiManager flowApi = new FlowApiManager();
        // Chains two calls: the video upload, then on success addVideoMoment with the server's
        // video and image URLs; a failed upload becomes an error so both failure kinds end in
        // onError.
        flowApi.uploadFlowVideo(stringRequestBodyMap, body)
                .flatMap(new Func1<FlowVideoResponse, Observable<BaseGsonResponse<AddMomentResponse>>>() {
                    @Override
                    public Observable<BaseGsonResponse<AddMomentResponse>> call(FlowVideoResponse flowVideoResponse) {
                        return toUploadResponse(flowVideoResponse);
                    }

                    public Observable<BaseGsonResponse<AddMomentResponse>> toUploadResponse(FlowVideoResponse response) {

                        LogUtil.debug("debug_log", "uploadFlowVideo call: "+response.isState());

                        Observable<BaseGsonResponse<AddMomentResponse>> result = null;
                        // Uses the server's image size rather than the local metadata read above.
                        if (response.isState() ) {
                            ImageUrl imageUrl = new ImageUrl();
                            imageUrl.video = response.getData().getVideo();
                            imageUrl.url = response.getData().getImage();
                            imageUrl.width = response.getData().getImageWidth();
                            imageUrl.height = response.getData().getImageHeight();

                            List<ImageUrl> imageUrls=new ArrayList<>();
                            imageUrls.add(imageUrl);
                            String url = JsonUtil.toJson(imageUrls);

                            // Only this second request is retried, up to 3 times via RxRetry; the
                            // video upload itself is not.
                            result = flowApi.addVideoMoment(holder.mFlowText, url, holder.mLocation, holder.mLat, holder.mLng)
                                    .retryWhen(RxRetry.retryHandler(3));
                        } else {
                            // Turning a refused upload into an error sends it through onError,
                            // which records the video path and broadcasts 0.
                            result = Observable.error(new IOException("上传失败"));
                        }
                        return result;
                    }
                }).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                onAddMomentResponse((BaseGsonResponse) o);
            }

            public void onAddMomentResponse(BaseGsonResponse<AddMomentResponse> baseGsonResponse) {
                // Success needs both a success code and ret other than 1003; ret 1003 is reported
                // as result -1 and any other reply as 0.
                if (baseGsonResponse.isCodeSuccess() && baseGsonResponse.getData().getRet() != 1003) {
                    PrefsUtil.putString(App.getAppContext(),"send_vedio_failed","");

                    FlowPost flowPost1 = baseGsonResponse.getData().getFlow();
                    // The server copy becomes a fresh post: zero likes and comments, not liked,
                    // status "1", user info from the signed-in user, or the uid as name when
                    // nobody is signed in.
                    flowPost1.setTotalLike(0);
                    flowPost1.setTotalCommentNum(0);
                    PostUser mUserInfo = new PostUser();
                    mUserInfo.setUid(flowPost1.getUid());
                    mUserInfo.setName(App.currentUser != null ? App.currentUser.getName() : flowPost1.getUid());
                    mUserInfo.setNickname(App.currentUser != null ? App.currentUser.getNickname() : null);
                    flowPost1.setUser(mUserInfo);
                    flowPost1.setStatus("1");
                    flowPost1.setIsLike(0);

                    List<FlowPost> flowPosts = new ArrayList<>(1);
                    flowPosts.add(flowPost1);
                    FlowRepository.saveFlowPosts(FileUploadService.this, flowPosts);

                    // Uses holder.tempID, so the placeholder row is deleted and listeners can swap
                    // it for flowPost1.
                    FileUploadService.this.broadcastAddMomentResult(1, holder.tempID, flowPost1);

                    // Moves the last-read time for this uid to the new post's time so the user's
                    // own post does not count as unread; a time that is not a number is just
                    // logged.
                    try{
                        String flowTime = flowPost1.getTime();
                        String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                        PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + uid, Long.parseLong(flowTime));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (baseGsonResponse.getData().getRet() == 1003) {
                    PrefsUtil.putString(App.getAppContext(),"send_vedio_failed",holder.mVideo);
                    FileUploadService.this.broadcastAddMomentResult(-1, holder.tempID, null);
                } else {
                    PrefsUtil.putString(App.getAppContext(),"send_vedio_failed",holder.mVideo);
                    FileUploadService.this.broadcastAddMomentResult(0, holder.tempID, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("debug_log", "sendFlow addMoment onError: ", e);
                LogUtil.debug("debug_log", "addMoment: thread onError" + Thread.currentThread().getId());

                // Network or upload errors keep the placeholder (result 0 does not delete it) so
                // resendFlows can retry it.
                PrefsUtil.putString(App.getAppContext(),"send_vedio_failed",holder.mVideo);

                FileUploadService.this.broadcastAddMomentResult(0, holder.tempID, null);
            }
        });
    }

    /**
     * Builds the local placeholder; the id is "SELF_FLOW" plus the current millisecond count, e.g.
     * millis 123456 gives id "SELF_FLOW123456" and time "123456".
     */
    private FlowPost buildFlowPost(FlowContentHolder holder) {
        FlowPost post = new FlowPost();
        String tempTime = String.valueOf(System.currentTimeMillis());
        post.setId("SELF_FLOW" + tempTime);
        post.setTime(tempTime);
        post.setUid(holder.mUid);
        post.setContent(holder.mFlowText);
        post.setLocation(holder.mLocation);
        post.setLng(holder.mLng);
        post.setLat(holder.mLat);
        PostUser user = new PostUser();
        user.setUid(holder.mUid);
        user.setName(holder.mUserName);
        user.setNickname(holder.mNickname);
        post.setUser(user);
        return post;
    }

    private void uploadMomentFiles(Intent intent) {
        // getParcelableArrayExtra returns a Parcelable[], so items are cast one by one into a
        // ParamItem[].
        Parcelable[] paramItems = intent.getParcelableArrayExtra(KEY_PARAM_ITEM);
        ParamItem[] pItems = null;
        if (paramItems != null && paramItems.length > 0) {
            pItems = new ParamItem[paramItems.length];
            for (int i = 0; i < paramItems.length; i++) {
                pItems[i] = (ParamItem) paramItems[i];
            }
        }
        ArrayList<String> filePaths = intent.getStringArrayListExtra(KEY_FILE_ITEM);
        final UpWritePost post = intent.getParcelableExtra(KEY_TO_DELIVER_FLOW_ITEM);
        post.files = filePaths;

        List<Map<String, RequestBody>> pMaps = new ArrayList<>(filePaths == null ? 0 : filePaths.size());

        final List<ImageUrl> uploadResponses = new ArrayList<>(filePaths == null ? 0 : filePaths.size());
        final FlowApiManager flowApi = new FlowApiManager();

        // A missing post or path list, or a flow id already being sent, stops here with no
        // broadcast.
        if (post == null || filePaths == null || !putFlow(post.flowId)) {
            return;
        }

        // Built once and shared by every file's request; the loop overwrites its "fileExt" entry
        // for each file.
        final Map<String, RequestBody> params = new HashMap<>();
        if (pItems != null) {
            for (ParamItem item : pItems) {
                RequestBody value = RequestBody.create(null, item.getValue());
                params.put(item.getKey(), value);
            }
        }

        // Cleared only after the guard passes, so a rejected duplicate cannot reset the flag of a
        // send in progress.
        aborted = false;
        // With an empty list no file is uploaded and the post is sent straight away.
        if (filePaths.isEmpty()) {
            post.url = formatImageUrls(uploadResponses);
            sendMoment(flowApi, post);
            return;
        }
        // Each file starts its own upload; results are collected in uploadResponses and the post
        // is sent from whichever callback completes the set.
        for (final String path : filePaths) {
            if (aborted) break;

            String ppath = path;
            try {
                // Compression failure is only logged, and the original path is uploaded unchanged.
                ppath = ImageUtil.compressImage(ppath, this, 1080, 1920, 648, 648);
            }catch (Exception e){
                LogUtil.error("debug_log", "FileUploadService,uploadMomentFile: ", e);
            }
            final File file = new File(ppath);
            final RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);


            final MultipartBody.Part body = MultipartBody.Part.createFormData("fileData", file.getName(), requestFile);
            // The extension comes from the file content, not its name, so a compressed file is
            // labelled by what it really is.
            String fileExt = getFileExt(file);
            params.put("fileExt", RequestBody.create(null,fileExt));
            LogUtil.debug("debug_log", "sendFlow, uploadMomentFile: before ");
            flowApi.uploadFile(params, body).subscribe(new AbstractSubscriber() {
                int attempts = 0;

                @Override
                public void onNext(Object o) {
                    onUploadResponse((BaseGsonResponse<String>) o);
                }

                public void onUploadResponse(BaseGsonResponse<String> response) {
                    // A success needs state true and a non-empty URL; the stored size is read from
                    // the file that was actually uploaded.
                    if (response.isState() && !TextUtils.isEmpty(response.getData())) {
                        Point imageSize = ImageUtil.getImageSize(file.getAbsolutePath());
                        ImageUrl imageUrl = new ImageUrl();
                        imageUrl.width = imageSize.x;
                        imageUrl.height = imageSize.y;
                        imageUrl.url = response.getData();
                        uploadResponses.add(imageUrl);
                    } else {
                        // A failed file adds no entry, so the count check below can never match
                        // and the post is not sent; the post is saved for later instead.
                        aborted = true;
                        PendingPostStore pendingPostStore = new PendingPostStore(FileUploadService.this);
                        pendingPostStore.savePendingPost(post);
                        FileUploadService.this.broadcastAddMomentResult(0, post.flowId, null);
                    }
                    // Example: with 3 paths the post is sent only from the callback that adds the
                    // third URL.
                    LogUtil.debug("debug_log", "sendFlow,uploadMomentFile: " + response + "\n" + (uploadResponses.size() == filePaths.size()));
                    // send the post once every image has been uploaded
                    if (uploadResponses.size() == filePaths.size()) {
                        post.url = formatImageUrls(uploadResponses);
                        sendMoment(flowApi, post);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.error("debug_log", "sendFlow,uploadMomentFile onError: ", e);

                    // attempts goes 1, 2, 3: the first two errors start a new upload with the same
                    // body that reports back to this subscriber, the third gives up. That is three
                    // uploads in total per file.
                    if (++attempts < 3) {
                        // Keeps a reference to this subscriber so retry callbacks share its
                        // attempts counter.
                        final AbstractSubscriber self = this;
                        flowApi.uploadFile(params, body).subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                self.onNext(o);
                            }

                            @Override
                            public void onError(Throwable t) {
                                self.onError(t);
                            }
                        });
                    } else {
                        aborted = true;
                        PendingPostStore pendingPostStore = new PendingPostStore(FileUploadService.this);
                        pendingPostStore.savePendingPost(post);
                        FileUploadService.this.broadcastAddMomentResult(0, post.flowId, null);
                    }
                }
            });
            LogUtil.debug("debug_log", "sendFlow, uploadMomentFile: after");
        }
    }

    /**
     * Marks the flow as being sent; returns false if it is already pending.
     */
    private boolean putFlow(String flowId) {
        boolean success = false;
        // Check and insert happen under one lock, so two callers with the same id cannot both get
        // true.
        synchronized (lock) {
            Object content = pendingFlowIds.get(flowId);
            if (content == null) {
                success = true;
                pendingFlowIds.put(flowId, true);
            }
            LogUtil.debug("debug_log", "sendFlow putFlow: isExist ? " + (content != null) + flowId);
            return success;
        }
    }

    /**
     * Frees the id so a later resend of the same flow passes putFlow.
     */
    private void removeFlow(String flowId) {
        synchronized (lock) {
            pendingFlowIds.remove(flowId);
        }
    }

    private void resendFlows() {
        // With nobody signed in the query runs with a null uid.
        String currentUid = App.currentUser != null ? App.currentUser.getUid() : null;
        LogUtil.debug("debug_log", "resendFlow: before");
        FlowDatabaseApi.queryFlowPostsByUid(currentUid).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                handleFlowRows((List<TbFlowPost>) o);
            }

            public void handleFlowRows(List<TbFlowPost> rows) {
                LogUtil.debug("debug_log", "resendFlow:  subscribe before for loop");
                // Each stored row is resent in turn, synchronously within this callback, by
                // calling the upload methods directly instead of starting new intents.
                for (TbFlowPost row : rows) {
                    FlowPost flowPost = row.toFlowPost();

                    // The first URL entry decides the kind: a non-empty video field means a video
                    // post, anything else an image post.
                    ImageUrl imageUrl =FlowTextUtil.parseImageUrls(flowPost.getUrl()).get(0);
                    if(!TextUtils.isEmpty(imageUrl.video)){
                        FlowContentHolder holder=new FlowContentHolder(imageUrl.video);
                        // Setting tempID sends uploadVideoFlow into its resend branch, so no
                        // second placeholder is created and the stored row is the one deleted on
                        // success.
                        holder.tempID=flowPost.getId();
                        holder.mVideoThumbnail=imageUrl.url;
                        holder.setLocation(flowPost.getLocation(), flowPost.getLat(), flowPost.getLng());
                        holder.mFlowText=flowPost.getContent();
                        holder.mUid=flowPost.getUid();
                        holder.mUserName=flowPost.getUser()!=null?flowPost.getUser().getName():App.currentUser!=null?App.currentUser.getName() : App.getCurrentUid();
                        holder.isReal=flowPost.getIsReal();
                            Intent newWriteFlowIntent=createWriteVideoIntent(FileUploadService.this,holder);
                            uploadVideoFlow(newWriteFlowIntent);
                    }else{
                    // FlowUtil fills the post and the local image paths from the stored row;
                    // uploadMomentFiles then re-uploads those files.
                    UpWritePost mUpWritePost = new UpWritePost();
                    ArrayList<String> temp = new ArrayList<>();
                    FlowUtil.fillUpWritePost(flowPost, mUpWritePost, temp);
                    Intent newWriteFlowIntent = createWriteFlowIntent(FileUploadService.this, mUpWritePost, temp);
                    FileUploadService.this.uploadMomentFiles(newWriteFlowIntent);
                }

                }
                LogUtil.debug("debug_log", "resendFlow:  subscribe after for loop");
            }
        });
        LogUtil.debug("debug_log", "resendFlow: after");

    }

    /**
     * Removes the stored posts of the current user; the result is received but not acted on.
     */
    private void deleteSentFailureFlows() {
        String currentUid = App.currentUser != null ? App.currentUser.getUid() : null;
        FlowDatabaseApi.deleteFlowPosts(currentUid).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                onDeleteResult((Boolean) o);
            }

            public void onDeleteResult(Boolean success) {
            }
        });


    }

    /**
     * Falls back to JPEG when the type cannot be read, so the result is "jpg" then; other types
     * use the ImageType's own value.
     */
    private String getFileExt(File file) {
        ImageUtil.ImageType imageType;
        try {
            imageType = ImageUtil.getImageType(file);
        } catch (IOException e) {
            LogUtil.error("debug_log", "FileUploadService,getFileExt: ", e);
            imageType = ImageUtil.ImageType.JPEG;
        }
        return imageType == ImageUtil.ImageType.JPEG ? "jpg" : imageType.getValue();
    }


    /**
     * The TypeToken gives Gson the list's element type; an empty list gives "[]".
     */
    private String formatImageUrls(List<ImageUrl> urls) {
        Gson gson = new Gson();
        String json = gson.toJson(urls, new TypeToken<List<ImageUrl>>() {
        }.getType());
        LogUtil.debug("debug_log", "formatImageUrl: " + json);
        return json;
    }

    /**
     * addMoment is retried up to 3 times before onError is called.
     */
    private void sendMoment(final FlowApiManager flowApi, final UpWritePost post) {
        flowApi.addMoment(post)
                .retryWhen(RxRetry.retryHandler(3))
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSendResponse((BaseGsonResponse<AddMomentResponse>) o);
                    }

                    public void onSendResponse(BaseGsonResponse<AddMomentResponse> response) {
                        // Success clears any stored pending post, so a later resend will not send
                        // it twice.
                        if (response.isCodeSuccess() && response.getData().getRet() != 1003){
                                PendingPostStore pendingPostStore = new PendingPostStore(FileUploadService.this);
                                pendingPostStore.clearPendingPost();

                            FlowPost flowPost = response.getData().getFlow();
                                flowPost.setTotalLike(0);
                                flowPost.setTotalCommentNum(0);
                                PostUser mUserInfo = new PostUser();
                                mUserInfo.setUid(flowPost.getUid());
                                mUserInfo.setName(App.currentUser != null ? App.currentUser.getName() : flowPost.getUid());
                                mUserInfo.setNickname(App.currentUser != null ? App.currentUser.getNickname() : null);
                                flowPost.setUser(mUserInfo);
                                flowPost.setStatus("1");
                                flowPost.setIsLike(0);
                                LogUtil.debug("debug_log", "onNext: ");

                                List<FlowPost> flowPosts = new ArrayList<>(1);
                                flowPosts.add(flowPost);
                                FlowRepository.saveFlowPosts(FileUploadService.this, flowPosts);

                                FileUploadService.this.broadcastAddMomentResult(1, post.flowId, flowPost);

                                try{
                                    String flowTime = flowPost.getTime();
                                    String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                                    PrefsUtil.putLong(App.getAppContext(), "flow_last_read_time_" + uid, Long.parseLong(flowTime));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                        } else if (response.getData().getRet() == 1003) {
                                // The server's refusal is final: the post is not saved for
                                // resending, and broadcasting -1 deletes its local row.
                                FileUploadService.this.broadcastAddMomentResult(-1, post.flowId, null);
                        } else {
                            // Any other reply saves the post for a later resend and keeps its
                            // local row.
                            PendingPostStore pendingPostStore = new PendingPostStore(FileUploadService.this);
                            pendingPostStore.savePendingPost(post);
                            FileUploadService.this.broadcastAddMomentResult(0, post.flowId, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("debug_log", "sendFlow addMoment onError: ", e);
                        LogUtil.debug("debug_log", "addMoment: thread onError" + Thread.currentThread().getId());
                        // Saving is wrapped so a serialisation error still lets the failure
                        // broadcast go out below.
                        try {
                            PendingPostStore pendingPostStore = new PendingPostStore(FileUploadService.this);
                            pendingPostStore.savePendingPost(post);
                        }catch (Exception ex){ex.printStackTrace();}

                        FileUploadService.this.broadcastAddMomentResult(0, post.flowId, null);
                    }
                });

    }

    /**
     * result: 1 sent, -1 rejected by the server (ret 1003), 0 failed.
     */
    private void broadcastAddMomentResult(int result, String flowId, FlowPost flowPost) {
        LogUtil.debug("debug_log", "sendFlow broadcastAddMomentResult: " + result);
        // Only final outcomes delete the local row; result 0 keeps it for resendFlows.
        if (result == 1 || result == -1) {
            FlowDatabaseApi.deleteFlowPost(flowId).subscribe(new DefaultSubscriber());
            LogUtil.debug("debug_log", "sendFlow broadcastAddMomentResult: after deleteFlowPost");
        }
        // Always frees the id, whatever the result, so the same flow can be sent again.
        removeFlow(flowId);
        // Receivers get the result code, the flow id as "payload" and the server post, which is
        // null unless result is 1.
        Intent intent = new Intent("flow.upload.ADD_MOMENT_RESULT");
        intent.putExtra("result", result);
        intent.putExtra("payload", flowId);
        intent.putExtra("flowPost", flowPost);
        sendBroadcast(intent);
    }
}
