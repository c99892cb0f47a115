package com.obvolio.obvolioTV.editor.effects.control;

import android.support.v4.app.DialogFragment;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the editor's tool dialogs (filters, stickers): the listeners the editor gives them, the
 * list positions they keep between showings, and a dismiss button.
 */
public class BaseDialogFragment extends DialogFragment {

    /** Hears a previewed effect while the dialog is open. */
    public interface EffectChangeListener {
        void onEffectChange(EditorEffect effect);
    }

    /** What the tool dialogs remember: the chosen position per tool, and the look. */
    public static class EffectState {
        private final SparseIntArray positions = new SparseIntArray();
        private boolean translucent;

        public int getPosition(UIEditorPage page) {
            return positions.get(page.ordinal(), 0);
        }

        public void setPosition(UIEditorPage page, int position) {
            positions.put(page.ordinal(), position);
        }

        public boolean isTranslucent() {
            return translucent;
        }
    }

    protected EffectState effectState = new EffectState();
    protected EffectChangeListener effectChangeListener;
    protected EffectSelectListener effectListener;
    protected ImageView dismissButton;
    protected View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private boolean showing;

    public void setEffectState(EffectState effectState) {
        this.effectState = effectState;
    }

    public void setEffectChangeListener(EffectChangeListener effectChangeListener) {
        this.effectChangeListener = effectChangeListener;
    }

    public void setEffectSelectListener(EffectSelectListener effectListener) {
        this.effectListener = effectListener;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
