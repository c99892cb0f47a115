/*
 * Runs the filter picker dialog: it builds a FilterAdapter over EffectNameProvider's filter paths
 * and shows it as a horizontal list. Picking a filter stores its position in the inherited
 * effectState and passes the effect to the inherited effectChangeListener. The save and cancel
 * buttons call FilterActionListener and dismiss the dialog. The confirmed flag makes onDismiss
 * report onCancel only when the dialog closes some other way. setSelectedPos must be called before
 * onCreateView for the initial highlight to match.
 */
package com.obvolio.obvolioTV.editor.effects.filter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.obvolioTV.editor.effects.control.BaseDialogFragment;
import com.obvolio.obvolioTV.editor.effects.control.EditorEffect;
import com.obvolio.obvolioTV.editor.effects.control.EffectSelectListener2;
import com.obvolio.obvolioTV.editor.effects.control.SpaceItemDecoration;
import com.obvolio.obvolioTV.editor.effects.control.UIEditorPage;
import com.obvolio.obvolioTV.editor.util.EffectNameProvider;

/**
 * Filter / color look up table(LUT) selection dialog.
 *
 */
public class FilterDialog extends BaseDialogFragment implements View.OnClickListener, EffectSelectListener2 {

    private RecyclerView effectList;
    private RelativeLayout dismissArea;
    private FilterAdapter adapter;
    private TextView cancelButton;
    private TextView saveButton;
    /**
     * Position handed to the adapter when the view is created; changing it later does not update
     * an existing adapter.
     */
    int selectedPos;
    /**
     * Set by a save or cancel click, so that onDismiss does not report a second cancel; it is
     * reset after each dismissal.
     */
    private boolean confirmed;
    private FilterActionListener listener;


    public static FilterDialog newInstance() {
        return new FilterDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so its enter and exit animation can be set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.filter_bottom_dialog_animation;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_filter_view, container);
        effectList = (RecyclerView) view.findViewById(R.id.effect_list_filter);
        dismissArea = (RelativeLayout) view.findViewById(R.id.effect_list_dismiss);
        cancelButton = (TextView) view.findViewById(R.id.editor_filter_cancel);
        saveButton = (TextView) view.findViewById(R.id.editor_filter_save);
        // dismissButton, dismissClickListener, effectState and effectChangeListener are not
        // declared in this class and come from BaseDialogFragment.
        dismissButton = (ImageView) view.findViewById(R.id.dismiss);
        dismissButton.setOnClickListener(dismissClickListener);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // A translucent effect state switches the list and the dismiss area to 50% backgrounds.
        if (effectState != null && effectState.isTranslucent()) {
            effectList.setBackgroundColor(getResources().getColor(R.color.action_bar_bg_50pct));
            dismissArea.setBackgroundColor(getResources().getColor(R.color.tab_bg_color_50pct));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        effectList.setLayoutManager(layoutManager);
        adapter = new FilterAdapter(getContext());
        adapter.setListener(this);
        // Items and the selected position are given to the adapter before setAdapter, so the first
        // bind already highlights the stored filter.
        adapter.setItems(EffectNameProvider.getFilterPaths());
        adapter.setSelectedPos(selectedPos);
        effectList.setAdapter(adapter);
        effectList.addItemDecoration(new SpaceItemDecoration(
                getContext().getResources().getDimensionPixelSize(R.dimen.list_item_space)));
        // Scrolls to the filter position last stored for the FILTER_EFFECT page.
        effectList.scrollToPosition(effectState.getPosition(UIEditorPage.FILTER_EFFECT));
        return view;
    }

    @Override
    public void onResume() {
        // Stretches the dialog window to fill the screen each time the dialog resumes.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        super.onResume();
    }

    /**
     * Always returns true. Without an effectChangeListener, neither the position nor the effect is
     * recorded.
     */
    @Override public boolean onEffectSelected(EditorEffect effect, int pos) {
        if (effectChangeListener != null) {
            effectState.setPosition(UIEditorPage.FILTER_EFFECT, pos);
            effectChangeListener.onEffectChange( effect);
        }
        return true;
    }

    public FilterAdapter getAdapter() {
        return adapter;
    }

    public void setSelectedPos(int pos) {
        selectedPos = pos;
    }

    @Override
    public void onClick(View v) {

        // Set before the switch, so any click on a view using this listener counts as confirmed,
        // and the dismissal that follows does not call onCancel again.
        confirmed = true;
        switch (v.getId()) {
            case R.id.editor_filter_cancel:
                if (listener != null) {
                    listener.onCancel();
                    dismissDialog();

                }
                break;
            case R.id.editor_filter_save:
                if (listener != null) {
                    listener.onSave();
                    dismissDialog();
                }
                break;
        }
    }


    /**
     * Dismisses first, then hides both buttons.
     */
    private void dismissDialog() {
        this.dismiss();
        cancelButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Reports a cancel only when no save or cancel click came first, for example when the
            // dialog is closed through the dismiss button.
            if (!confirmed) {
                listener.onCancel();
            }
        }
        // Reset so that the next showing of the dialog starts unconfirmed.
        confirmed = false;
    }

    public void setListener(FilterActionListener listener) {
        this.listener = listener;
    }

    public interface FilterActionListener {
        void onSave();

        void onCancel();
    }
}
