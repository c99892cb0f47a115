/*
 * Wraps an image overlay in a PasterImageLayout that the user can drag, scale and rotate, then
 * turns its final state into a bitmap subtitle on the editor's paster renderer. The constructor
 * decodes the image and loads it into the ImageView. It also wires a transform handle, whose drags
 * scale and rotate the content and update running totals, and two cancel buttons that dismiss the
 * layout. move shifts the content and the tracked center together. On its first call,
 * resetPosition hides the layout and calls addSubtitle. That builds the bitmap through
 * renderBitmap from the summed rotation and a scale taken from the content's half-size before and
 * after dragging, and places it at center.
 */
package com.obvolio.obvolioTV.editor.paster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.common.utils.DensityUtil;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterRender;
import com.aliyun.struct.effect.EffectText;
import com.bumptech.glide.Glide;
import com.obvolio.obvolioTV.DebugLog;
import com.obvolio.radar.tv.R;
import com.obvolio.obvolioTV.editor.effects.ToolbarListener;
import com.obvolio.obvolioTV.editor.widget.PasterImageLayout;

public class PasterImageController implements PasterInteractor {

    private Context context;
    private FrameLayout contentLayout;

    /**
     * Window-space middle of the image view, with the Y value shifted; updateCenter sets it after
     * layout, move shifts it, and addSubtitle uses it as the subtitle position.
     */
    float[] center = new float[2];

    private PasterImageLayout layout;
    private AliyunPasterRender renderer;
    private Bitmap renderedBitmap;
    private boolean finished;
    private boolean centered = false;
    private ToolbarListener listener;
    private String imagePath;
    /**
     * While true, the next press on the transform handle records the content's starting half-size;
     * it is cleared on the first move or release and set again by resetPosition.
     */
    private boolean firstTouch = true;
    /**
     * Product of the per-move scale factors; totalRotation is the sum of the per-move angles in
     * radians, and only the rotation feeds renderBitmap.
     */
    private float totalScale = 1;
    private float totalRotation = 0;


    private AliyunIEditor editor;
    private SurfaceView surfaceView;
    private EffectText effectText;

    /**
     * initialDx/initialDy hold the content's half-size at the first touch and currentDx/currentDy
     * hold it at the last release; calculateFinalScale uses the ratio of their lengths.
     */
    private float initialDx;
    private float initialDy;
    private int screenHeight;
    private int heightDiff;
    private int containerHeight;
    private float currentDx;
    private float currentDy;
    private Bitmap sourceBitmap;
    private ImageView imageView;

