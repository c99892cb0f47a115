package com.obvolio.radar.tv.flow.convert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.obvolio.radar.tv.util.UriUtil;

import java.io.File;

/**
 * Opens the camera app to take a photo into a new file. The caller keeps the returned file and
 * reads it when the request's result comes back.
 */
public class CameraCapture {

    /**
     * @param fileName the photo's file name, or null for one made from the time
     * @return the file the camera writes to
     */
    public static File takePhoto(Activity activity, String fileName, int requestCode) {
        File file = createPhotoFile(activity, fileName);
        activity.startActivityForResult(createIntent(activity, file), requestCode);
        return file;
    }

    public static File takePhoto(Fragment fragment, String fileName, int requestCode) {
        File file = createPhotoFile(fragment.getContext(), fileName);
        fragment.startActivityForResult(createIntent(fragment.getContext(), file), requestCode);
        return file;
    }

    private static Intent createIntent(Context context, File file) {
        Uri uri = UriUtil.getFileUri(context, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static File createPhotoFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        String name = fileName != null ? fileName : "IMG_" + System.currentTimeMillis() + ".jpg";
        return new File(dir, name);
    }
}
