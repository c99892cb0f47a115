package com.obvolio.obvolioTV.editor.effects;

import com.obvolio.obvolioTV.editor.effects.control.UIEditorPage;

/**
 * Joins the side panel's tool buttons to the effects manager that opens the tools.
 */
public class EffectsBinder {
    private EffectsManager manager;

    public void setManager(EffectsManager manager) {
        this.manager = manager;
    }

    public void bind(UIEditorPage page) {
        if (manager != null) {
            manager.show(page);
        }
    }
}
