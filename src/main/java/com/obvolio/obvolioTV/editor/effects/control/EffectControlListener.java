package com.obvolio.obvolioTV.editor.effects.control;

/**
 * Hears the effect controls of the editor (it has nothing to be told yet).
 */
public interface EffectControlListener {
}
