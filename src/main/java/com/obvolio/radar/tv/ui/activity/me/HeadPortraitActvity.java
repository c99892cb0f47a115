/*
 * Shows the signed-in user's head image and handles changing it. onCreate binds the views,
 * registers UploadResultReceiver for the upload-result broadcast, and loads the image from the
 * locally stored file or from the network. The photo buttons start PhotoActivity, and its crop
 * result redraws the image from the local file. The receiver turns upload broadcasts into messages
 * for the handler, which shows tips and shows or hides the progress layout. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.util.AppServices;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * 用户修改头像界面,头像的加载和显示，以及使用系统的照相机或系统的相册上传头像调用PhotoActivity
 */
public class HeadPortraitActvity extends BaseActivity implements View.OnClickListener {

    //修改头像
    private TextView takePhoto, chosePhoto;
    //显示头像
    private ImageView photoView;
    //上传时显示进度
    private LinearLayout progressLayout;
    //监听上传头像的结果
    private UploadResultReceiver uploadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_portrait);

        //绑定视图
        bindViews();
        //注册广播接收者 监听图片上传结果
        registerUploadReceiver();
        //加载用户头像
        String userImage="";
        // An empty string is used when no current user is loaded.
        if(App.currentUser!=null){
            userImage=App.currentUser.getUserimg();
        }
        LogUtil.debug("debug_log","HeadPortraitActvity-->onCreate()  userImage="+userImage);
        // is_show_local_file is set after the first network load, so later openings try the local
        // file first and fall back to the network only when showLocalHead returns false.
        if (PrefsUtil.getBoolean(this, "is_show_local_file")) {
            boolean isshow = AppServices.showLocalHead(photoView);
            if (!isshow) {
                loadPreview(userImage);
            }
        } else {
            loadPreview(userImage);
            PrefsUtil.putBoolean(this, "is_show_local_file", true);
        }
    }

    /**
     * 使用glide 加载用户图片
     *
     * @param url
     */
    private void loadPreview(final String url) {
        LogUtil.debug("debug_log","HeadPortraitActvity-->从网络加载预览头像");
        // skipMemoryCache(false) keeps Glide's memory cache in use, and DiskCacheStrategy.ALL
        // caches both the source and the resized image on disk.
        Glide.with(this).load(url).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.icon_user_round_default).into(photoView);
        // The background fetch runs only when a head file object exists but is empty.
        if (AppServices.getHeadImageFile() != null && AppServices.getHeadImageFile().length() <= 0) {
            new Thread() {//启动线程，在线程中执行业务逻辑操作
                @Override
                public void run() {
                    try {
                        // get() blocks until the 500 by 500 bitmap is decoded, which is why this
                        // runs on its own thread; the bitmap is saved and then shown through
                        // runOnUiThread, since views may only be touched on the UI thread.
                        Bitmap bitmap= Glide.with(HeadPortraitActvity.this.getApplicationContext())
                                .load(url).asBitmap().into(500, 500).get();
                        AppServices.saveBitmap(bitmap);
                        HeadPortraitActvity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photoView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        progressLayout = (LinearLayout) this.findViewById(R.id.ll_progress);
        takePhoto = (TextView) this.findViewById(R.id.take_photo);
        chosePhoto = (TextView) this.findViewById(R.id.chose_photo);
        photoView = (ImageView) this.findViewById(R.id.iv_photo);
        findView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The camera uses request code 10 and the album 11; onActivityResult ignores the
            // request code and checks only the result code.
            case R.id.take_photo:
                //拍照
                PhotoActivity.start(this, "camera", 10);
                break;
            case R.id.chose_photo:
                //从相册中选取
                LogUtil.debug("debug_log","HeadPortraitActvity-->从相册中获取一张图片");
                PhotoActivity.start(this, "album", 11);
                break;
            case R.id.head_protrait_finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 12 counts as a finished crop; the crop path is logged, and the image is
        // redrawn from the local head file rather than from that path.
        if (resultCode == 12) {
            String imgePath = data.getStringExtra("crop");
            LogUtil.debug("debug_log", "HeadPortraitActvity--> 截图完成 之后 显示图片  imgePath=" + imgePath);
            AppServices.showLocalHead(photoView);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUploadReceiver();
    }

    /**
     * 使用handler处理更换头像的结果
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    //头像上传成功
                    LogUtil.debug("debug_log", "HeadPortraitActvity-->头像上传成功");
                    showTips(getString(R.string.upload_photo_success), handler);
                    String headAddress = (String) msg.obj;
                    break;
                case 13:
                    showTips(getString(R.string.upload_photo_failed), handler);
                    // The failure messages hide the progress layout that message 16 shows; 12
                    // leaves it as it is, and 15 hides it.
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 14:
                    if (msg.obj != null) {
                        int errNo = (int) msg.obj;
                        // Error code 309 also opens TokenAndNetworkActivity with extra value 192
                        // before the failure tip is shown.
                        if (errNo == 309) {
                            Intent intent = new Intent(HeadPortraitActvity.this, TokenAndNetworkActivity.class);
                            intent.putExtra("TokenAndNetworkActivity", 192);
                            startActivity(intent);
                        }
                    }
                    showTips(getString(R.string.modify_userimge_falied), handler);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 15:
                    LogUtil.debug("debug_log", "HeadPortraitActvity-->修改头像成功");
                    showTips(getString(R.string.modify_userimge_success), handler);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 16:
                    showTips(getString(R.string.uploding_imge), handler);
                    progressLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    //注册广播接收上传头像的结果
    private void registerUploadReceiver() {
        // The receiver is created once and reused, and it listens only for the upload-result
        // action.
        if (uploadReceiver == null) {
            uploadReceiver = new UploadResultReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        registerReceiver(uploadReceiver, filter);
    }

    private void unregisterUploadReceiver() {
        // The null check lets onDestroy skip unregistering when no receiver was created.
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * 监听图片上传服务的广播
     */
    public class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each known type string becomes a handler message numbered 12 to 16; any other type
            // is ignored.
            String resultType = intent.getStringExtra("type");
            //上传图片成功
            if ("upload_success".equals(resultType)) {
                //获取服务器返回的头像信息
                String headAddressFromService = intent.getStringExtra("headAddress");
                //发送通知更新图片地址
                handler.obtainMessage(12, headAddressFromService).sendToTarget();
            } else if ("upload_failue".equals(resultType)) {
                //上传图片失败
                handler.obtainMessage(13).sendToTarget();
                // Both failure types clear the stored head file right after posting their message.
                AppServices.clearHeadFile();
            } else if ("modify_failure".equals(resultType)) {
                //修改头像失败
                int error = intent.getIntExtra("error_response_code", 0);
                // The error code defaults to 0 when the broadcast carries none, which skips the
                // 309 branch.
                handler.obtainMessage(14, error).sendToTarget();
                AppServices.clearHeadFile();
            } else if ("modify_success".equals(resultType)) {
                //修改头像成功
                handler.sendEmptyMessage(15);
            } else if ("uploading imgege".equals(resultType)) {
                //正在上传头像
                handler.sendEmptyMessage(16);
                // A receiver registered without a handler runs onReceive on the main thread, so
                // the layout can be shown here directly as well as in message 16.
                progressLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
