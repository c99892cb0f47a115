package com.obvolio.obvolioTV.editor.effects.control;

/**
 * Keeps the editor's effect-control listener for the effect tools.
 */
public class EffectControlManager {
    private EffectControlListener listener;

    public void setListener(EffectControlListener listener) {
        this.listener = listener;
    }
}
