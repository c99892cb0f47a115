/*
 * Connects a DanmakuView to a layout strategy, a renderer and shared resources. The constructor
 * builds the defaults, prepare sizes the strategy and renderer from the first canvas, and start,
 * addDanmaku and draw pass their work on to the renderer. prepare must run before the first draw,
 * because it is the only place the strategy reaches the renderer. After release the renderer is
 * gone, so findAt and getCount return null and zero.
 */
package com.norveza.danmuku.core;

import android.graphics.Canvas;
import android.view.View;

import com.norveza.danmuku.core.layout.DanmakuLayoutStrategy;
import com.norveza.danmuku.core.layout.DefaultDanmakuLayoutStrategy;
import com.norveza.danmuku.core.resource.DanmakuResources;
import com.norveza.danmuku.model.Danmaku;
import com.norveza.danmuku.model.render.DanmakuRenderer;
import com.norveza.danmuku.view.DanmakuView;

public final class DanmakuController {

    private DanmakuLayoutStrategy layoutStrategy;
    private DanmakuRenderer renderer;
    private DanmakuResources resources;
    private boolean initialized = false;

    /**
     * The fields are still null when the constructor runs, so every default is created; the view
     * must be a DanmakuView, or the cast throws ClassCastException.
     */
    public DanmakuController(View view) {
        // add layout strategy
        if (layoutStrategy == null) {
            layoutStrategy = new DefaultDanmakuLayoutStrategy();
        }

        // add renderer
        if (renderer == null) {
            renderer = new DanmakuRenderer(view.getContext(), (DanmakuView) view);
        }

        // add resources
        if (resources == null) {
            resources = new DanmakuResources(view.getContext());
        }
        renderer.setResources(resources);
    }

    /**
     * 可替换外部弹幕的摆放策略
     *
     * @param layoutStrategy {@link com.norveza.danmuku.core.layout.DanmakuLayoutStrategy}
     */
    public void setLayoutStrategy(DanmakuLayoutStrategy layoutStrategy) {
        // Null is ignored, so the current strategy stays. A strategy set after prepare has run
        // never reaches the renderer, because prepare acts only once.
        if (layoutStrategy != null) {
            this.layoutStrategy = layoutStrategy;
        }
    }

    /**
     * 开始绘制弹幕
     */
    public void start() {
        renderer.start();
    }

    /**
     * 添加一枚弹幕
     *
     * @param type    弹幕的类型
     * @param danmaku {@link com.norveza.danmuku.model.Danmaku}
     */
    public void addDanmaku(int type, Danmaku danmaku) {
        renderer.addDanmaku(type, danmaku);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 首次调用时根据画布尺寸初始化摆放策略和渲染器
     *
     * @param canvas 画布
     */
    public void prepare(Canvas canvas) {
        // Acts only on the first call; a later change in canvas size is not applied.
        if (!initialized) {
            layoutStrategy.setWidth(canvas.getWidth());
            renderer.setLayoutStrategy(layoutStrategy);
            renderer.setSize(canvas.getWidth(), canvas.getHeight());
            initialized = true;
        }
    }

    public void draw(Canvas canvas) {
        renderer.draw(canvas);
    }

    /** The danmaku on screen at a point, or null. */
    public Danmaku findAt(float x, float y) {
        return renderer == null ? null : renderer.findAt(x, y);
    }

    /** The danmaku waiting for a free line and those on screen. */
    public int getCount() {
        // Adds both lists, e.g. 3 waiting and 5 on screen give 8.
        return renderer == null ? 0 : renderer.getWaiting().size() + renderer.getOnScreen().size();
    }

    public void release() {
        if (renderer != null) {
            renderer.release();
            // Nulling the renderer makes findAt and getCount fall back to null and zero.
            renderer = null;
        }
        if (resources != null) {
            resources.release();
        }
    }

}
