/*
 * Runs a hold-to-record camera screen: a press on the record button starts a new clip segment in
 * its own file, and releasing it stops the segment. The clip manager adds up the finished segments
 * until they can be handed to the editor activity. onAttach gives the host a back-press handler,
 * onCreate requests permissions and builds the gesture detectors, background handler and recorder,
 * and onViewCreated sizes the preview and wires the recorder callbacks and the record button.
 * onResume and onStop start and stop the preview, and onDestroy releases the recorder. The
 * recording flag, camera type, flash type and running duration are shared between the button
 * handlers and the recorder callbacks, and together they decide which of the six function buttons
 * are visible.
 */
package com.obvolio.obvolioTV.record;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.common.utils.CommonUtil;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.AliyunVideoParam;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.obvolio.radar.tv.R;
import com.obvolio.obvolioTV.editor.EditorActivity;
import com.obvolio.obvolioTV.record.util.RecordFileUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends Fragment {
    private static int videoWidth = 540;
    private static int videoHeight = 960;
    /**
     * Index 2 picks the 16:9 ratio in computeVideoSize and resolutionIndex 2 picks width 540, so
     * the default output is 540 x 960 (16 * 540 / 9 = 960).
     */
    private int ratioIndex = 2;
    private int resolutionIndex = 2;
    private boolean beautyOn = false;
    /**
     * Becomes true the first time the user taps the beauty button; from then on switchCamera stops
     * forcing beauty on for the front camera and off for the back camera.
     */
    private boolean beautyPending = false;
    private int beautyLevel = 80;
    private boolean flashOn;
    /**
     * Committed clip time plus the segment in progress, set by onProgress and by deletions;
     * updateFlashButton reads it to hide the flash once any footage exists.
     */
    private int currentDuration;
    /**
     * The minimum and maximum totals are handed to the clip manager in onViewCreated; the finish
     * button appears only once the total reaches minDuration.
     */
    private static int minDuration = 3000;
    private static int maxDuration = 29999;
    /**
     * The flash choice the user made; it is applied again when switching back to the rear camera
     * and raised to TORCH while a segment records.
     */
    private FlashType flashType = FlashType.OFF;
    /**
     * Pinch zoom accumulated across gestures and kept within 0 to 1 before it reaches the
     * recorder.
     */
    private float zoomLevel;
    private float lastScaleFactor;
    private int rotation;
    /**
     * The rotation when the first segment started; recordRotation is the rotation of the most
     * recent segment and goes to the editor as "record_rotation".
     */
    private int startRotation;
    private int gop = 125;
    private int recordRotation;
    private VideoQuality videoQuality = VideoQuality.HD;
    private int aspectRatio;
    private float exposureRatio = 0.5f;
    //控制区域
    @BindView(R.id.func_item_1)
    ImageView funcItem1;
    /**
     * Dispatched by id in funcItemClick: 1 switches camera, 2 toggles beauty, 3 toggles flash, 4
     * opens the album picker, 5 deletes the last segment in two taps, and 6 opens the editor.
     */
    @BindView(R.id.func_item_2)
    ImageView funcItem2;
    @BindView(R.id.func_item_3)
    ImageView funcItem3;
    @BindView(R.id.func_item_4)
    ImageView funcItem4;
    @BindView(R.id.func_item_5)
    ImageView funcItem5;
    @BindView(R.id.func_item_6)
    ImageView funcItem6;
    /**
     * Press-and-hold record button whose fill shows the running total as a percentage of the clip
     * manager's maximum.
     */
    @BindView(R.id.fan_progress_bar)
    FanProgressBar recordController;
    @BindView(R.id.record_timeline_view)
    RecordTimelineView recordTimelineView;
    @BindView(R.id.camera_surface)
    GLSurfaceView glSurfaceView;
    /**
     * Created in onAttach; it is given to the host if there is one and is also called by the
     * cancel button.
     */
    private BackPressListener backListener;
    private AliyunIRecorder recorder;
    private AliyunIClipManager clipManager;
    /**
     * Kept so that a back press while the dialog is already showing is ignored instead of opening
     * a second dialog.
     */
    private Dialog discardDialog;
    private CameraHost host;
    /**
     * Handler on a private HandlerThread; its callback handles no messages, so only posted
     * runnables such as ScannerDisabler run on it, and its looper is quit in onDestroy.
     */
    private Handler cameraHandler;
    /**
     * Bound to the thread that runs onCreate; updateRecordUi posts through it so that recorder
     * callbacks touch the views there.
     */
    private Handler mainHandler;
    private OrientationDetector orientationDetector;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private CameraType cameraType;
    /**
     * Together with drawReady this gates the record button: a camera open failure or a preview not
     * yet drawn makes presses do nothing.
     */
    private boolean cameraFailed;
    private boolean drawReady;
    private String outputPath;

    @BindView(R.id.tv_record_cancel)
    View vCancel;

    /**
     * The back listener returns false when there is nothing to confirm (the dialog is already
     * open, or there is no footage and the activity is finished) and returns true only when it has
     * just shown the discard dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        backListener = new BackPressListener() {
            @Override
            public boolean onBackPressed() {
                if (discardDialog != null && discardDialog.isShowing()) {
                    return false;
                }
                // A null clip manager (view not yet created) skips this shortcut and still leads
                // to the discard dialog.
                if (clipManager != null && clipManager.getDuration() == 0) {
                    getActivity().finish();
                    return false;
                }
                discardDialog = DialogUtil.showTwoButtonDialog(getContext(), null, getString(R.string.flow_dialog_discard_flow_message), getString(R.string.common_button_discard), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (clipManager != null) {
                            // Discarding removes every recorded part before the activity finishes
                            // with RESULT_CANCELED.
                            clipManager.deleteAllPart();
                        }
                        dialog.dismiss();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        };
        // Only a CameraHost context receives the listener; otherwise it is reached only through
        // the cancel button.
        if (context instanceof CameraHost) {
            host = (CameraHost) context;
            host.setBackPressListener(backListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
            // Collects only the permissions that are not yet granted, and requests them only when
            // at least one is missing; the request code is not checked anywhere in this class.
            List<String> denies = new ArrayList<>();
            for (String premission : permissions) {
                if (ActivityCompat.checkSelfPermission(getContext(), premission) != PackageManager.PERMISSION_GRANTED) {
                    denies.add(premission);
                }
            }
            if (!denies.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(), denies.toArray(new String[0]), 0xc8);
            }
        }
        // Built on the application context so the detector does not keep a reference to the
        // activity.
        orientationDetector = new OrientationDetector(getContext().getApplicationContext());
        orientationDetector.setOrientationListener(new OrientationDetector.OrientationListener() {
            @Override
            public void onOrientationChanged() {
                rotation = currentRotation();
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Because onScale returns false, the detector keeps measuring from onScaleBegin,
                // so getScaleFactor is cumulative and subtracting the previous value gives this
                // event's step: begin 1.0, then 1.2 adds 0.2, then 1.5 adds 0.3.
                float scaleFactor = detector.getScaleFactor() - lastScaleFactor;
                zoomLevel += scaleFactor;
                lastScaleFactor = detector.getScaleFactor();
                if (zoomLevel < 0.f) zoomLevel = 0.0f;
                if (zoomLevel > 1.0f) zoomLevel = 1.0f;
                recorder.setZoom(zoomLevel);
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastScaleFactor = detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Any single tap asks the recorder to refocus, passing null rather than the tap
                // position.
                recorder.setFocus(null);
                return false;
            }
        });
        mainHandler = new Handler();
        // A new HandlerThread is started for each creation of the fragment and is stopped in
        // onDestroy by quitting its looper.
        HandlerThread thread = new HandlerThread("CameraFragment");
        thread.start();
        cameraHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        // The recorder comes from the creator's shared instance, which onDestroy destroys and
        // releases.
        recorder = AliyunRecorderCreator.getRecorderInstance(getContext());
        // Sets only the GOP, 25 fps and quality; the scale mode and output width and height are
        // filled in by openEditor just before launching the editor.
        videoParam = new AliyunVideoParam.Builder()
                .gop(gop)
                .frameRate(25)
                .videoQuality(videoQuality)
                .build();

        // Ensures the no-media marker file on the background thread, away from the main thread.
        cameraHandler.post(new ScannerDisabler(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here must happen before onViewCreated, which uses the bound views straight away.
        View view = inflater.inflate(R.layout.fragment_flow_camera, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public interface BackPressListener {
        boolean onBackPressed();
    }

    @OnClick({R.id.func_item_1, R.id.func_item_2, R.id.func_item_3, R.id.func_item_4, R.id.func_item_5, R.id.func_item_6})
    void funcItemClick(View view) {
        if (view.getId() == R.id.func_item_1) {
            switchCamera();
        } else if (view.getId() == R.id.func_item_2) {
            // Marked before toggling so that later camera switches keep the user's beauty choice.
            beautyPending = true;
            toggleBeauty(view);
        } else if (view.getId() == R.id.func_item_3) {
            toggleFlash(view);
        } else if (view.getId() == R.id.func_item_4) {
            chooseVideoFromAlbum();
        } else if (view.getId() == R.id.func_item_5) {
            // The first tap only shows the timeline marker on the last segment; a tap while the
            // marker is shown removes that part from the clip manager and re-syncs the buttons.
            if (!recordTimelineView.hasMarker()) {
                recordTimelineView.toggleMarker();
            } else {
                recordTimelineView.clearMarker();
                recordTimelineView.toggleMarker();
                clipManager.deletePart();
                // Reset to the remaining total so that updateFlashButton can offer the flash again
                // when nothing is left.
                currentDuration = clipManager.getDuration();
                if (clipManager.getDuration() < clipManager.getMinDuration()) {
                    funcItem6.setVisibility(View.INVISIBLE);
                    funcItem6.setClickable(false);
                }
                // With no footage left the screen returns to its starting layout: delete hidden,
                // flash reconsidered, album picker available again.
                if (clipManager.getDuration() == 0) {
                    funcItem5.setVisibility(View.INVISIBLE);
                    funcItem5.setClickable(false);
                    updateFlashButton();
                    funcItem4.setVisibility(View.VISIBLE);
                    funcItem4.setClickable(true);
                }
            }
        } else if (view.getId() == R.id.func_item_6) {
            openEditor();
        }
    }

    @OnClick(R.id.tv_record_cancel)
    void onCancelClick() {
        if (backListener != null) {
            // The return value is ignored; cancel behaves exactly like a back press.
            backListener.onBackPressed();
        }
    }

    /**
     * 打开编辑界面
     */
    private void openEditor() {
        // Ends recording and sends the editor the returned path plus every clip path, with the
        // output sized by computeVideoSize and letterbox scaling; the result comes back in
        // onActivityResult under the same request code.
        Uri uri = recorder.finishRecordingForEdit();
        List lst = recorder.getClipManager().getVideoPathList();

        int[] size = computeVideoSize();
        videoParam.setScaleMode(ScaleMode.LB);
        videoParam.setOutputWidth(size[0]);
        videoParam.setOutputHeight(size[1]);
        Intent i = EditorActivity.createEditorIntent(getContext(), videoParam, uri.getPath(), new ArrayList<String>(lst));
        i.putExtra("record_rotation", recordRotation);
        startActivityForResult(i, 0x3e8);
        onRecordFinished(outputPath);
    }

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        Log.d("CameraFragment", "switchCamera: ");
        // The returned id is compared with both camera types; any other value leaves cameraType
        // unchanged, but the flash button is still refreshed.
        int cameraId = recorder.switchCamera();
        if (cameraId == CameraType.BACK.getType()) {
            cameraType = CameraType.BACK;
            // The rear camera gets the user's flash choice and defaults to beauty off; the front
            // camera forces the light off and defaults to beauty on.
            recorder.setLight(flashType);
            if (!beautyPending) {
                setBeauty(false);
            }
        } else if (cameraId == CameraType.FRONT.getType()) {
            cameraType = CameraType.FRONT;
            recorder.setLight(FlashType.OFF);
            if (!beautyPending) {
                setBeauty(true);
            }
        }
        updateFlashButton();
    }

    /**
     * The flash is offered only on the rear camera with no footage at all; the front camera always
     * hides it, and any other camera type leaves the button as it is.
     */
    private void updateFlashButton() {
        if (cameraType == CameraType.FRONT) {
            funcItem3.setClickable(false);
            funcItem3.setVisibility(View.INVISIBLE);
        } else if (cameraType == CameraType.BACK) {
            if (currentDuration > 0 || clipManager.getDuration() > 0) {
                funcItem3.setClickable(false);
                funcItem3.setVisibility(View.INVISIBLE);
            } else {
                funcItem3.setClickable(true);
                funcItem3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 切换美颜
     */
    private void toggleBeauty(View view) {
        setBeauty(!beautyOn);
    }

    private void setBeauty(boolean open) {
        beautyOn = open;
        if (beautyOn) {
            recorder.setBeautyStatus(true);
            funcItem2.setImageResource(R.drawable.ssv_ic_beauty_effect_on);
        } else {
            recorder.setBeautyStatus(false);
            funcItem2.setImageResource(R.drawable.ssv_ic_beauty_effect_off);
        }
    }

    private void toggleFlash(View view) {
        // Flips the flag, maps it to ON or OFF and applies it; the clicked view must be an
        // ImageView because of the cast for the icon.
        flashOn = !flashOn;
        if (flashOn) {
            flashType = FlashType.ON;
            recorder.setLight(flashType);
        } else {
            flashType = FlashType.OFF;
            recorder.setLight(flashType);
        }
        updateFlashIcon((ImageView) view, flashOn);
    }

    private void updateFlashIcon(ImageView imageView, boolean flashOn) {
        if (flashOn) {
            imageView.setImageResource(R.drawable.ssv_ic_flash_light_on);
        } else {
            imageView.setImageResource(R.drawable.ssv_ic_flash_light_off);
        }
    }

    /**
     * 从相册选择视频
     */
    private void chooseVideoFromAlbum() {
        LogUtil.debug("debug_log", "CameraFragment --> chooseVideoFromAlbum() 从相册选择视频");
        // Opens a multi-select video picker for up to 9 items without a camera entry; its result
        // comes back in onActivityResult under request code 11.
        int max_count = 9;
        me.nereo.multi_image_selector.MultiImageSelector.create()
                .showCamera(false)
                .count(max_count)
                .multi()
                .origin(null)
                .video()
                .start(this, 11);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every preview touch is fed to both the tap and the pinch detectors and then consumed.
        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);
                return true;
            }
        });
        ViewGroup.LayoutParams layoutParams = glSurfaceView.getLayoutParams();
        Rect outSize = new Rect();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        // The preview is stretched to the full display rectangle.
        defaultDisplay.getRectSize(outSize);
        layoutParams.width = outSize.width();
        layoutParams.height = outSize.height();
        // This is integer division, so a 1080 x 1920 display gives 1.
        aspectRatio = layoutParams.height / layoutParams.width;
        glSurfaceView.setLayoutParams(layoutParams);

        recorder.setDisplayView(glSurfaceView);
        // The clip limits are set here so the timeline can copy them at the end of this method.
        clipManager = recorder.getClipManager();
        clipManager.setMaxDuration(maxDuration);
        clipManager.setMinDuration(minDuration);

        int[] size = computeVideoSize();

        //设置视频宽高
        final MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setVideoWidth(size[0]);
        mediaInfo.setVideoHeight(size[1]);
        mediaInfo.setHWAutoSize(true);
        recorder.setMediaInfo(mediaInfo);
        recorder.setGop(gop);
        recorder.setVideoQuality(videoQuality);

        //设置曝光补偿
        recorder.setExposureCompensationRatio(exposureRatio);
        //设置对焦方式
        recorder.setFocusMode(1);

        //设置美颜
        recorder.setBeautyLevel(beautyLevel);

        //设置摄像头
        cameraType = recorder.getCameraCount() == 1 ? CameraType.BACK : CameraType.FRONT;
        cameraType = CameraType.BACK;
        // Whatever the camera count, the preview opens on the rear camera, the state that
        // switchCamera and updateFlashButton start from.
        recorder.setCamera(cameraType);
        //接受录制回调
        recorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onComplete(boolean validClip, long clipDuration) {
                Log.d("CameraFragment", "onComplete: " +
                        "validClip , " + validClip +
                        "clipDuration , " + clipDuration +
                        "getDuration , " + clipManager.getDuration() +
                        "getMaxDuration , " + clipManager.getMaxDuration()
                );
                // updateRecordUi posts the timeline and button changes; recording is cleared both
                // here and inside that posted runnable.
                updateRecordUi(validClip, clipDuration);
                recording = false;

            }

            @Override
            public void onFinish(final String outputPath) {
                Log.d("CameraFragment", "onFinish: ");
                //录制完成回调
                recordFinished = true;
                CameraFragment.this.onRecordFinished(outputPath);
                clipManager.deleteAllPart();
            }

            @Override
            public void onProgress(long duration) {
                Log.d("CameraFragment", "onProgress: " + (clipManager.getDuration() + duration));
                //录制视频时长回调
                recordTimelineView.setDuration((int) duration);
                currentDuration = (int) (clipManager.getDuration() + duration);
                recordController.setProgress((float) currentDuration / clipManager.getMaxDuration() * 100);

            }

            @Override
            public void onMaxDuration() {
                //设置的录制视频最大时长回调
                Log.d("CameraFragment", "onMaxDuration: ");
            }

            @Override
            public void onError(int errorCode) {
                //录制过程中出现错误回调
                Log.e("CameraFragment", "errorCode..." + errorCode);
                // An error is treated like an invalid clip of length 0, which drops the
                // uncommitted timeline segment.
                updateRecordUi(false, 0);
            }

            @Override
            public void onInitReady() {
                //初始化完成回调
                Log.d("CameraFragment", "onInitReady: ");
            }

            @Override
            public void onDrawReady() {
                drawReady = true;
            }

            @Override
            public void onPictureBack(Bitmap bitmap) {
                Log.d("CameraFragment", "onPictureBack: ");
            }

            @Override
            public void onPictureDataBack(byte[] data) {
                Log.d("CameraFragment", "onPictureDataBack: ");
            }
        });
        recorder.setOnFrameCallback(new OnFrameCallBack() {
            @Override
            public void onFrameBack(byte[] bytes, int i, int i1, Camera.CameraInfo cameraInfo) {

            }

            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> list, Camera.Size size) {
                return null;
            }

            @Override
            public void openFailed() {
                // Once set, this blocks every later press of the record button for the fragment's
                // lifetime.
                cameraFailed = true;
                Log.d("CameraFragment", "openFailed: ");
            }
        });
        recorder.setOnTextureIdCallback(new OnTextureIdCallBack() {
            @Override
            public int onTextureIdBack(int i, int i1, int i2, float[] floats) {
                // Hands the incoming texture id back unchanged; onScaledIdBack returns 0.
                return i;
            }

            @Override
            public int onScaledIdBack(int i, int i1, int i2, float[] floats) {
                return 0;
            }

        });
        Log.d("CameraFragment", "onViewCreated: " + recorder.version());
        recordController.setOnTouchListener(new View.OnTouchListener() {
            long pressStartTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before the first drawn frame, or after a failed open, presses are consumed and
                // nothing records.
                if (cameraFailed || !drawReady) return true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressStartTime = System.nanoTime();
                    // A press is refused while already recording, while the button is activated,
                    // or once the total is past the maximum.
                    if (recording
                            || v.isActivated()
                            || clipManager.getDuration() > clipManager.getMaxDuration())
                        return false;

                    // Needs at least 50000000 free as reported by SDFreeSize; both a shortage here
                    // and a failure to create the file show the same toast.
                    if (CommonUtil.SDFreeSize() < 50000000) {
                        Toast.makeText(getContext(), getString(R.string.no_free_memory), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    File file = RecordFileUtil.createRecordFile(getContext());
                    if (file == null) {
                        Toast.makeText(getContext(), getString(R.string.no_free_memory), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Each press records into a new file, whose path is kept in outputPath.
                    outputPath = file.getAbsolutePath();
                    recorder.setOutputPath(outputPath);
                    // The rotation is read fresh at the moment of the press rather than from the
                    // cached field; startRotation is set only when this is the first segment.
                    int currentRotation = currentRotation();
                    recordRotation = currentRotation;
                    // hideControls sets recording to true before startRecording, so another press
                    // cannot start a second segment.
                    hideControls();
                    if (clipManager.getDuration() == 0) {
                        startRotation = currentRotation;
                    }
                    recorder.setRotation(currentRotation);
                    recorder.startRecording();
                    Log.d("CameraFragment", "onTouch: startRecording" + currentRotation);
                    // A chosen flash on the rear camera becomes a continuous torch while
                    // recording; restoreControls turns it off when the press ends.
                    if (flashType == FlashType.ON && cameraType == CameraType.BACK) {
                        recorder.setLight(FlashType.TORCH);
                    }
                    recordController.startProgress();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    if (System.nanoTime() - pressStartTime < 500000000) {
                    }
                    // Returning false on ACTION_DOWN makes the framework withhold the rest of that
                    // gesture, so this branch normally runs only after a press that started
                    // recording.
                    recorder.stopRecording();
                    Log.d("CameraFragment", "onTouch: stopRecording");
                    // Only the camera-switch and beauty buttons come back here; the rest are
                    // restored by updateRecordUi once onComplete arrives.
                    restoreControls();
                    recordController.stopProgress();
                }
                return true;
            }
        });
        Resources resources = getContext().getResources();
        // Colors are passed in the order duration, selection, offset, background.
        recordTimelineView.setColors(
                resources.getColor(R.color.ssv_durationColor),
                resources.getColor(R.color.ssv_selectColor),
                resources.getColor(R.color.ssv_offsetColor),
                resources.getColor(R.color.ssv_backgroundColor)
        );
        recordTimelineView.setMaxDuration(clipManager.getMaxDuration());
        recordTimelineView.setMinDuration(clipManager.getMinDuration());
    }

    /**
     * A valid clip commits its timeline segment, while an invalid one resets the in-progress
     * duration to 0; then the buttons follow the total. With min 3000, a total of 2000 shows
     * delete only, and a total of 3500 also shows finish and calls showFull.
     */
    private void updateRecordUi(final boolean validClip, final long clipDuration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (validClip) {
                    recordTimelineView.setDuration((int) clipDuration);
                    recordTimelineView.commitSegment();
                } else {
                    recordTimelineView.setDuration(0);
                }
                if (clipManager.getDuration() > 0) {
                    funcItem5.setVisibility(View.VISIBLE);
                    funcItem5.setClickable(true);
                    if (clipManager.getDuration() >= minDuration) {
                        funcItem6.setVisibility(View.VISIBLE);
                        funcItem6.setClickable(true);
                        recordController.showFull();
                    } else {
                        funcItem6.setVisibility(View.INVISIBLE);
                        funcItem6.setClickable(false);
                    }
                } else {
                    // A total of zero brings back the starting layout: album picker and flash
                    // available, delete and finish hidden.
                    updateFlashButton();
                    funcItem4.setVisibility(View.VISIBLE);
                    funcItem4.setClickable(true);
                    funcItem5.setVisibility(View.INVISIBLE);
                    funcItem5.setClickable(false);
                    funcItem6.setVisibility(View.INVISIBLE);
                    funcItem6.setClickable(false);
                }
                recording = false;
            }
        });
    }

    private void restoreControls() {
        // Switches off the torch that the press turned on, but only in the case where it was
        // turned on.
        if (flashType == FlashType.ON && cameraType == CameraType.BACK) {
            recorder.setLight(FlashType.OFF);
        }
        funcItem1.setVisibility(View.VISIBLE);
        funcItem1.setClickable(true);
        funcItem2.setVisibility(View.VISIBLE);
        funcItem2.setClickable(true);
    }

    private void hideControls() {
        // Marks recording and hides all six buttons for the length of the press.
        recording = true;
        funcItem1.setVisibility(View.INVISIBLE);
        funcItem1.setClickable(false);
        funcItem2.setVisibility(View.INVISIBLE);
        funcItem2.setClickable(false);
        funcItem3.setVisibility(View.INVISIBLE);
        funcItem3.setClickable(false);
        funcItem4.setVisibility(View.INVISIBLE);
        funcItem4.setClickable(false);
        funcItem5.setVisibility(View.INVISIBLE);
        funcItem5.setClickable(false);
        funcItem6.setVisibility(View.INVISIBLE);
        funcItem6.setClickable(false);
    }

    /**
     * Maps resolutionIndex 0 to 3 to widths 360, 480, 540 and 720, and ratioIndex 0 to 2 to 4:3,
     * 1:1 and 16:9; for example 480 at 4:3 gives 640. An index outside these ranges leaves that
     * size at 0.
     */
    private int[] computeVideoSize() {
        int size[] = new int[2];
        int width = 0;
        int height = 0;

        switch (resolutionIndex) {
            case 0:
                width = 360;
                break;
            case 1:
                width = 480;
                break;
            case 2:
                width = 540;
                break;
            case 3:
                width = 720;
                break;
        }
        switch (ratioIndex) {
            case 0:
                height = 4 * width / 3;
                break;
            case 1:
                height = width;
                break;
            case 2:
                height = 16 * width / 9;
                break;
            default:
                break;
        }

        size[0] = width;
        size[1] = height;

        return size;
    }

    //录制完成回调
    private void onRecordFinished(final String outputPath) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview restarts on every resume because onStop stops it; orientation tracking
        // starts only if the detector reports it can work.
        recorder.startPreview();
        if (orientationDetector != null && orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        recorder.stopPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The background looper is quit first, then the recorder is destroyed and its shared
        // instance released; the orientation listener is detached last.
        cameraHandler.getLooper().quit();
        recorder.destroy();
        AliyunRecorderCreator.destroyRecorderInstance();
        if (orientationDetector != null) {
            orientationDetector.setOrientationListener(null);
        }
    }

    private boolean recording = false;
    private boolean recordFinished = false;
    private AliyunVideoParam videoParam;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the album picker, only RESULT_FIRST_USER or 2 is forwarded, and both finish the
        // activity; any other result keeps the camera open.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_FIRST_USER || resultCode == 2) {
                getActivity().setResult(resultCode, data);
                getActivity().finish();
            }
        } else if (requestCode == 0x3e8) {
            // The editor's result is always forwarded, but the activity finishes only on
            // RESULT_OK, so any other result returns the user to recording.
            getActivity().setResult(resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
    }

    /**
     * Device orientation in [45,135) maps to 180, [135,225) to 270, [225,315) to 0, and anything
     * else to 90; the front camera mirrors nonzero values, so an orientation of 150 gives 270 and
     * then 90. Without a detector the result is 0.
     */
    private int currentRotation() {
        int rotation = 0;
        if (orientationDetector != null) {
            int orientation = orientationDetector.getOrientation();
            int mapped = 90;
            if (orientation >= 45 && orientation < 135) {
                mapped = 180;
            }
            if (orientation >= 135 && orientation < 225) {
                mapped = 270;
            }
            if (orientation >= 225 && orientation < 315) {
                rotation = 0;
            } else {
                rotation = mapped;
            }
            if (cameraType == CameraType.FRONT) {
                if (rotation != 0) {
                    rotation = 360 - rotation;
                }
            }
            Log.d("MyOrientationDetector", "generated rotation ..." + rotation);
        }
        return rotation;
    }

    SparseIntArray orientationCache = new SparseIntArray(7);

    /**
     * Keeps only the application context and logs any exception from ensureNoMediaFile instead of
     * throwing it, so a failure does not escape the posted runnable onto the background thread.
     */
    private static class ScannerDisabler implements Runnable {
        private final Context appContext;

        public ScannerDisabler(Context appContext) {
            this.appContext = appContext.getApplicationContext();
        }

        @Override
        public void run() {
            try {
                RecordFileUtil.ensureNoMediaFile(appContext);
            } catch (Exception ex) {
                LogUtil.error("CameraFragment", "DisableScannerRecordFil,run: ", ex);
            }
        }
    }

    /**
     * Implemented by the hosting context; onAttach calls it to hand over the fragment's back-press
     * handler.
     */
    public interface CameraHost {
        void setBackPressListener(BackPressListener listener);
    }
}
