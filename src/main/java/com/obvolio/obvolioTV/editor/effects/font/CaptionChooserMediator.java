package com.obvolio.obvolioTV.editor.effects.font;

import com.obvolio.obvolioTV.editor.effects.paint.ColorAdapter;

/**
 * Keeps the caption colour the user picks in the colour pages, so the pages open on it again.
 */
public class CaptionChooserMediator implements ColorAdapter.ColorChangeListener {
    private int currentColor = 0xffffffff;

    public int getCurrentColor() {
        return currentColor;
    }

    @Override
    public void onColorChanged(int position, int color) {
        currentColor = color;
    }
}
