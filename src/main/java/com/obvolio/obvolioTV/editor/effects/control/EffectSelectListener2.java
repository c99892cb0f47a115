package com.obvolio.obvolioTV.editor.effects.control;

/**
 * Hears an effect picked in a list, with its position; returns whether it was taken.
 */
public interface EffectSelectListener2 {
    boolean onEffectSelected(EditorEffect effect, int pos);
}
