/*
 * Ties each added button to the page at its add position in PAGES. A click first asks the listener
 * to hide the toolbar, then passes the page to the binder. A button added after the fifth does
 * nothing when clicked.
 */
package com.obvolio.obvolioTV.editor.effects;

import android.view.View;

import com.obvolio.obvolioTV.editor.effects.control.UIEditorPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's side panel. Tool buttons are added in this order: stickers, caption, filter,
 * paint, crop; a tap hides the editor's controls and opens that tool.
 */
public class EffectsPanel {

    /**
     * Order matters: the button added at index i opens PAGES[i]; for example, the third button
     * added opens FILTER_EFFECT.
     */
    private static final UIEditorPage[] PAGES = {
            UIEditorPage.OVERLAY, UIEditorPage.FONT, UIEditorPage.FILTER_EFFECT, UIEditorPage.PAINT, UIEditorPage.CROP
    };

    private final List<View> buttons = new ArrayList<>();
    private EffectPanelListener listener;
    private EffectsBinder binder;

    public void addToolButton(View button) {
        if (button == null) {
            return;
        }
        // The index is captured when the button is added; a null button is skipped and takes no
        // slot.
        final int index = buttons.size();
        buttons.add(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index >= PAGES.length) {
                    return;
                }
                if (listener != null) {
                    listener.onHideToolbarRequested();
                }
                if (binder != null) {
                    binder.bind(PAGES[index]);
                }
            }
        });
    }

    public void setListener(EffectPanelListener listener) {
        this.listener = listener;
    }

    public void setBinder(EffectsBinder binder) {
        this.binder = binder;
    }
}
