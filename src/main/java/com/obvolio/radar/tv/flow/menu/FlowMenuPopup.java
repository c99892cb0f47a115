/*
 * Builds a PopupWindow from a four-slot menu layout, filling one slot per label with an optional
 * icon and text color, hiding the unused slots, and reporting clicks by slot index.
 * getOrCreatePopupWindow builds the window once and then returns the cached one. refreshMenu
 * inflates new content into the window from the current lists. setIconResIds and setTextColors
 * take effect only when one of these two methods runs afterwards, since both read the lists at
 * build time.
 */
package com.obvolio.radar.tv.flow.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

import java.util.List;

public class FlowMenuPopup implements View.OnClickListener {
    /**
     * The three arrays are parallel: index i in each refers to the same slot, and the menu layout
     * must define all twelve ids.
     */
    private static final int[] LAYOUT_IDS = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4};
    private static final int[] ICON_IDS = {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4};
    private static final int[] TEXT_IDS = {R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4};

    /**
     * The label count sets how many slots are shown; labels beyond the fourth are skipped by the
     * loop bound.
     */
    private List<String> labels;
    private List<Integer> iconResIds;
    private List<Integer> textColors;
    private final Context context;
    private PopupWindow popupWindow;
    private View[] itemViews;
    private ImageView[] iconViews;
    private TextView[] textViews;
    private ItemClickListener listener;

    public FlowMenuPopup(Context context, List<String> labels) {
        this.context = context;
        this.labels = labels;
        init();
    }

    private void init() {
    }

    public PopupWindow getOrCreatePopupWindow() {
        return buildPopupWindow(false);
    }

    /**
     * Passing true forces a new window and content; with false an existing window is returned
     * untouched.
     */
    private PopupWindow buildPopupWindow(boolean refresh) {
        if (refresh || popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(null);
            View view = LayoutInflater.from(context).inflate(R.layout.item_flow_detail_menu_4, null);
            // Null labels give zero slots, so all four layouts are hidden.
            int size = labels == null ? 0 : labels.size();
            itemViews = new View[size];
            iconViews = new ImageView[size];
            textViews = new TextView[size];
            for (int i = 0; i < size && i < LAYOUT_IDS.length; i++) {
                itemViews[i] = view.findViewById(LAYOUT_IDS[i]);
                iconViews[i] = view.findViewById(ICON_IDS[i]);
                textViews[i] = view.findViewById(TEXT_IDS[i]);
                // A missing or too-short icon list gives 0, which bindIcon treats as no icon.
                bindIcon(iconViews[i], iconResIds != null && iconResIds.size() > i ? iconResIds.get(i) : 0);
                textViews[i].setText(labels.get(i));
                if (textColors != null && textColors.size() > i) {
                    int color = textColors.get(i);
                    // A color of 0 keeps the text color set in the layout.
                    if (color != 0) {
                        textViews[i].setTextColor(color);
                    }
                }
                if (itemViews[i] != null) {
                    itemViews[i].setOnClickListener(this);
                }
            }
            // Hides slots from the last one down to the label count; for example, two labels hide
            // layout_4 and then layout_3.
            for (int i = LAYOUT_IDS.length - 1; i >= size; i--) {
                view.findViewById(LAYOUT_IDS[i]).setVisibility(View.GONE);
            }
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return popupWindow;
    }

    /**
     * Rebuilds the content from the current labels, icons and colors and swaps it into the
     * existing window, keeping the window's size settings and the new view arrays in step with
     * what is shown.
     */
    public void refreshMenu() {
        if (popupWindow == null) {
            popupWindow = buildPopupWindow(false);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_flow_detail_menu_4, null);
        int size = labels == null ? 0 : labels.size();
        itemViews = new View[size];
        iconViews = new ImageView[size];
        textViews = new TextView[size];
        for (int i = 0; i < size && i < LAYOUT_IDS.length; i++) {
            itemViews[i] = view.findViewById(LAYOUT_IDS[i]);
            iconViews[i] = view.findViewById(ICON_IDS[i]);
            textViews[i] = view.findViewById(TEXT_IDS[i]);
            bindIcon(iconViews[i], iconResIds != null && iconResIds.size() > i ? iconResIds.get(i) : 0);
            textViews[i].setText(labels.get(i));
            if (textColors != null && textColors.size() > i) {
                int color = textColors.get(i);
                if (color != 0) {
                    textViews[i].setTextColor(color);
                }
            }
            if (itemViews[i] != null) {
                itemViews[i].setOnClickListener(this);
            }
        }
        for (int i = LAYOUT_IDS.length - 1; i >= size; i--) {
            view.findViewById(LAYOUT_IDS[i]).setVisibility(View.GONE);
        }
        popupWindow.setContentView(view);
    }

    /**
     * A resource id of 0 hides the icon view instead of leaving the layout's image in place.
     */
    private void bindIcon(ImageView imageView, int resId) {
        if (imageView == null || resId == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(resId);
        }
    }

    public FlowMenuPopup setIconResIds(List<Integer> iconResIds) {
        this.iconResIds = iconResIds;
        return this;
    }

    public FlowMenuPopup setTextColors(List<Integer> textColors) {
        this.textColors = textColors;
        return this;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int index = -1;
            // Maps the clicked view back to its slot by its position in LAYOUT_IDS; views whose id
            // is not there give -1 and are not reported.
            for (int i = 0; i < LAYOUT_IDS.length; i++) {
                if (LAYOUT_IDS[i] == v.getId()) {
                    index = i;
                }
            }
            if (index != -1) {
                listener.onClick(v, index);
            }
        }
    }

    /**
     * The listener is read on each click, so it can be set or replaced after the window is shown.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onClick(View view, int index);
    }
}
