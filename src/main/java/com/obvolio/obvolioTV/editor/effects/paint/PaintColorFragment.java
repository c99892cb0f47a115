/*
 * Shows one page of paint colours as a 10-column grid backed by ColorAdapter, with the palette
 * index read from the "fragment_index" argument. The initial highlighted colour comes from the
 * colour listener when it is a CaptionChooserMediator; otherwise the default paint colour resource
 * is used. A swatch click is forwarded to the colour listener, then the selected flags are moved
 * and the grid redrawn. Finally the page listener is told, so that other pages can clear their
 * marks. The colour listener has to be set before the view is created for the initial colour to
 * use it.
 */
package com.obvolio.obvolioTV.editor.effects.paint;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.obvolioTV.DebugLog;
import com.obvolio.radar.tv.R;
import com.obvolio.obvolioTV.editor.effects.font.CaptionChooserMediator;

import java.util.List;

/**
 * 画笔颜色选择Fragment
 *
 */


public class PaintColorFragment extends Fragment implements ColorAdapter.ColorChangeListener{

    private int paletteType; //分页的类型 0 ， 1 ，2
    private Context context;
    private RecyclerView colorList;
    private ColorAdapter adapter;
    private PaintPageListener pageListener;
    private ColorAdapter.ColorChangeListener colorListener;
    private int selectedColor = 0;
    /**
     * Position of the last clicked swatch on this page; it starts at 0.
     */
    private int selectedPos = 0;

    public static PaintColorFragment newInstance(int type) {
        PaintColorFragment fragment = new PaintColorFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_index", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Expects the argument bundle written by newInstance, with the palette index under
        // "fragment_index".
        this.paletteType = args.getInt("fragment_index");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.log("debug_log", "PaintColorFragment --> onCreateView()");
        return inflater.inflate(R.layout.fragment_paint, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DebugLog.log("debug_log", "PaintColorFragment --> onViewCreated()");
        this.colorList = (RecyclerView)this.findView(R.id.color_list);
        // Ten swatches per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 10);
        this.colorList.setHasFixedSize(true);
        this.colorList.setLayoutManager(layoutManager);
        // getSelectedColor is read only here, when the view is created, so a later colour-listener
        // change does not move the initial highlight.
        this.adapter = new ColorAdapter(this.context, this.paletteType, getSelectedColor());
        this.colorList.setAdapter(this.adapter);
        this.adapter.setListener(this);

    }


    private View findView(int id) {

        return this.getView().findViewById(id);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void onColorChanged(int position, int color) {
        ColorAdapter.ColorViewHolder currentHolder = (ColorAdapter.ColorViewHolder)this.colorList.findViewHolderForItemId((long)position);
        // The outer listener receives the colour before the local flags and the redraw are
        // updated.
        if (this.colorListener != null) {
            this.colorListener.onColorChanged(position, color);
        }

        List<ColorInfo> colors = this.adapter.getColors();
        // Marks the clicked entry and unmarks the previous one; for example, going from position 3
        // to 5 sets 5 to true and 3 to false.
        if (!colors.get(position).isSelected()) {
            colors.get(position).setSelected(true);
        }

        if (this.selectedPos != position) {
            colors.get(this.selectedPos).setSelected(false);
        }

        // Redraws every item; bindHolder then recomputes the flags from the adapter's
        // selectedColor.
        this.adapter.notifyDataSetChanged();

        // Updated only after the previous index has been used to unmark it.
        this.selectedPos = position;
        // Lets the page listener clear the marks on the other palette pages.
        if (this.pageListener != null) {
            this.pageListener.onFragmentActivated(this);
        }

    }


    public interface PaintPageListener {
        void onFragmentActivated(PaintColorFragment paintColorFragment);
    }

    /**
     * Uses the mediator's current colour when the listener is a CaptionChooserMediator, and
     * otherwise the paint_size_view_selected_color resource.
     */
    public int getSelectedColor() {
        DebugLog.log("debug_log", "PaintColorFragment listener = "+ colorListener + "  (listener instanceof CaptionChooserMediator) = "+ (colorListener instanceof CaptionChooserMediator));
        if (this.colorListener != null && colorListener instanceof CaptionChooserMediator) {
            int color = ((CaptionChooserMediator)this.colorListener).getCurrentColor();

          return color; //获取初始化颜色

        } else {
            return ContextCompat.getColor(this.getContext(), R.color.paint_size_view_selected_color);
        }
    }


    public void setColorListener(ColorAdapter.ColorChangeListener listener) {
        this.colorListener = listener;
    }

    public void setSelectedColor(int selectedColor){
        this.selectedColor = selectedColor;
    }

    public void setPageListener(PaintPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Hides the mark on the holder currently laid out at selectedPos, leaving the flags as they
     * are; does nothing before the adapter exists.
     */
    public void clearSelection() {
        if(this.adapter != null){
            ColorAdapter.ColorViewHolder currentHolder = (ColorAdapter.ColorViewHolder)this.colorList.findViewHolderForLayoutPosition(this.selectedPos);
            currentHolder.hideSelectedMark();
        }
    }
}
