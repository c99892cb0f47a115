package com.norveza.danmuku.core.layout;

import com.norveza.danmuku.model.Danmaku;

import java.util.List;

/**
 * Where danmaku go on screen: which line a new one takes, or that none is free yet.
 */
public interface DanmakuLayoutStrategy {

    void setWidth(int width);

    void setHeight(int height);

    /**
     * Places the danmaku on a free line (sets its line, x and y); false when every line is still
     * taken by the danmaku on screen.
     */
    boolean place(Danmaku danmaku, List<Danmaku> onScreen);
}
