package com.norveza.danmuku.core.layout;

import com.norveza.danmuku.model.Danmaku;

import java.util.List;

/**
 * Lines of equal height from the top; a line is free once the last danmaku on it has fully
 * entered the screen (plus a gap). New danmaku start at the right edge.
 */
public class DefaultDanmakuLayoutStrategy implements DanmakuLayoutStrategy {

    private static final int LINE_COUNT = 3;
    private static final int GAP = 40;

    private int width;
    private int height;

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean place(Danmaku danmaku, List<Danmaku> onScreen) {
        int lineHeight = Math.max(danmaku.height, height > 0 ? height / LINE_COUNT : danmaku.height);
        for (int line = 0; line < LINE_COUNT; line++) {
            boolean free = true;
            for (Danmaku d : onScreen) {
                if (d.line == line && d.x + d.width + GAP > width) {
                    free = false;
                    break;
                }
            }
            if (free) {
                danmaku.line = line;
                danmaku.x = width + danmaku.marginLeft;
                danmaku.y = line * lineHeight;
                return true;
            }
        }
        return false;
    }
}
