package com.obvolio.obvolioTV.editor.effects;

/**
 * The editor's answer when a tool is opened from the side panel: hide its controls.
 */
public interface EffectPanelListener {
    void onHideToolbarRequested();
}
