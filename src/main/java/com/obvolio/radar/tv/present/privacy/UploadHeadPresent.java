/*
 * Uploads an image file as a multipart part named "fileData" to NetRequestManager.uploadUrl and
 * reports to UploadHeadView. An upload succeeds only when isState is true, and then the response's
 * data string is passed on together with the original path. Every failure, whether a transport
 * error or a rejected upload, reports the path through onUploadError, so the view can match each
 * result to its file when several uploads are pending.
 */
package com.obvolio.radar.tv.present.privacy;

import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.privacy.view.UploadHeadView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.Subscription;

public class UploadHeadPresent extends BasePresenter {

    private UploadHeadView view;

    public UploadHeadPresent(UploadHeadView view) {
        super();
        this.view = view;
    }

    public void uploadHead(final String filePath) {
        File file = new File(filePath);
        MediaType type = MediaType.parse("image/*");
        // The file is not checked for existence or readability here; the body is built from the
        // path as given.
        RequestBody body = RequestBody.create(type, file);
        MultipartBody.Part part =
                MultipartBody.Part.createFormData("fileData", file.getName(), body);

        Observable<UploadFileResponse> observable = ObvoLioApi.ApiFactory.getInstance()
                .uploadHeadPortrait(NetRequestManager.uploadUrl, "jpg" , part);

        Subscription subscription = observable.compose(SchedulerTransformer.<UploadFileResponse>create())
                .subscribe(new AbstractSubscriber<UploadFileResponse>() {
                    @Override
                    public void onNext(UploadFileResponse uploadFileResponse) {
                        handleResponse(uploadFileResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The log keeps the failing path next to the error so the two can be read
                        // together.
                        LogUtil.d("debug_log", "UploadHeadPortraitPresent --> onError E = "+e+" filePath = "+filePath);
                        view.onUploadError(filePath);
                    }

                    public void handleResponse(UploadFileResponse uploadFileResponse){
                        LogUtil.d("debug_log", "UploadHeadPortraitPresent --> uploadFileResponse.isState() = "+uploadFileResponse.isState()+"  filePath = "+filePath);
                        // Only the isState flag decides success. When it is false, the data string
                        // is not read.
                        if (uploadFileResponse.isState()) {
                            String dataResponse = uploadFileResponse.getData();
                            view.onUploadSuccess(filePath, dataResponse);
                        } else {
                            view.onUploadError(filePath);
                        }
                    }
                });
        addSubscription(subscription);
    }
}
