/*
 * Runs a video editor that starts either from a recorded project's configuration file or from a
 * plain video path. It builds an Aliyun editor and player on the play SurfaceView, applies
 * filters, text and GIF stickers, images, paint and crop, and composes the result into an MP4.
 * Imported videos whose shorter side is above 540 pixels go through the Transcoder first, and its
 * completion callback imports the output and calls initEditor; smaller ones are imported at once.
 * initEditor needs projectUri set, and the code that touches player, editor or pasterManager
 * expects initEditor to have run. The effect callbacks, the gesture listener on the paster
 * container and the export callbacks all share currentEditEffect, the pendingFilter/appliedFilter
 * pair and the preview-mode layout state.
 */
package com.obvolio.obvolioTV.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.common.media.ShareableBitmap;
import com.aliyun.common.utils.DensityUtil;
import com.aliyun.qupai.editor.AliyunICanvasController;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunIExporter;
import com.aliyun.qupai.editor.AliyunIPlayer;
import com.aliyun.qupai.editor.AliyunIThumbnailFetcher;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnComposeCallback;
import com.aliyun.qupai.editor.OnPlayCallback;
import com.aliyun.qupai.editor.OnPreparedListener;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.struct.common.AliyunDisplayMode;
import com.aliyun.struct.common.AliyunVideoParam;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectBean;
import com.obvolio.obvolioTV.DebugLog;
import com.obvolio.radar.tv.R;
import com.obvolio.obvolioTV.crop.AliyunVideoCrop;
import com.obvolio.obvolioTV.editor.effects.EffectPanelListener;
import com.obvolio.obvolioTV.editor.effects.EffectsBinder;
import com.obvolio.obvolioTV.editor.effects.EffectsManager;
import com.obvolio.obvolioTV.editor.effects.EffectsPanel;
import com.obvolio.obvolioTV.editor.effects.ToolbarListener;
import com.obvolio.obvolioTV.editor.effects.control.EditorEffect;
import com.obvolio.obvolioTV.editor.effects.control.EffectControlListener;
import com.obvolio.obvolioTV.editor.effects.control.EffectControlManager;
import com.obvolio.obvolioTV.editor.effects.control.EffectSelectListener;
import com.obvolio.obvolioTV.editor.effects.filter.FilterDialog;
import com.obvolio.obvolioTV.editor.effects.paint.PaintMenuController;
import com.obvolio.obvolioTV.editor.paster.GifPasterEffect;
import com.obvolio.obvolioTV.editor.paster.PasterImageController;
import com.obvolio.obvolioTV.editor.paster.PasterInteractor;
import com.obvolio.obvolioTV.editor.paster.PasterUi;
import com.obvolio.obvolioTV.editor.paster.TextPasterEffect;
import com.obvolio.obvolioTV.editor.transcode.TranscodeResult;
import com.obvolio.obvolioTV.editor.transcode.Transcoder;
import com.obvolio.obvolioTV.editor.util.EffectNameProvider;
import com.obvolio.obvolioTV.editor.widget.AliyunPasterWithImageView;
import com.obvolio.obvolioTV.editor.widget.AliyunPasterWithTextView;
import com.obvolio.obvolioTV.editor.widget.PasterImageLayout;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.present.shortvideo.ShortVideoPasterPresent;
import com.obvolio.radar.tv.present.shortvideo.ShortVideoPasterView;
import com.obvolio.radar.tv.ui.ProgressDialogView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own toolbar, effect-panel and effect-selection listener and also the paster
 * presenter's view, so EffectsManager and ShortVideoPasterPresent report straight back into the
 * methods below.
 */
