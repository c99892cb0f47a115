package com.obvolio.radar.tv.present.privacy.view;

/**
 * UploadHeadPresent's result for one file: the uploaded image's URL, or the failure.
 */
public interface UploadHeadView {

    void onUploadSuccess(String filePath, String imageUrl);

    void onUploadError(String filePath);
}
