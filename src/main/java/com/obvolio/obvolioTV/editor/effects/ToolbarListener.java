package com.obvolio.obvolioTV.editor.effects;

/**
 * The editor's answer when an effect is done with: bring its controls back.
 */
public interface ToolbarListener {
    void showEditorControls();
}
