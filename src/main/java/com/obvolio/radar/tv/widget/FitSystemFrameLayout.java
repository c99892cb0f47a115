/*
 * FrameLayout that hands system-inset and size-change events to optional listeners instead of
 * applying insets as padding itself. On the legacy path, fitSystemWindows passes the inset Rect on
 * and returns false. On the API 20+ path, onApplyWindowInsets skips the default handling, notifies
 * the listener and returns an equal copy, leaving the insets unconsumed. onSizeChanged notifies
 * after the default handling. Each listener has one slot, and setting a new one replaces the old.
 */
package com.obvolio.radar.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.util.LogUtil;

/**
 * 可以填充系统时间栏目的FrameLayout
 */
public class FitSystemFrameLayout extends FrameLayout{

    /**
     * Null means no callback; each setter replaces the previous listener.
     */
    private FitSystemWindowsListener fitSystemWindowsListener;
    private ApplyWindowInsetsListener applyWindowInsetsListener;
    private SizeChangedListener sizeChangedListener;

    public FitSystemFrameLayout(Context context) {
        super(context);
    }

    public FitSystemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitSystemFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 接口{@link FitSystemWindowsListener}用来让子类View处理自己的padding
     * @param insets              空间外围边衬区属性对象
     * @return 始终为false
     *
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if(fitSystemWindowsListener != null){
            // The listener gets the framework's Rect object itself, not a copy.
            fitSystemWindowsListener.onFitSystemWindows(insets);
        }
        // False reports the insets as not consumed, so dispatch carries on to other views.
        return false;
    }

    /**
     * 底层窗口已经更新时被调用
     * @param insets Current windows insets
     * @return 传入insets的副本
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        LogUtil.log("FitSystemFrameLayout", "window insets onApplyWindowInsets: "+insets.toString());
        // super is not called, so no default padding is applied. The listener sees the original
        // insets, and the returned copy passes them on unchanged.
        WindowInsets insets2 = new WindowInsets(insets);
        if(applyWindowInsetsListener != null){
            applyWindowInsetsListener.onWindowInsetsApplied(this, insets);
        }
        return insets2;
    }

    /**
     * 与onApplyWindowInsets同级，API 20 新增api
     * @param insets current windows insets to apply
     */
    @TargetApi(20)
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // Only delegates to the default dispatch.
        return super.dispatchApplyWindowInsets(insets);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fires after the default handling on every size change, including the first layout, where
        // oldw and oldh are 0.
        if(sizeChangedListener != null){
            sizeChangedListener.onLayoutSizeChanged(w,h, oldw, oldh);
        }
    }

    public FitSystemWindowsListener getFitSystemWindowsListener() {
        return fitSystemWindowsListener;
    }

    public void setFitSystemWindowsListener(FitSystemWindowsListener fitSystemWindowsListener) {
        this.fitSystemWindowsListener = fitSystemWindowsListener;
    }

    public ApplyWindowInsetsListener getApplyWindowInsetsListener() {
        return applyWindowInsetsListener;
    }

    /**
     * Marked API 20 because WindowInsets exists only from that level.
     */
    @TargetApi(20)
    public void setApplyWindowInsetsListener(ApplyWindowInsetsListener applyWindowInsetsListener) {
        this.applyWindowInsetsListener = applyWindowInsetsListener;
    }

    public SizeChangedListener getSizeChangedListener() {
        return sizeChangedListener;
    }

    public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    /**
     * Receives the legacy inset Rect; the layout applies no padding itself.
     */
    public interface FitSystemWindowsListener{
        void onFitSystemWindows(Rect insets);
    }

    /**
     * Receives this layout and the unmodified insets.
     */
    public interface ApplyWindowInsetsListener{
        void onWindowInsetsApplied(View v, WindowInsets insets);
    }

    /**
     * Receives the new and previous sizes in pixels.
     */
    public interface SizeChangedListener{
        void onLayoutSizeChanged(int w, int h, int oldw, int oldh);
    }

}
