package com.obvolio.obvolioTV.editor.effects.control;

/**
 * The editor's tools: which kind of effect an EditorEffect is.
 */
public enum UIEditorPage {
    FILTER_EFFECT, FONT, OVERLAY, PAINT, CROP, IMAGE
}