public class EditorActivity extends BaseActivity implements View.OnClickListener,
        ToolbarListener, EffectPanelListener, EffectSelectListener, ShortVideoPasterView {
    /**
     * Builds project configurations from raw video files. initTranscoder assigns it first, and
     * each importVideoRange call replaces it with a fresh import instance.
     */
    private AliyunIImport importer;
    /**
     * Created in initEditor from projectUri. The lifecycle methods use a non-null player as the
     * sign that this editor exists.
     */
    private AliyunIEditor editor;
    private AliyunIPlayer player;
    private AliyunPasterManager pasterManager;
    /**
     * Comes from the intent for recorded projects, or is built in importVideoRange with the output
     * size passed there.
     */
    private AliyunVideoParam videoParam;
    private SurfaceView playSurface;
    /**
     * The filter being previewed. onEffectSelected sets it, and it only becomes appliedFilter when
     * the filter dialog reports save.
     */
    private EffectBean pendingFilter;
    /**
     * The last saved filter. It starts as an empty EffectBean, which is what cancelling re-applies
     * when nothing was saved yet.
     */
    private EffectBean appliedFilter = new EffectBean();

    /**
     * EffectsManager calls this to shrink the surface into preview layout when its filter UI
     * opens.
     */
    private EffectsManager.EffectRefreshListener previewListener = new EffectsManager.EffectRefreshListener() {
        @Override
        public void onRefresh() {
            enterPreviewMode();
        }
    };

    /**
     * The size used for layout math. It is set from file metadata on import, from the player in
     * initEditor, and from setVideoSize after transcoding or cropping, so its source depends on
     * which of these ran last.
     */
    private int videoWidth;
    private int videoHeight;
    private int rotation;
    /**
     * Written by enterPreviewMode and applyCenteredTopMargin. It reaches the layout only through
     * applyCenteredTopMargin, and exitPreviewMode sets it back to 0.
     */
    private int previewTopMargin;
    /**
     * True from the moment crop is chosen until the crop activity returns. While it is set,
     * onResume brings the editing controls back.
     */
    private boolean cropping = false;
    private String videoPath;
    private MediaMetadataRetriever metadataRetriever;
    private int importVideoWidth;
    private int importVideoHeight;
    private int importRotation;

    /**
     * Points at the project configuration JSON that initEditor, the thumbnail fetcher and
     * reinitEditor read.
     */
    private Uri projectUri;
    /**
     * Holds the last composed file, which is replaced by the crop result when one comes back.
     */
    private String editedVideoPath;
    private String exportPath;
    /**
     * Intermediate recording files passed in by createEditorIntent. They are deleted only after a
     * successful export on the continue-to-moments path.
     */
    private ArrayList<String> tempFilePaths;
    private EffectsPanel effectsPanel;
    private EffectsManager effectsManager;
    private EffectControlManager controlManager;
    private FrameLayout pasterContainer;
    private ImageView saveButton;
    private ImageView voiceToggle;
    private TextView cancelButton;
    private ImageView nextButton;
    private LinearLayout sideTab;
    private TextView durationText;
    private FrameLayout copyResTip;
    /**
     * The paster or image currently being edited, or null. Selecting a new effect, tapping and
     * exporting all reset or replace it.
     */
    private PasterInteractor currentEditEffect;
    private FrameLayout rootLayout;
    private FrameLayout staticPictureLayout;
    private TextView staticPictureConfirm;
    private View staticPictureCancel;
    private FrameLayout glSurfaceContainer;
    private int screenWidth;
    private int screenHeight;
    /**
     * True while the surface is shrunk for filter preview. applySurfaceWidth reads it to decide
     * whether portrait video gets a centred top margin.
     */
    private boolean inPreviewMode = false;
    /**
     * True while the paint menu is showing. In that state, back clears the canvas instead of
     * leaving.
     */
    private boolean canvasEditing;
    private AliyunICanvasController canvasController;
    private View canvasEditView;
    /**
     * The menu action closes paint editing and removes the canvas view, while done keeps the
     * canvas and applies the strokes.
     */
    private PaintMenuController.PaintMenuListener canvasEditListener = new PaintMenuController.PaintMenuListener() {
        @Override
        public void onMenuAction(View v) {
            exitCanvasEdit();
        }

        @Override
        public void onDone() {
            // The flag is cleared before the paint is applied, so a later back press takes the
            // discard path instead of clearing the canvas.
            canvasEditing = false;
            canvasController.applyPaintCanvas();
        }
    };

    private AliyunIThumbnailFetcher thumbnailFetcher;
    private Bitmap thumbnail;
    /**
     * Passed to EffectsManager with no overridden callbacks.
     */
    private EffectControlListener controlListener = new EffectControlListener() {

    };

    /**
     * Read from the "type" extra, defaulting to 2. createImportIntent passes 1 and
     * createEditorIntent passes nothing. Types 1 and 3 load from a video path, and on export type
     * 3 returns crop_path and duration instead of editor_video_path.
     */
    private int editorType;
    /**
     * Set by the next button. Export completion reads it to decide whether to return the composed
     * file to the caller and finish.
     */
    private boolean continueToMoments = false;
    /**
     * Connects the filter dialog's save and cancel to the pending and saved filter pair.
     */
    private FilterDialog.FilterActionListener filterStateListener = new FilterDialog.FilterActionListener() {
        @Override
        public void onSave() {
            DebugLog.log("debug_log", "EditorActivity --> onFilterStateListener() 保存滤镜效果 id = " + (pendingFilter != null ? pendingFilter.getId() : 0));
            // The surface returns to full size before the previewed filter is committed as the
            // saved one.
            exitPreviewMode();
            appliedFilter = pendingFilter;
        }

        @Override
        public void onCancel() {
            DebugLog.log("debug_log", "EditorActivity --> onFilterStateListener() 取消滤镜");
            exitPreviewMode();

            // Cancelling re-applies the saved filter, or an empty bean, to undo the preview.
            // pendingFilter and the dialog selection then go back to it, so a reopened dialog
            // shows the saved choice.
            editor.applyFilter(appliedFilter != null ? appliedFilter : new EffectBean());
            pendingFilter = appliedFilter;
            if (effectsManager.getFilterDialog() != null) {
                effectsManager.getFilterDialog().getAdapter().setSelectedPos(appliedFilter != null ? appliedFilter.getId() : 0);
            }
        }

    };

    private ShortVideoPasterPresent pasterPresent;
    private Transcoder transcoder;
    private long videoDuration;
    /**
     * Set by any effect selection, crop included. Cancel and back then ask for confirmation
     * instead of finishing at once.
     */
    private boolean hasEffectApplied;

    /**
     * Carries no "type" extra, so onCreate falls to the default type 2 and takes the
     * project-configuration branch. The video_param extra must be present because that branch
     * reads it unchecked.
     */
    public static Intent createEditorIntent(Context context, AliyunVideoParam videoParam, String configPath, ArrayList<String> tempPathList) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("video_param", videoParam);
        intent.putExtra("project_json_path", configPath);
        intent.putStringArrayListExtra("temp_file_list", tempPathList);
        return intent;
    }

    /**
     * Sets type 1, so onCreate reads the file's metadata and either transcodes or imports it
     * directly.
     */
    public static Intent createImportIntent(Context context, String videoPath) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("type", 1);
        return intent;
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, since Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The screen size is captured once here. The surface width and the preview-height
        // arithmetic are computed from it later.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        setContentView(R.layout.activity_editor_ls);
        Intent intent = getIntent();
        pasterPresent = new ShortVideoPasterPresent(this);
        // If storage permissions are already granted, paster subscriptions and the font copy start
        // now; otherwise they wait for onRequestPermissionsResult.
        checkPermissionsAndLoad();
        editorType = intent.getIntExtra("type", 2);
        // Must run before transcodeVideo below, because that method queues work on the transcoder
        // created here.
        initTranscoder();
        bindViews();
        setupListeners();
        // Effect resources are copied on a background thread while the rest of setup continues.
        copyResourcesInBackground();

        // Types 1 and 3 read width, height and rotation straight from the file before deciding how
        // to import.
        if (editorType == 1 || editorType == 3) {
            videoPath = intent.getStringExtra("video_path");
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoPath);
            String widthValue = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightValue = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationValue = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Only the width is checked for emptiness. When it is missing, all three values stay
            // 0, Math.min gives 0 and the file is imported directly at 0 by 0.
            if (!TextUtils.isEmpty(widthValue)) {
                importVideoWidth = Integer.parseInt(widthValue);
                importVideoHeight = Integer.parseInt(heightValue);
                importRotation = Integer.parseInt(rotationValue);
            }
            try {
                metadataRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            DebugLog.log("debug_log", "EditorActivity -->导入视频 importVideoWidth = " + importVideoWidth + "  importVideoHeight = " + importVideoHeight + "  importRotation = " + importRotation);
            // The shorter side decides. A 1920 by 1080 file gives min 1080, which is above 540, so
            // it is transcoded; 960 by 540 gives 540, which is not above 540, so it is imported as
            // is.
            if (Math.min(importVideoHeight, importVideoWidth) > 540) {
                DebugLog.log("debug_log", "EditorActivity --> 视频大于540p, 需转码");
                transcodeVideo(videoPath);
            } else {
                DebugLog.log("debug_log", "EditorActivity --> 视频小于540p, 无需转码直接导入");
                // A 90 or 270 degree rotation means the stored frames are sideways, so the output
                // size is swapped. A 720 by 480 file with rotation 90 is imported as 480 wide and
                // 720 high.
                if (importRotation == 270 || importRotation == 90) {
                    importVideoForEditor(videoPath, importVideoHeight, importVideoWidth);
                } else {
                    importVideoForEditor(videoPath, importVideoWidth, importVideoHeight);
                }
                // These keep the unswapped metadata values until initEditor overwrites them with
                // the player's size.
                videoWidth = importVideoWidth;
                videoHeight = importVideoHeight;
                rotation = importRotation;

                // importVideoRange leaves projectUri null when no configuration was generated, and
                // in that case no editor is built.
                if (projectUri != null) {
                    initEditor();
                }
            }
        } else {
            // Recorded projects arrive with a configuration path, the recording parameters and a
            // list of temporary files.
            String configPath = intent.getStringExtra("project_json_path");
            if (configPath != null) {
                projectUri = Uri.fromFile(new File(intent.getStringExtra("project_json_path")));
            }

            if (intent.getSerializableExtra("video_param") != null) {
                videoParam = (AliyunVideoParam) intent.getSerializableExtra("video_param");
            }

            tempFilePaths = intent.getStringArrayListExtra("temp_file_list");
            DebugLog.log("debug_log", "EditorActivity --> mUri = " + projectUri + "  mVideoParam = " + videoParam + " mTempFilePaths=" + tempFilePaths);
            // Defaults to 0 when the caller sets no record_rotation extra, and createEditorIntent
            // sets none.
            rotation = intent.getIntExtra("record_rotation", 0);
            // videoParam is dereferenced here, so this branch needs the video_param extra to have
            // been supplied.
            DebugLog.log("debug_log", "EditorActivity --> 录制视频宽高 width = " + videoParam.getOutputWidth() + " height = " + videoParam.getOutputHeight() + "  mRotation = " + rotation);
            initEditor();
        }
    }

    /**
     * Both write and read storage must be granted to proceed. Otherwise request code 1000 is
     * raised, and onRequestPermissionsResult repeats the subscription and font copy once write
     * access is granted.
     */
    private void checkPermissionsAndLoad() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pasterPresent.initSubscriptions();
            // The asset-to-storage font copy runs on its own thread so file I/O stays off the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    copyFontAsset();
                }
            }).start();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
        }
    }

    /**
     * Finds the views and registers five tool buttons with the effects panel: sticker, text,
     * filter, paint and crop. It also gives EffectsManager the preview and filter-state listeners;
     * setupListeners relies on these views being bound first.
     */
    private void bindViews() {
        rootLayout = (FrameLayout) findViewById(R.id.activity_editor);
        cancelButton = (TextView) findViewById(R.id.editor_cancel);
        copyResTip = (FrameLayout) findViewById(R.id.copy_res_tip);
        effectsPanel = new EffectsPanel();
        effectsPanel.addToolButton(findViewById(R.id.editor_overlay_sticker));
        effectsPanel.addToolButton(findViewById(R.id.editor_font_text));
        effectsPanel.addToolButton(findViewById(R.id.editor_filter));
        effectsPanel.addToolButton(findViewById(R.id.editor_paint_brush));
        effectsPanel.addToolButton(findViewById(R.id.editor_crop));
        effectsManager = new EffectsManager(this);
        effectsManager.setRefreshListener(previewListener);
        effectsManager.setFilterStateListener(filterStateListener);
        glSurfaceContainer = (FrameLayout) findViewById(R.id.glsurface_view);
        playSurface = (SurfaceView) findViewById(R.id.play_view);
        pasterContainer = (FrameLayout) findViewById(R.id.pasterView);
        nextButton = (ImageView) findViewById(R.id.editor_next);
        voiceToggle = (ImageView) findViewById(R.id.editor_voice_on_off);
        saveButton = (ImageView) findViewById(R.id.editor_save);
        sideTab = (LinearLayout) findViewById(R.id.editor_side_tab);
        durationText = (TextView) findViewById(R.id.editor_duration);
    }

    /**
     * EffectNameProvider receives the copy tip view along with the activity while it copies
     * resources on a worker thread.
     */
    private void copyResourcesInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EffectNameProvider.copyResources(EditorActivity.this, copyResTip);
            }
        }).start();
    }

    /**
     * Builds the editor for projectUri and binds it to playSurface, then creates the player and
     * paster manager and takes the video size from the player. It also points the thumbnail
     * fetcher at the same configuration and sizes the surface. projectUri must be non-null because
     * its path is read here. reinitEditor and the transcode callback call this method again for
     * new projects.
     */
    private void initEditor() {
        editor = AliyunEditorFactory.creatAliyunEditor(projectUri);
        editor.init(playSurface);
        playSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                DebugLog.log("debug_log", "EditorActivity -->initEditor() surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                DebugLog.log("debug_log", "EditorActivity -->initEditor() surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                DebugLog.log("debug_log", "EditorActivity -->initEditor() surfaceDestroyed");
            }
        });

        player = editor.createAliyunPlayer();
        pasterManager = editor.createPasterManager();
        // These player sizes replace whatever the import metadata or setVideoSize had stored, and
        // initGlSurface divides by videoWidth just below.
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        DebugLog.log("debug_log", "EditorActivity --> initEditor()  初始化编辑器  mUri = " + projectUri + "  mAliyunIEditor = " + editor + " mAliyunIPlayer = " + player + " mImport = " + importer);
        DebugLog.log("debug_log", "EditorActivity -->initEditor mAliyunIPlayer.getVideoWidth() = " + player.getVideoWidth() + "  mAliyunIPlayer.getVideoHeight() = " + player.getVideoHeight());
        thumbnailFetcher = com.aliyun.qupai.editor.a_2.a();
        thumbnailFetcher.fromConfigJson(projectUri.getPath());
        initGlSurface();

        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The cast binds to getDuration before the division, and the integer result is
                // truncated: 12,500,000 becomes 12, which is shown as text.
                int duration = (int) player.getDuration() / 1000000;
                durationText.setText(duration + "");
                DebugLog.log("debug_log", "EditorActivity --> onPrepared()  播放   mAliyunIPlayer.isPlaying() = " + player.isPlaying());
                // Prepare may be reported while playback is already running, so start is only
                // called when the player is idle.
                if (!player.isPlaying()) {
                    player.start();
                }
                // Once the player is prepared, paster positions are mapped onto the paster
                // container's current on-screen size.
                pasterManager.setDisplaySize(pasterContainer.getWidth(), pasterContainer.getHeight());
            }
        });
        player.setOnPlayCallbackListener(new OnPlayCallback() {
            @Override
            public void onPlayStarted() {
                DebugLog.log("debug_log", "EditorActivity 开播播放  onPlayStarted() ");
            }

            @Override
            public void onError(int i) {
                DebugLog.log("debug_log", "EditorActivity 播放错误  onError()  i = " + i);
            }

            @Override
            public void onSeekDone() {
                DebugLog.log("debug_log", "EditorActivity 拖动停止  onSeekDone()");
            }

            // Stopping and then starting on completion makes the preview loop continuously.
            @Override
            public void onPlayCompleted() {
                DebugLog.log("debug_log", "EditorActivity 播放完成  onPlayCompleted()");
                player.stop();
                player.start();
            }

            @Override
            public int onTextureIDCallback(int i, int i1, int i2) {
                // Returns 0 for every texture callback.
                return 0;
            }
        });
    }

    /**
     * A non-null player shows that initEditor ran before, so the old editor is destroyed before a
     * new one is built from the current projectUri. Without a projectUri nothing happens.
     */
    private void reinitEditor() {
        if (projectUri != null) {
            if (player != null) {
                editor.onDestroy();
            }

            initEditor();
        }
    }

    /**
     * An end of 0 makes importVideoRange add the whole file instead of a time range.
     */
    private Uri importVideoForEditor(String videoPath, int videoWidth, int outPutHeight) {
        return importVideoRange(videoPath, videoWidth, outPutHeight, 0, 0);
    }

    /**
     * Builds fresh video parameters with the given output size and creates a new import instance.
     * It adds the video and generates a project configuration, storing its path in projectUri as a
     * side effect. When the generated path is empty it returns null and leaves projectUri
     * unchanged.
     */
    private Uri importVideoRange(String videoPath, int videoWidth, int outPutHeight, long start, long end) {
        DebugLog.log("debug_log", "EditorActivity --> importVideoForEditor()  videoWidth = " + videoWidth + " outPutHeight = " + outPutHeight + " videoPath = " + videoPath);

        videoParam = new AliyunVideoParam.Builder()
                .gop(25)
                .frameRate(125)
                .videoQuality(VideoQuality.HD)
                .outputWidth(videoWidth)
                .outputHeight(outPutHeight)
                .build();

        importer = AliyunImportCreator.getImportInstance(this);
        importer.setVideoParam(videoParam);
        // With end at 0 the whole-file overload is used; any other end value adds only the
        // start-to-end range.
        if (end == 0) {
            importer.addVideo(videoPath, 0, AliyunDisplayMode.DEFAULT);
        } else {
            importer.addVideo(videoPath, start, end, 0, AliyunDisplayMode.DEFAULT);
        }

        String configPath = importer.generateProjectConfigure();
        if (TextUtils.isEmpty(configPath)) {
            return null;
        }

        projectUri = Uri.fromFile(new File(configPath));
        return projectUri;
    }

    /**
     * Sizes the surface to the full screen width and lets its height follow the video's aspect
     * ratio.
     */
    private void initGlSurface() {
        DebugLog.log("debug_log", "EditorActivity -->initGlSurfaceView videoWidth = " + videoWidth + "  videoHeight = " + videoHeight + "  rotation = " + rotation);
        applySurfaceWidth(screenWidth);
    }

    /**
     * The parameter shadows the field. It is the target on-screen width, while this.videoWidth and
     * this.videoHeight give the aspect ratio. Height is computed as videoHeight * width /
     * videoWidth in integer math: a 960 by 540 video at width 1920 gives 540 * 1920 / 960 = 1080.
     * Nothing is changed until a player exists.
     */
    private void applySurfaceWidth(int videoWidth) {
        if (player != null) {
            ViewGroup.LayoutParams layoutParams = glSurfaceContainer.getLayoutParams();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            params.topMargin = 0;
            params.gravity = Gravity.CENTER;
            params.width = videoWidth;
            DebugLog.log("debug_log", "EditorActivity -->intSurfaceViewParams  导入视频  videoWidth = " + this.videoWidth + "  videoHeight = " + videoHeight);
            if (this.videoWidth > this.videoHeight) {
                // Multiplying before dividing keeps precision in integer arithmetic.
                params.height = this.videoHeight * videoWidth / this.videoWidth;
            } else {
                params.height = this.videoHeight * videoWidth / this.videoWidth;
                // Only the portrait branch adds a centred top margin, and only while preview mode
                // is on; landscape keeps the top margin of 0 set above.
                if (inPreviewMode) {
                    applyCenteredTopMargin(params, params.height);
                }
            }
        }
    }

    /**
     * Places the surface midway in the space between the button bar and the filter strip. With a
     * screen height of 1080, a 120-pixel button bar, a 200-pixel filter strip and a 500-pixel
     * surface: (1080 - 120 - 200 - 500) / 2 + 120 = 250.
     */
    private void applyCenteredTopMargin(FrameLayout.LayoutParams params, int height) {
        params.gravity = Gravity.CENTER_HORIZONTAL;
        int filterHeight = getResources().getDimensionPixelSize(R.dimen.filter_item_view_height);
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.editor_button_root_height);
        previewTopMargin = (screenHeight - buttonHeight - filterHeight - height) / 2 + buttonHeight;
        params.topMargin = previewTopMargin;
    }

    /**
     * Syncs the filter dialog with the saved filter and sets the preview flag before resizing, so
     * applySurfaceWidth sees it. The surface is then scaled so the screen's aspect fits in the
     * height left after the filter strip, the button bar and a 5 dp gap.
     */
    private void enterPreviewMode() {
        if (effectsManager.getFilterDialog() != null) {
            effectsManager.getFilterDialog().setSelectedPos(appliedFilter != null ? appliedFilter.getId() : 0);
        }
        inPreviewMode = true;
        ViewGroup.LayoutParams layoutParams = glSurfaceContainer.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        params.gravity = Gravity.CENTER;
        int filterHeight = getResources().getDimensionPixelSize(R.dimen.filter_item_view_height);
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.editor_button_root_height);
        int previewHeight = DensityUtil.dip2px(this, 5.0F);
        previewTopMargin = previewHeight / 2 + buttonHeight;
        // On a 1920 by 1080 screen with a 200-pixel filter strip, a 120-pixel button bar and a
        // 10-pixel gap: (1080 - 200 - 120 - 10) * 1920 / 1080 = 1333 pixels wide.
        applySurfaceWidth((screenHeight - filterHeight - buttonHeight - previewHeight) * screenWidth / screenHeight);
    }

    /**
     * Guarded by the flag, so the repeated calls from showEditorControls leave the layout alone
     * when preview is already off. initGlSurface runs while the flag is still true.
     */
    private void exitPreviewMode() {
        if (inPreviewMode) {
            initGlSurface();
            inPreviewMode = false;
            previewTopMargin = 0;
        }
    }

    /**
     * Connects the effects panel, EffectsManager, the buttons and the paster touch handling back
     * to this activity; it needs the views from bindViews.
     */
    private void setupListeners() {
        effectsPanel.setListener(this);
        EffectsBinder binder = new EffectsBinder();
        binder.setManager(effectsManager);
        effectsPanel.setBinder(binder);
        controlManager = new EffectControlManager();
        effectsManager.setControlManager(controlManager);
        effectsManager.setEffectSelectListener(this);
        effectsManager.setToolbarListener(this);
        effectsManager.setControlListener(controlListener);
        nextButton.setOnClickListener(this);
        voiceToggle.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The touch listener returns true so the container takes the whole gesture.
        // GestureDetector then receives the down event it needs before it can report scrolls and
        // taps.
        final GestureDetector gestureDetector = new GestureDetector(this, new MyOnGestureListener());
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        };

        pasterContainer.setOnTouchListener(listener);
    }

    @Override
    public void onHideToolbarRequested() {
        hideEditorControls();
    }

    /**
     * Restoring the controls also leaves preview mode, which brings back the full-width surface.
     */
    @Override
    public void showEditorControls() {
        sideTab.setVisibility(View.VISIBLE);
        voiceToggle.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        exitPreviewMode();
    }

    public void hideEditorControls() {
        sideTab.setVisibility(View.GONE);
        voiceToggle.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Wraps the chosen effect's id and path in an EffectBean and dispatches on its page. Filters
     * preview at once, text and stickers become new pasters spanning the video, paint opens a
     * canvas, crop starts an export, and image opens the static-picture overlay.
     */
    @Override
    public void onEffectSelected(EditorEffect effect) {
        hasEffectApplied = true;
        EffectBean effectBean = new EffectBean();
        effectBean.setId(effect.id);
        effectBean.setPath(effect.getPath());
        switch (effect.page) {
            case FILTER_EFFECT:
                DebugLog.log("debug_log", "EditorActivity--> 滤镜  id = " + effect.id + "  path = " + effectBean.getPath());
                // The filter is shown at once but stays pending until the dialog reports save or
                // cancel.
                editor.applyFilter(effectBean);
                pendingFilter = effectBean;
                break;
            case FONT:
                DebugLog.log("debug_log", "EditorActivity--> 字幕");
                // This is the same external-storage path that copyFontAsset writes the font to.
                String fontPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Raleway-Medium.ttf";
                AliyunPasterController pasterController = pasterManager.addSubtitle(null, fontPath);
                DebugLog.log("debug_log", "EditorActivity mAliyunIPlayer.getCurrentPosition() = " + player.getCurrentPosition());
                // The subtitle spans the whole video, starting at 0 and lasting the player's full
                // duration.
                pasterController.setPasterDuration(player.getDuration());
                pasterController.setPasterStartTime(0);
                TextPasterEffect textEffect = addTextPaster(pasterController, false);
                // An unfinished effect being edited is reset before it is replaced, so only one
                // effect is in edit state.
                if (currentEditEffect != null && !currentEditEffect.isFinished()) {
                    currentEditEffect.resetPosition();
                }
                currentEditEffect = textEffect;

                currentEditEffect.onRelease();
                currentEditEffect.setListener(this);
                break;
            case OVERLAY:
                DebugLog.log("debug_log", "EditorActivity--> 贴纸");
                // The sticker gets the full video duration; no start time is set here.
                AliyunPasterController gifController = pasterManager.addPaster(effect.getPath());
                gifController.setPasterDuration(player.getDuration());
                GifPasterEffect gifEffect = addGifPaster(gifController);
                if (currentEditEffect != null && !currentEditEffect.isFinished()) {
                    currentEditEffect.resetPosition();
                }
                currentEditEffect = gifEffect;

                currentEditEffect.onRelease();
                break;
            case PAINT:
                DebugLog.log("debug_log", "EditorActivity--> 涂鸦");
                // The canvas controller is sized to the surface container. removeCanvas drops any
                // earlier canvas before the canvas is shown again.
                canvasController = editor.obtainCanvasController(this, glSurfaceContainer.getWidth(), glSurfaceContainer.getHeight());
                canvasController.removeCanvas();
                showCanvas(canvasController);
                break;

            case CROP:
                DebugLog.log("debug_log", "EditorActivity--> 裁剪");
                // The video is composed to a crop path first. When that finishes,
                // removeTextPasters opens the crop screen on the composed file.
                cropping = true;
                exportVideo(cropping);
                break;
            case IMAGE:
                String imagePath = effectBean.getPath();
                if (currentEditEffect != null && !currentEditEffect.isFinished()) {
                    currentEditEffect.resetPosition();
                }

                // The ViewStub is inflated only on first use. A ViewStub can be inflated once, so
                // later selections reuse staticPictureLayout.
                if (staticPictureLayout == null) {
                    inflateStaticPicture();
                }
                hideEditorControls();
                staticPictureLayout.setVisibility(View.VISIBLE);
                currentEditEffect = addImagePaster(imagePath);

                break;
        }
    }

    /**
     * Inflates the static-picture overlay and wires its confirm button. Confirm resets an
     * unfinished effect, clears any painted canvas path, hides the overlay and restores the
     * controls. The overlay gets its own gesture listener so the placed image can be dragged and
     * tapped like a paster.
     */
    private void inflateStaticPicture() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.static_picture_sure);
        staticPictureLayout = (FrameLayout) viewStub.inflate();
        staticPictureConfirm = (TextView) staticPictureLayout.findViewById(R.id.down_text);
        staticPictureConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentEditEffect != null) {
                    if (!currentEditEffect.isFinished()) {
                        currentEditEffect.resetPosition();
                        // The canvas controller is rebuilt at the surface container's current
                        // size, with the application context, before its path is checked.
                        canvasController = editor.obtainCanvasController(getApplicationContext(), glSurfaceContainer.getWidth(), glSurfaceContainer.getHeight());
                        if (canvasController.hasCanvasPath()) {
                            canvasController.removeCanvas();
                            canvasController.resetPaintCanvas();
                        }
                    }
                }
                staticPictureLayout.setVisibility(View.GONE);
                showEditorControls();
            }
        });

        staticPictureCancel = staticPictureLayout.findViewById(R.id.cancel_text);
        final GestureDetector gestureDetector = new GestureDetector(this, new MyOnGestureListener());
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        };

        staticPictureLayout.setOnTouchListener(listener);
    }

    /**
     * A view can have only one parent, and adding one that is still attached throws, so the canvas
     * is removed before being added full-size to the paster container.
     */
    private View showCanvas(AliyunICanvasController canvasController) {
        hideEditorControls();
        View canvasView = canvasController.getCanvas();
        pasterContainer.removeView(canvasView);
        pasterContainer.addView(canvasView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showCanvasEditor(canvasController);
        return canvasView;
    }

    /**
     * The paint menu view is created and added to the root layout only once. Later calls just show
     * it again, and it stays bound to the controller passed the first time.
     */
    private void showCanvasEditor(AliyunICanvasController canvasController) {
        canvasEditing = true;
        if (canvasEditView == null) {
            PaintMenuController controller = new PaintMenuController(canvasController);
            canvasEditView = controller.createView(this, getSupportFragmentManager());
            controller.setListener(canvasEditListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            canvasEditView.setLayoutParams(params);
            rootLayout.addView(canvasEditView);
        } else {
            canvasEditView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Requires showCanvasEditor to have run, since canvasEditView and canvasController are used
     * without null checks.
     */
    private void exitCanvasEdit() {
        canvasEditView.setVisibility(View.GONE);
        pasterContainer.removeView(canvasController.getCanvas());
        showEditorControls();
        canvasEditing = false;
    }

    /**
     * Unlike resumePlayback, this does not check player for null, so callers need the editor to be
     * initialised.
     */
    protected void pausePlayback() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    protected void resumePlayback() {
        if (player != null && !player.isPlaying()) {
            player.resume();
        }
    }

    /**
     * Inflates a text paster view, adds it to the paster container at full size and pairs it with
     * its controller. onEffectSelected passes false for forEdit.
     */
    private TextPasterEffect addTextPaster(AliyunPasterController controller, boolean forEdit) {
        AliyunPasterWithTextView pasterView = (AliyunPasterWithTextView) View.inflate(this, R.layout.qupai_paster_text, null);
        pasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return new TextPasterEffect(pasterView, controller, forEdit);
    }

    private GifPasterEffect addGifPaster(AliyunPasterController controller) {
        AliyunPasterWithImageView pasterView = (AliyunPasterWithImageView) View.inflate(this, R.layout.qupai_paster_gif, null);
        pasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return new GifPasterEffect(pasterView, controller);
    }

    /**
     * The image view goes into the static-picture overlay, not the paster container, at the play
     * surface's current size. The controller also receives the editor, both containers and the
     * player's video height.
     */
    private PasterImageController addImagePaster(String imagePath) {
        PasterImageLayout imageView = (PasterImageLayout) View.inflate(this, R.layout.layout_paster_image, null);
        staticPictureLayout.addView(imageView, playSurface.getWidth(), playSurface.getHeight());
        PasterImageController imageController = new PasterImageController(imageView, imagePath, editor, playSurface, staticPictureLayout, pasterContainer, this, player.getVideoHeight());
        return imageController;
    }

    /**
     * Next composes the video, requests a thumbnail and marks that export completion should return
     * the result. Save composes with a toast and without returning. Cancel asks for confirmation
     * only after an effect was applied.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor_voice_on_off:
                toggleVoice();
                break;
            case R.id.editor_save:
                saveVideo();
                break;
            case R.id.editor_next:
                DebugLog.log("debug_log", "EditorActivity -->onClick() 去朋友圈");
                exportVideo(false);
                requestThumbnail();
                // The flag is set after exportVideo has started composing, and onComplete reads it
                // when the compose ends.
                continueToMoments = true;
                break;
            case R.id.editor_cancel:
                DebugLog.log("debug_log", "EditorActivity --> onClick() 放弃编辑");
                if (hasEffectApplied) {
                    confirmDiscard();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * In paint mode, back discards the strokes and closes the menu. Otherwise it asks before
     * discarding applied effects, or cancels any export and transcode and leaves.
     */
    @Override
    public void onBackPressed() {
        if (canvasEditing) {
            canvasController.clear();
            exitCanvasEdit();
        } else {
            if (hasEffectApplied) {
                confirmDiscard();
            } else {
                if (editor != null) {
                    editor.getExporter().cancel();
                }
                // transcoder is always created in onCreate, so it can be cancelled here without a
                // null check.
                transcoder.cancel();
                finish();
            }
        }

    }

    /**
     * Yes dismisses the dialog and finishes the activity; cancel only dismisses it.
     */
    private void confirmDiscard() {
        DialogUtil.showTwoButtonDialog(this, null,
                getString(R.string.flow_edit_cancel),
                getString(R.string.common_button_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                },
                getString(R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The yy-MM-dd day string becomes part of every export file name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
    /**
     * Set only by saveVideo, and cleared once the success or failure toast has been shown.
     */
    private boolean showSaveToast = false;

    /**
     * Clears continueToMoments so a save that finishes keeps the user in the editor instead of
     * returning a result.
     */
    private void saveVideo() {
        showSaveToast = true;
        continueToMoments = false;
        exportVideo(false);
    }

    /**
     * Shows progress and picks an output path: DCIM, then the formatted day, an underscore, the
     * millisecond timestamp and .mp4. For crop it uses a crop folder under the package name, with
     * the name prefixed "crop" and ending ".mp4_crop". It then starts composing. The callbacks
     * choose between opening the crop screen, returning the file to the caller, or just toasting.
     */
    private void exportVideo(final boolean cropToFlow) {
        showProgressDialog();
        progressDialog.setProgress(0);
        progressDialog.show();
        final AliyunIExporter exporter = editor.getExporter();
        long timeMillis = System.currentTimeMillis();
        exportPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + dateFormat.format(timeMillis) + "_" + timeMillis + ".mp4";
        if (cropToFlow) {
            String cropDir = Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + "crop";
            File exportFile = new File(cropDir);
            // mkdirs creates any missing parents of the crop folder in one call.
            if (!exportFile.exists()) {
                exportFile.mkdirs();
            }

            exportPath = cropDir + File.separator + "crop" + dateFormat.format(timeMillis)
                    + "_" + timeMillis + ".mp4" + "_crop";
        }

        exporter.startCompose(exportPath, new OnComposeCallback() {
            @Override
            public void onError() {
                progressDialog.hide();
                if (showSaveToast) {
                    ToastUtil2.createToast(EditorActivity.this, getString(R.string.flow_videoToast_saveFailed));
                    showSaveToast = false;
                }

            }

            @Override
            public void onComplete() {
                progressDialog.hide();
                editedVideoPath = exportPath;
                // Playback is restarted after composing so the preview keeps running.
                player.start();
                if (cropToFlow) {
                    removeTextPasters();
                    DebugLog.log("debug_log", "EditorActivity -->去裁剪页 toCrop =" + cropToFlow);
                } else if (continueToMoments) {
                    // Temporary recording files are deleted only on the path that returns the
                    // result to the caller.
                    deleteTempFiles();
                    DebugLog.log("debug_log", "EditorActivity -->去朋友圈 toFlow =" + continueToMoments);
                    scanMediaFile();
                    // Types 1 and 2 return the file as editor_video_path. Type 3 returns crop_path
                    // plus the player's duration, and any other type stays in the editor.
                    if (editorType == 1 || editorType == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("editor_video_path", editedVideoPath);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (editorType == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("crop_path", editedVideoPath);
                        intent.putExtra("duration", player.getDuration());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }

                // This runs after either branch, so a save that completes toasts once and then
                // clears the flag.
                if (showSaveToast) {
                    ToastUtil2.createToast(EditorActivity.this, getString(R.string.flow_videoToast_saved));
                    showSaveToast = false;
                }

            }

            @Override
            public void onProgress(int progress) {
                progressDialog.setProgress(progress);
            }

            @Override
            public void onCancel() {

            }
        });

        // The edit effect is reset right after composing starts, so it leaves edit state during
        // the export.
        if (currentEditEffect != null) {
            currentEditEffect.resetPosition();
        }
    }

    private ProgressDialogView progressDialog;

    /**
     * The progress ViewStub is inflated on first use and the same view is reused afterwards.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            ViewStub progressStub = (ViewStub) findViewById(R.id.progress_dialog);
            progressDialog = (ProgressDialogView) progressStub.inflate();
        }
    }

    /**
     * A null list is skipped, as are paths with no file. The result of each delete is not checked.
     */
    private void deleteTempFiles() {
        if (tempFilePaths != null) {
            for (String path : tempFilePaths) {
                File temp = new File(path);
                if (temp.exists()) {
                    temp.delete();
                }
            }
        }
    }

    /**
     * Opens the crop screen on the composed file, then removes text paster views. The loop runs
     * backwards so removals do not shift children not yet visited: for [gif, text, text], index 2
     * and then index 1 are removed and index 0 is kept.
     */
    private void removeTextPasters() {
        cropVideo();
        for (int i = pasterContainer.getChildCount() - 1; i >= 0; i--) {
            View child = pasterContainer.getChildAt(i);
            if (child instanceof AliyunPasterWithTextView) {
                pasterContainer.removeView(child);
            }
        }
    }

    /**
     * Asks for one 60 by 60 thumbnail at time 0, using mediated crop and the LB scale mode. The
     * bitmap is stored in thumbnail when ready.
     */
    public void requestThumbnail() {
        int thumbWidth = 60;
        int thumbHeight = 60;
        thumbnailFetcher.setParameters(thumbWidth, thumbHeight, AliyunIThumbnailFetcher.CropMode.Mediate, ScaleMode.LB, 30);

        long[] time = {0};
        thumbnailFetcher.requestThumbnailImage(time, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(ShareableBitmap shareableBitmap, long l) {
                thumbnail = shareableBitmap.getData();
                if (thumbnail != null) {
                    DebugLog.log("debug_log", "EditorActivity --> 缩略图 width = " + thumbnail.getWidth() + " height = " + thumbnail.getHeight());
                }

            }

            @Override
            public void onError(int i) {

            }
        });
    }

    /**
     * Request code 1000 is the one onActivityResult treats as the crop result.
     */
    private void cropVideo() {
        AliyunVideoCrop.startForResult(this, 1000, editedVideoPath, 0);
    }

    /**
     * Tells the media scanner about the exported file so it is indexed with the device's media.
     */
    private void scanMediaFile() {
        MediaScannerConnection.scanFile(App.getAppContext(), new String[]{exportPath}, null, null);
    }

    private void toggleVoice() {
        // The tag is true while the audio is muted
        boolean muted = voiceToggle.getTag() != null ? (Boolean) voiceToggle.getTag() : false;
        if (muted) {
            voiceToggle.setTag(false);
            player.setAudioSilence(false);
            voiceToggle.setImageResource(R.drawable.icon_video_voiceon_editor);
        } else {
            voiceToggle.setTag(true);
            player.setAudioSilence(true);
            voiceToggle.setImageResource(R.drawable.icon_video_voiceoff_editor);
        }
    }

    /**
     * A non-null player shows the editor exists and can be resumed. If a crop was in progress, the
     * controls are brought back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            editor.onResume();
            player.resume();
            DebugLog.log("debug_log", "EditorActivity --> mAliyunIPlayer.resume()");
        }
        if (cropping) {
            showEditorControls();
        }
    }

    /**
     * Leaving the screen pauses playback and cancels any compose in progress. The progress view is
     * hidden so it does not stay on screen for a cancelled export.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            editor.onPause();
            player.pause();
            editor.getExporter().cancel();
            if (progressDialog != null) {
                progressDialog.hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            editor.onDestroy();
        }
        if (thumbnailFetcher != null) {
            thumbnailFetcher.release();
        }

        transcoder.release();
        pasterPresent.detach();
    }

    /**
     * Request code 1000 is the crop screen. On success its file replaces the edited video: the
     * size is read without changing rotation, a new project is imported at that size and the
     * editor is rebuilt. On cancel the controls are simply restored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                cropping = false;
                showEditorControls();
                // data is read unchecked, so the crop screen must supply an intent whenever it
                // returns RESULT_OK.
                String cropPath = data.getStringExtra("crop_path");
                long duration = data.getLongExtra("duration", 0);
                long startTime = data.getLongExtra("start_time", 0);
                int cropWidth = data.getIntExtra(AliyunVideoCrop.EXTRA_VIDEO_SIZE, 0);
                int cropHeight = data.getIntExtra(AliyunVideoCrop.EXTRA_VIDEO_SIZE, 0);
                if (!TextUtils.isEmpty(cropPath)) {
                    this.editedVideoPath = cropPath;
                    setVideoSize(editedVideoPath, false);
                    // importVideoForEditor updates projectUri before reinitEditor reads it, so
                    // this order must be kept.
                    importVideoForEditor(cropPath, this.videoWidth, this.videoHeight);
                    reinitEditor();
                    DebugLog.log("debug_log", "EditorActivity -->onActivityResult() 裁剪返回  videoWidth = " + cropWidth + " videoHeight = " + cropHeight);
                    DebugLog.log("debug_log", "EditorActivity -->onActivityResult() 获取裁剪返回视频的宽高  mVideoWidth = " + this.videoWidth +
                            " mVideoHeight = " + this.videoHeight);
                }
            }


        } else {
            if (requestCode == 1000) {
                DebugLog.log("debug_log", "EditorActivity --> onActivityResult  取消裁剪");
                cropping = false;
                showEditorControls();
            }
        }
    }

    /**
     * Queues one TranscodeResult describing the source file, asks for a 960 by 540 output and
     * shows progress. It then starts with HD quality and the LB scale mode; the listener set in
     * initTranscoder does the import when the output is ready.
     */
    private void transcodeVideo(final String videoPath) {
        DebugLog.log("debug_log", "EditorActivity --> 需要转码的视频地址filePath = " + videoPath);
        final TranscodeResult mVideoResult = new TranscodeResult();
        mVideoResult.filePath = videoPath;
        mVideoResult.mimeType = "video/mp4";
        mVideoResult.isSquare = false;
        mVideoResult.duration = 0;
        mVideoResult.title = "crop";
        mVideoResult.id = 0;
        // The add time is stored in seconds, since the millisecond clock is divided by 1000.
        mVideoResult.addTime = System.currentTimeMillis() / 1000;
        mVideoResult.thumbnailPath = "";
        //转码
        transcoder.addTask(mVideoResult);
        if (transcoder.taskCount() > 0) {
            transcoder.attach(EditorActivity.this);
            transcoder.setOutputSize(960, 540);
            showProgressDialog();
            progressDialog.setProgress(0);
            progressDialog.show();
            transcoder.start(null, VideoQuality.HD, ScaleMode.LB);
        }
    }


    /**
     * Creates the Transcoder and its listener. Errors and completion hide the progress view, and
     * progress updates it. When an output file is done, its size and rotation are read on the UI
     * thread, it is imported, and the surface is recreated before initEditor runs.
     */
    private void initTranscoder() {
        importer = AliyunImportCreator.getImportInstance(this);
        transcoder = new Transcoder();
        transcoder.attach(EditorActivity.this);
        transcoder.setListener(new Transcoder.TranscodeListener() {

            @Override
            public void onError(Throwable e, int index) {
                DebugLog.log("debug_log", "EditorActivity --> TransCallback  e = " + e);
                if (progressDialog != null) {
                    progressDialog.hide();
                }

            }

            @Override
            public void onProgress(int progress) {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onComplete(List<TranscodeResult> resultVideos) {
                DebugLog.log("debug_log", "EditorActivity --> TransCallback  onComplete resultVideos " + resultVideos);
                EditorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                    }
                });
            }

            @Override
            public void onTranscodeDone(final String outputPath, final int width, final int height, final int rotation) {
                EditorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("debug_log", "EditorActivity --> initTranscoder() 导入裁剪视频  outputPath = " + outputPath + "  outputWidth = " + width + " outputHeight = " + height);
                        // Passing true makes setVideoSize store the file's rotation too, and it
                        // also sets videoDuration, which is used as the import end just below.
                        EditorActivity.this.setVideoSize(outputPath, true);
                        EditorActivity.this.rotation = rotation;

                        // A videoDuration of 0 takes the whole-file path in importVideoRange, the
                        // same as importVideoForEditor.
                        importVideoRange(outputPath, EditorActivity.this.videoWidth, EditorActivity.this.videoHeight, 0, videoDuration);
                        // Removing the SurfaceView destroys its surface. Re-adding it on the next
                        // frame creates a fresh one before initEditor binds the new editor to it.
                        // Index 0 keeps it beneath its sibling views.
                        glSurfaceContainer.removeView(playSurface);
                        glSurfaceContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                glSurfaceContainer.addView(playSurface, 0);
                                // initEditor reads the projectUri that importVideoRange set a
                                // moment earlier.
                                initEditor();
                            }
                        });

                    }
                });

            }

            @Override
            public void onCancelComplete() {
                DebugLog.log("debug_log", "EditorActivity --> onCancelComplete");
            }
        });
    }

    // 获取导入、裁剪等生成的视频宽高
    private void setVideoSize(String path, boolean isFromResult) {
        // Reads width, height, rotation and duration, then releases the retriever before parsing.
        // Only the width is checked for emptiness. Duration comes back in milliseconds. Rotation
        // is stored only when isFromResult is true, so the crop path keeps the rotation it already
        // had.
        metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(path);
        String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String videoRotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            metadataRetriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(width)) {
            videoWidth = Integer.parseInt(width);
            videoHeight = Integer.parseInt(height);
            videoDuration = Long.parseLong(duration);
            if (isFromResult) {
                rotation = Integer.parseInt(videoRotation);
            }
        }
        DebugLog.log("debug_log", "EditorActivity -->setVideoSize()  mVideoWidth = " + videoWidth + " mVideoHeight = " + videoHeight + "  mRotation = " + rotation);
    }

    /**
     * Separates dragging the edited effect from tapping. onDown decides whether a drag may happen,
     * onScroll moves the effect by finger deltas, and onSingleTapConfirmed selects, releases or
     * starts editing pasters.
     */
    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        boolean shouldDrag = true;
        float lastX, lastY;

        @Override
        public boolean onDown(MotionEvent e) {
            DebugLog.log("debug_log", "EditorActivity --> MyOnGestureListener  onDown()");
            // A finished effect is dropped here so it cannot be dragged and a tap can select
            // another one.
            if (currentEditEffect != null && currentEditEffect.isFinished()) {
                currentEditEffect = null;
            }

            if (currentEditEffect != null) {
                // A drag is allowed only when the current effect is unfinished, contains the touch
                // point and is visible at the player's current position.
                shouldDrag = !currentEditEffect.isFinished() &&
                        currentEditEffect.contains(e.getX(), e.getY())
                        && currentEditEffect.isVisibleAt(player.getCurrentPosition());
            } else {
                shouldDrag = false;
            }

            // Zero marks "no previous point yet", so the first scroll event seeds the position
            // from the down event.
            lastX = 0;
            lastY = 0;

            return super.onDown(e);
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (shouldDrag) {
                // If the down was at (100, 200) and the first move at (110, 205), the effect moves
                // by (10, 5), and (110, 205) becomes the new reference point.
                if (lastX == 0 || lastY == 0) {
                    lastX = e1.getX();
                    lastY = e1.getY();
                }
                float x = e2.getX();
                float y = e2.getY();

                if (currentEditEffect != null) {
                    currentEditEffect.move(x - lastX, y - lastY);
                }

                lastX = e2.getX();
                lastY = e2.getY();
            }
            // Returning false leaves the detector's own scroll handling unaffected; the listener
            // on the view already consumes the event.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            DebugLog.log("debug_log", "EditorActivity --> MyOnGestureListener  onSingleTapConfirmed()  shouldDrag = " + shouldDrag);

            // Not dragging: paster views are checked in child order. The first one that is visible
            // now and contains the tap becomes current, and if it was finished, playback pauses
            // and editing starts. A non-matching paster that is visible and not current is reset,
            // and playback resumes.
            if (!shouldDrag) {
                // test paster region
                int childCount = pasterContainer.getChildCount();
                boolean outSide = true;
                for (int i = 0; i < childCount; ++i) {
                    // Children whose tag is null, such as views without a paster attached, are
                    // skipped by the check below.
                    PasterUi pasterUISimple = (PasterUi) pasterContainer.getChildAt(i).getTag();

                    if (pasterUISimple != null
                            && pasterUISimple.isVisibleAt(player.getCurrentPosition())
                            && pasterUISimple.contains(e.getX(), e.getY())) {
                        DebugLog.log("debug_log", "EditorActivity --> pasterUISimple.isVisibleInTime(mAliyunIPlayer.getCurrentPosition())  = " + pasterUISimple.isVisibleAt(player.getCurrentPosition()));
                        DebugLog.log("debug_log", "EditorActivity --> pasterUISimple.contains(e.getX(), e.getY()) = " + pasterUISimple.contains(e.getX(), e.getY()));
                        if ((pasterUISimple.isVisibleAt(player.getCurrentPosition()))
                                && pasterUISimple.contains(e.getX(), e.getY())
                                ) {
                            DebugLog.log("debug_log", "EditorActivity --> pasterUISimple.isVisibleInTime ");
                            if (currentEditEffect != null && (currentEditEffect != pasterUISimple) && !currentEditEffect.isFinished()) {
                                DebugLog.log("debug_log", "EditorActivity --> mCurrentEditEffect.editTimeCompleted()");
                                currentEditEffect.resetPosition();
                            }
                            currentEditEffect = pasterUISimple;
                            if (pasterUISimple.isFinished()) {
                                DebugLog.log("debug_log", "EditorActivity --> pasterUISimple.isFinished() = " + pasterUISimple.isFinished());
                                pausePlayback();
                                pasterUISimple.startEditing();
                            }
                            outSide = false;
                            break;
                        }
                        DebugLog.log("debug_log", "EditorActivity --> 点击贴纸之外 ");
                        if (currentEditEffect != pasterUISimple
                                && pasterUISimple.isVisibleAt(player.getCurrentPosition())) {
                            pasterUISimple.resetPosition();
                            resumePlayback();
                        }
                    }
                }

                // A tap that hits no paster resumes playback. An image controller is left as it
                // is; any other unfinished effect is reset and a painted canvas path is cleared.
                if (outSide) {
                    DebugLog.log("debug_log", "EditorActivity -->  outSide = " + outSide);
                    resumePlayback();
                    if (currentEditEffect instanceof PasterImageController) {
                        return super.onSingleTapConfirmed(e);
                    }
                    if (currentEditEffect != null && (!currentEditEffect.isFinished())) {
                        DebugLog.log("debug_log", "EditorActivity -->  mCurrentEditEffect != null && !mCurrentEditEffect.isEditCompleted()");
                        currentEditEffect.resetPosition();
                        canvasController = editor.obtainCanvasController(getApplicationContext(), glSurfaceContainer.getWidth(), glSurfaceContainer.getHeight());
                        if (canvasController.hasCanvasPath()) {
                            canvasController.removeCanvas();
                            canvasController.resetPaintCanvas();
                        }
                    }

                }
            } else {
                // Dragging was allowed, meaning the tap landed on the unfinished current effect,
                // so playback pauses and the effect keeps reporting to this activity.
                pausePlayback();
                if (currentEditEffect != null) {
                    currentEditEffect.setListener(EditorActivity.this);
                    DebugLog.log("debug_log", "EditorActivity -->  mCurrentEditEffect.editTimeStart()");
                }

            }
            return super.onSingleTapConfirmed(e);
        }
    }


    @Override
    public void onPasterSuccess() {
        DebugLog.log("debug_log", "EditorActivity -->  获取贴纸成功");
    }

    /**
     * Counts paster reload attempts after failures.
     */
    private int retryCount = 0;

    @Override
    public void onPasterFail() {
        DebugLog.log("debug_log", "EditorActivity -->  获取贴纸失败 重新获取");
        // Retries while the count is 0 to 3, so at most four reloads happen before failures are
        // only logged.
        if (retryCount <= 3) {
            pasterPresent.initSubscriptions();
            retryCount++;
        }
    }

    /**
     * Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the order requested,
     * and it triggers the same paster and font work as an already-granted start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //申请WRITE_EXTERNAL_STORAGE权限
        if (requestCode == 1000 && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pasterPresent.initSubscriptions();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    copyFontAsset();
                }
            }).start();
        }
    }

    /**
     * Copies the bundled font to the root of external storage, where text pasters read it. An
     * empty file is created first and filled only while its length is 0, so an existing non-empty
     * copy is left as it is. The copy uses a 1024-byte buffer, and read returns -1 at the end,
     * which stops the loop.
     */
    private void copyFontAsset() {
        AssetManager am = getAssets();
        InputStream stream = null;
        FileOutputStream outputStream = null;
        try {
            stream = am.open("fonts/Raleway-Medium.ttf");
            String fontPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Raleway-Medium.ttf";
            File fontFile = new File(fontPath);
            if (!fontFile.exists()) {
                fontFile.createNewFile();
            }
            if (fontFile.length() <= 0) {
                outputStream = new FileOutputStream(fontFile);
                byte[] bytes = new byte[1024];
                int byteCount = stream.read(bytes);
                while (byteCount > 0) {
                    outputStream.write(bytes, 0, byteCount);
                    byteCount = stream.read(bytes);
                }

                outputStream.flush();
                stream.close();
                outputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Skips null and logs an IOException from close instead of throwing, so the finally block can
     * close both streams in turn.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
