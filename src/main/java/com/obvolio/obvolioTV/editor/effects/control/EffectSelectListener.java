package com.obvolio.obvolioTV.editor.effects.control;

/**
 * Hears an effect picked in one of the editor's tools.
 */
public interface EffectSelectListener {
    void onEffectSelected(EditorEffect effect);
}
