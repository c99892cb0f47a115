/*
 * Sends a tool page to its UI. FILTER_EFFECT shows a FilterDialog, OVERLAY shows a new
 * OverlayChooserFragment, and any other page goes straight to the effect-select listener as an
 * EditorEffect of that page. The filter dialog is built once and reused. Its previewed effects and
 * the chooser's picks reach the same effect-select listener, and its save or cancel is passed to
 * the filter-state listener before the editor controls come back. Both dialogs share one
 * EffectState. Listener fields are read when an event happens, so setters may still be called
 * after show().
 */
package com.obvolio.obvolioTV.editor.effects;

import android.support.v4.app.FragmentActivity;

import com.obvolio.obvolioTV.editor.effects.control.BaseDialogFragment;
import com.obvolio.obvolioTV.editor.effects.control.EditorEffect;
import com.obvolio.obvolioTV.editor.effects.control.EffectControlListener;
import com.obvolio.obvolioTV.editor.effects.control.EffectControlManager;
import com.obvolio.obvolioTV.editor.effects.control.EffectSelectListener;
import com.obvolio.obvolioTV.editor.effects.control.UIEditorPage;
import com.obvolio.obvolioTV.editor.effects.filter.FilterDialog;
import com.obvolio.obvolioTV.editor.effects.overlay.OverlayChooserFragment;

/**
 * Opens the editor's tools: the filter and sticker dialogs, or for caption, paint and crop tells
 * the editor at once. Filters are previewed as they are picked (the editor enters its preview
 * layout), and saved or undone by the filter dialog's buttons.
 */
public class EffectsManager {

    /** Told when a tool that previews on the video opens. */
    public interface EffectRefreshListener {
        void onRefresh();
    }

    private final FragmentActivity activity;
    /**
     * One state object shared by every dialog this manager opens, so list positions survive
     * between showings.
     */
    private final BaseDialogFragment.EffectState effectState = new BaseDialogFragment.EffectState();
    private EffectRefreshListener refreshListener;
    private FilterDialog.FilterActionListener filterStateListener;
    private EffectSelectListener effectSelectListener;
    private ToolbarListener toolbarListener;
    private EffectControlManager controlManager;
    private FilterDialog filterDialog;

    public EffectsManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setRefreshListener(EffectRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setFilterStateListener(FilterDialog.FilterActionListener filterStateListener) {
        this.filterStateListener = filterStateListener;
    }

    public void setEffectSelectListener(EffectSelectListener effectSelectListener) {
        this.effectSelectListener = effectSelectListener;
    }

    public void setToolbarListener(ToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    public void setControlManager(EffectControlManager controlManager) {
        this.controlManager = controlManager;
    }

    /**
     * The listener is dropped when no control manager is set yet, so setControlManager must be
     * called first.
     */
    public void setControlListener(EffectControlListener controlListener) {
        if (controlManager != null) {
            controlManager.setListener(controlListener);
        }
    }

    /**
     * Null until the filter tool is first shown.
     */
    public FilterDialog getFilterDialog() {
        return filterDialog;
    }

    public void show(UIEditorPage page) {
        switch (page) {
            case FILTER_EFFECT:
                showFilters();
                break;
            case OVERLAY:
                showOverlays();
                break;
            // Example: FONT yields an EditorEffect with page FONT, id 0, index 0 and a null path.
            default:
                if (effectSelectListener != null) {
                    effectSelectListener.onEffectSelected(new EditorEffect(page));
                }
                break;
        }
    }

    private void showFilters() {
        // Built lazily on the first call; later calls show the same instance again with its
        // listeners and state.
        if (filterDialog == null) {
            filterDialog = FilterDialog.newInstance();
            filterDialog.setEffectState(effectState);
            filterDialog.setListener(new FilterDialog.FilterActionListener() {
                @Override
                public void onSave() {
                    if (filterStateListener != null) {
                        filterStateListener.onSave();
                    }
                    // Both buttons bring the editor controls back after telling the filter-state
                    // listener.
                    showControls();
                }

                @Override
                public void onCancel() {
                    if (filterStateListener != null) {
                        filterStateListener.onCancel();
                    }
                    showControls();
                }
            });
            // Each previewed filter is sent out as a selection, so the editor applies it while the
            // dialog is still open.
            filterDialog.setEffectChangeListener(new BaseDialogFragment.EffectChangeListener() {
                @Override
                public void onEffectChange(EditorEffect effect) {
                    if (effectSelectListener != null) {
                        effectSelectListener.onEffectSelected(effect);
                    }
                }
            });
        }
        // Fires on every showing, not only the first.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        filterDialog.show(activity.getSupportFragmentManager(), "filter");
    }

    private void showOverlays() {
        // A new chooser each time; only effectState carries over from earlier showings.
        OverlayChooserFragment chooser = new OverlayChooserFragment();
        chooser.setEffectState(effectState);
        // The wrapper reads effectSelectListener when a pick happens, not when the chooser is
        // built.
        chooser.setEffectSelectListener(new EffectSelectListener() {
            @Override
            public void onEffectSelected(EditorEffect effect) {
                if (effectSelectListener != null) {
                    effectSelectListener.onEffectSelected(effect);
                }
            }
        });
        chooser.setShowing(true);
        chooser.show(activity.getSupportFragmentManager(), "overlay");
    }

    /**
     * Does nothing when no toolbar listener is set.
     */
    private void showControls() {
        if (toolbarListener != null) {
            toolbarListener.showEditorControls();
        }
    }
}