    public PasterImageController(PasterImageLayout pasterEditLayout, String imagePath, AliyunIEditor
            aliyunIEditor, SurfaceView surfaceView, FrameLayout root, FrameLayout container, ToolbarListener listener, int videoHeight) {
        this.listener = listener;
        this.layout = pasterEditLayout;
        this.context = this.layout.getContext();
        this.imagePath = imagePath;
        this.editor = aliyunIEditor;
        this.surfaceView = surfaceView;
        // Decoded synchronously and used only as the source for renderBitmap, while Glide loads
        // the copy that is shown on screen.
        this.sourceBitmap = BitmapFactory.decodeFile(imagePath);
        imageView = (ImageView) this.layout.findViewById(R.id.paster_image_view);
        // Posting defers updateCenter until the image view has been laid out, so its size and
        // window location are real rather than zero.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                updateCenter();
            }
        });
        screenHeight = pasterEditLayout.getContext().getResources().getDisplayMetrics().heightPixels;
        // getHeight returns 0 if the container has not been laid out yet, in which case heightDiff
        // becomes the full screen height.
        containerHeight = container.getHeight();
        heightDiff = screenHeight - containerHeight;
        DebugLog.log("debug_log", "ImageMarkView --> mScreenHeight = " + screenHeight + "  mPasterContainerHeight = " + containerHeight + "  diff/2 = " + (heightDiff / 2) + "  videoHeight = " + videoHeight);
        contentLayout = (FrameLayout) pasterEditLayout.getContentView();
        // Content size is 10dp converted to pixels plus 280 pixels on each side, so at density 3
        // it is 30 + 280 = 310.
        this.layout.setContentWidth(DensityUtil.dip2px(context, 10) + 280);
        this.layout.setContentHeight(DensityUtil.dip2px(context, 10) + 280);
        DebugLog.log("debug_log", " -->  pasterImageLayout 宽度 =  " + (DensityUtil.dip2px(context, 10) + 280) + " 高度 = " + (DensityUtil.dip2px(context, 10) + 280));
        loadImage();

        View transformButton = findChildView(R.id.qupai_btn_edit_overlay_transform);
        if (transformButton != null) {
            transformButton.setOnTouchListener(new View.OnTouchListener() {
                private float lastX;
                private float lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Adding the handle's left and top puts the touch point in the
                            // parent's coordinates, the same space as the content view's left and
                            // top used in scaleAndRotate.
                            lastX = v.getLeft() + event.getX();
                            lastY = v.getTop() + event.getY();
                            if (firstTouch) {
                                totalRotation = 0;
                                totalRotation = 0;
                                View transformSiv = PasterImageController.this.layout.getContentView();
                                // This half-size is the baseline that calculateFinalScale divides
                                // by.
                                initialDx = transformSiv.getWidth() / 2;
                                initialDy = transformSiv.getHeight() / 2;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float newX = v.getLeft() + event.getX();
                            float newY = v.getTop() + event.getY();

                            scaleAndRotate(newX, newY);
                            firstTouch = false;
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            firstTouch = false;
                            View transformSiv = PasterImageController.this.layout.getContentView();
                            // Half-size after the gesture; calculateFinalScale compares it with
                            // the baseline taken at the first touch.
                            currentDx = transformSiv.getWidth() / 2;
                            currentDy = transformSiv.getHeight() / 2;
                            break;
                    }
                    return true;
                }

                // Measures the handle's old and new positions relative to the content center: the
                // ratio of distances gives the scale and the difference of the atan2 angles gives
                // the rotation. With center (100,100), last (150,100) and new (100,200), the
                // distances are 50 and 100, so scale is 2, and the angles are 0 and π/2, so rot ≈
                // 1.571.
                private void scaleAndRotate(float nX, float nY) {
                    View transformSiv = PasterImageController.this.layout.getContentView();
                    float cX = transformSiv.getLeft() + transformSiv.getWidth() / 2;
                    float cY = transformSiv.getTop() + transformSiv.getHeight() / 2;

                    final float oDx = lastX - cX;
                    final float oDy = lastY - cY;
                    final float nDx = nX - cX;
                    final float nDy = nY - cY;

                    final float nDist = PointF.length(nDx, nDy);
                    final float oDist = PointF.length(oDx, oDy);
                    final float scale = nDist / oDist;

                    final double nRad = Math.atan2(nDy, nDx);
                    final double oRad = Math.atan2(oDy, oDx);
                    final float rot = (float) (nRad - oRad);

                    // A zero old distance, with the handle exactly at the center, yields an
                    // infinite or NaN scale; lastX and lastY stay unchanged, so the next move
                    // measures from the same point.
                    if (Float.isInfinite(scale) || Float.isNaN(scale)
                            || Float.isInfinite(rot) || Float.isNaN(rot)) {
                        return;
                    }

                    lastX = nX;
                    lastY = nY;

                    // Scale and rotation are passed as increments relative to the previous move,
                    // not as absolute values.
                    PasterImageController.this.layout.scaleContent(scale, scale);
                    PasterImageController.this.layout.rotateContent(rot);

                    totalScale *= scale;
                    totalRotation += rot;
                    DebugLog.log("debug", "  totalScale = " + totalScale);
                }
            });
        }

        View delButton = layout.findViewById(R.id.qupai_btn_edit_overlay_cancel);
        if (delButton != null) {
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        root.findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasterImageController.this.dismiss();
            }
        });
    }


    /**
     * Window location plus half the view size gives its middle, and half of heightDiff is
     * subtracted from Y using integer division; for location y 400, height 300 and heightDiff 200
     * the result is 400 + 150 − 100 = 450.
     */
    private void updateCenter() {

        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();


        int[] location = new int[2];
        imageView.getLocationInWindow(location);
        center[0] = location[0] + viewWidth / 2;
        //减去屏幕高度与容器高度之差的一半
        center[1] = location[1] + viewHeight / 2 - heightDiff / 2;
        DebugLog.log("debug_log", "ImageMarkView --> setCenter() location[0] = " + location[0] + "  location[1] = " + location[1]);
    }

    /**
     * 渲染Bitmap
     * 获取旋转 以及 缩放后的 bitmap对象
     */
    public Bitmap renderBitmap() {
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
            renderedBitmap = null;
        }
        // preScale followed by preRotate gives scale × rotate, so points are rotated first and
        // then scaled; createBitmap sizes the output to the bounding box of the transformed
        // source.
        Matrix m = new Matrix();
        final float mScale = calculateFinalScale();
        m.preScale(mScale, mScale);
        // totalRotation is in radians, but Matrix.preRotate takes degrees.
        float degree = (float) Math.toDegrees(totalRotation);

        m.preRotate(degree);

        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, false);
        DebugLog.log("debug_log", "ImageMarkView -->  degree = " + degree + " RotationDeg = " + (float) (degree / Math.PI * 180.0) + " totalScale = " + totalScale + "  originBitmap.getWidth() = " + sourceBitmap.getWidth() + " newBitmap.getwidth() =" + newBitmap.getWidth());
        return newBitmap;
    }


    /**
     * Ratio of the content's half-diagonal at the last release to its half-diagonal at the first
     * touch: 155,155 at the start and 310,310 at the end gives 2. When the baseline is zero, as
     * before any touch, 0/0 is NaN and 1 is returned.
     */
    private float calculateFinalScale() {
        DebugLog.log("debug_log", "ImageMarkView  --> calculateFinalScale()  dx0 = " + initialDx + " dy0 = " + initialDy + " dx = " + currentDx + " dy = " + currentDy);
        final float pDist = PointF.length(currentDx, currentDy);
        final float qDist = PointF.length(initialDx, initialDy);
        float scale = pDist / qDist;
        if (Float.isInfinite(scale) || Float.isNaN(scale)) {
            return 1;
        }
        return scale;
    }

    /**
     * Sets finished so isFinished reports true, detaches the layout from its parent and hides that
     * parent, then asks the listener to show the editor controls again.
     */
    private void dismiss() {
        finished = true;
        ViewParent parent = layout.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(layout);
            ((ViewGroup) parent).setVisibility(View.GONE);

        }

        if (listener != null) {
            listener.showEditorControls();
        }
    }

    @Override
    public void move(float dx, float dy) {
        this.layout.moveContent(dx, dy);
        DebugLog.log("debug_log", "ImageMarkView  --> setCenter() 移动的距离 dx = " + dx + " dy = " + dy);
        // The center moves by the same amount as the content, so the subtitle lands where the
        // content was dragged.
        center[0] += dx;
        center[1] += dy;
    }

    private View findChildView(int id) {
        return layout.findViewById(id);
    }


    protected void loadImage() {
        Glide.with(context).load(imagePath).into(imageView);


    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    /**
     * Reports not moving for every call.
     */
    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public void setListener(ToolbarListener listener) {

    }

    @Override
    public void resetPosition() {
        // The centered flag makes the render step run once; later calls do nothing.
        if (!centered) {
            applyToRender(editor, surfaceView);
            centered = true;
            firstTouch = true;
        }
    }

    /**
     * 将bitmap添加到 render中
     */
    public void applyToRender(AliyunIEditor aliyunIEditor, SurfaceView surfaceView) {
        // The editable layout is hidden so that only the rendered copy remains visible.
        layout.setVisibility(View.GONE);
        addSubtitle(aliyunIEditor, surfaceView);
    }


    private void addSubtitle(AliyunIEditor aliyunIEditor, SurfaceView surfaceView) {
        renderer = aliyunIEditor.getPasterRender();
        Bitmap bitmap = renderBitmap();
        if (bitmap != null) {
            // EffectText carries the bitmap size and its position, taken from center and truncated
            // to int; if the renderer is null the bitmap is built but not added.
            effectText = new EffectText(null);
            effectText.width = bitmap.getWidth();
            effectText.height = bitmap.getHeight();
            DebugLog.log("debug_log", "ImageMarkView degree  effectText.width = " + effectText.width);
            effectText.x = (int) (center[0]);
            effectText.y = (int) (center[1]);
            DebugLog.log("debug_log", "ImageMarkView -->setCenter() effectText.x = " + effectText.x + "  center1[1] = " + effectText.y);
            if (renderer != null) {
                renderer.addSubtitle(bitmap, effectText);
            }
        }
    }

    @Override
    public boolean isVisibleAt(long timeMills) {

        return true;
    }

    @Override
    public void onRelease() {

    }

    /**
     * Hit test against the content view's left, top, right and bottom in its parent's coordinates,
     * with edges counted as inside.
     */
    @Override
    public boolean contains(float x, float y) {
        int left = layout.getContentView().getLeft();
        int top = layout.getContentView().getTop();
        int right = layout.getContentView().getRight();
        int bottom = layout.getContentView().getBottom();

        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
