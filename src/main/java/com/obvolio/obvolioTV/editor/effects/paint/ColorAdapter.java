/*
 * Backs a grid of paint colour swatches. It loads one of three colour array resources, chosen by
 * paletteType, into ColorInfo entries once in the constructor. On each bind, an entry's selected
 * flag is recomputed by comparing its colour with selectedColor, and the holder then shows or
 * hides a check mark. A swatch click updates selectedPos and selectedColor and calls the
 * ColorChangeListener. The adapter never notifies itself of changes, so redrawing is left to the
 * listener.
 */
package com.obvolio.obvolioTV.editor.effects.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择适配器
 *
 */

public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * 0 selects paint_colors_one, 1 selects paint_colors_two, and any other value selects
     * paint_colors_three.
     */
    private int paletteType;
    private Context context;
    private ColorChangeListener listener;
    private List<ColorInfo> colors = new ArrayList();
    /**
     * selectedColor decides which swatches bind as selected; selectedPos is only recorded on
     * click.
     */
    private int selectedPos,selectedColor;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to ColorViewHolder, which is the only holder type createColorHolder produces.
        this.bindHolder((ColorAdapter.ColorViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createColorHolder(parent, viewType);
    }


    public ColorAdapter(Context context, int paletteType, int selectedColor) {
        LogUtil.debug("debug_log", "ColorAdapter --> ColorAdapter构造  selectedColor = "+ selectedColor);
        this.context = context;
        this.paletteType = paletteType;
        this.selectedColor = selectedColor;
        // The palette is read once here and stays fixed for the adapter's lifetime.
        this.colors = loadColors();
    }

    private List<ColorInfo> loadColors() {
        LogUtil.debug("debug_log", "ColorAdapter --> initColors()");
        List<ColorInfo> colorInfos = new ArrayList();
        TypedArray typedArray;
        if (this.paletteType == 0) {
            typedArray = this.context.getResources().obtainTypedArray(R.array.paint_colors_one);
        } else if (this.paletteType == 1) {
            typedArray = this.context.getResources().obtainTypedArray(R.array.paint_colors_two);
        } else {
            typedArray = this.context.getResources().obtainTypedArray(R.array.paint_colors_three);
        }

        int length = typedArray.length();

        for(int i = 0; i < length; ++i) {
            // A missing or unresolvable entry falls back to -1, which as an ARGB int is opaque
            // white.
            int rawColor = typedArray.getColor(i, -1);
            ColorInfo c = new ColorInfo();
            c.setColor(rawColor);
            colorInfos.add(c);
        }

        // The TypedArray is recycled after reading, as the Resources API requires.
        typedArray.recycle();
        return colorInfos;
    }

    public interface ColorChangeListener {
        void onColorChanged(int position, int color);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView swatch;
        public ImageView selectedMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.swatch = (ImageView)itemView.findViewById(R.id.paint_color_image);
            this.selectedMark = (ImageView)itemView.findViewById(R.id.paint_color_selected);
        }

        /**
         * The mark's visibility follows the flag set by bindHolder; white uses a gray mark so that
         * it stays visible on a white swatch.
         */
        public void bindColor(ColorInfo info) {
            if (info.isSelected()) {
                this.selectedMark.setVisibility(View.VISIBLE);
                // Compares against opaque white (-1); a white with any other alpha gets the other
                // mark.
                if(info.getColor() == Color.parseColor("#ffffff")){
                    //当选中颜色是白色时  显示
                    LogUtil.debug("debug_log", "ColorAdapter -->onBindViewHolder  白色");
                    this.selectedMark.setImageResource(R.drawable.icon_video_selected_gray);
                }else {
                    this.selectedMark.setImageResource(R.drawable.icon_video_selected_wight);
                }

            } else {
                this.selectedMark.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the mark without touching the ColorInfo flag, so the next bind may show it again.
         */
        public void hideSelectedMark() {
            this.selectedMark.setVisibility(View.GONE);
        }
    }

    public ColorAdapter.ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View rootView = inflater.inflate(R.layout.item_view_paint, parent, false);
        final ColorAdapter.ColorViewHolder holder = new ColorAdapter.ColorViewHolder(rootView);
        // The listener is attached once per holder, and the position is read at click time because
        // a recycled holder can be rebound to another item.
        holder.swatch.setOnClickListener(new View.OnClickListener() {      //监听事件是system监听的，所以监听动作都是由系统触发，系统会将触发信息封装并附带参数传递给回调方法。
           public void onClick(View v) {
               int pos = holder.getAdapterPosition();
               // -1 is RecyclerView.NO_POSITION, returned when the holder no longer maps to an
               // item.
               if (pos != -1) {
                   ColorAdapter.this.selectedPos = pos;
                   // Only the fields change here. The redraw comes from the listener;
                   // PaintColorFragment calls notifyDataSetChanged.
                   ColorAdapter.this.selectedColor = ColorAdapter.this.colors.get(pos).getColor();
                   if (ColorAdapter.this.listener != null) {
                       ColorAdapter.this.listener.onColorChanged(pos, ColorAdapter.this.colors.get(pos).getColor());
                   }
               }
            }
        });
        return holder;
    }

    public void bindHolder(ColorAdapter.ColorViewHolder holder, int position) {

        ColorInfo info = this.colors.get(position);

        // Tints the swatch image with the entry's colour.
        holder.swatch.setColorFilter(info.getColor());

        // Recomputed on every bind, so each entry whose colour equals selectedColor is marked,
        // including repeated colours in a palette.
        if (info.getColor() == this.selectedColor) {
            info.setSelected(true);
        } else {
            info.setSelected(false);
        }

        holder.bindColor(info);
    }

    /**
     * Returns the live list, so flags that callers set stay until bindHolder recomputes them on
     * the next bind.
     */
    public List<ColorInfo> getColors() {
        return this.colors;
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }
}
