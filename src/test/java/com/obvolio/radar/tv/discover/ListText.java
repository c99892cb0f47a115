package com.obvolio.radar.tv.discover;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.TestDevice;

import java.util.ArrayList;
import java.util.List;

/** The texts a list shows in one of its rows' views, top to bottom, with its window laid out at the phone's size. */
public final class ListText {
    private ListText() {
    }

    static List<String> texts(RecyclerView list, int textViewId) {
        TestDevice.layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textViewId);
            if (text instanceof TextView && text.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    /** Whether each row the list shows has its picture from the server in that view, no longer the placeholder (or nothing). */
    public static boolean pictures(RecyclerView list, int imageViewId, int placeholderId) {
        TestDevice.layOut(list);
        Drawable.ConstantState placeholder = placeholderId == 0 ? null
                : list.getContext().getDrawable(placeholderId).getConstantState();
        boolean shown = list.getChildCount() > 0;
        for (int i = 0; shown && i < list.getChildCount(); i++) {
            ImageView view = list.getChildAt(i).findViewById(imageViewId);
            shown = view == null || view.getDrawable() != null && view.getDrawable().getConstantState() != placeholder;
        }
        return shown;
    }
}
