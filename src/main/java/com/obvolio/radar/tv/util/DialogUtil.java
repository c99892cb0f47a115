/*
 * Builds the app's standard dialogs and returns each one so the caller can dismiss it later. Most
 * methods wrap AlertDialog.Builder with the SDialog theme for message confirmations with one or
 * two buttons and for plain item lists. createConfirmDialog returns its dialog unshown; every
 * other method shows it before returning. createRecyclerListDialog renders items in a RecyclerView
 * with dividers, and showViewDialog places a caller-supplied view in a frameless, slightly
 * translucent window.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.adapter.DialogItemAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;

import java.util.Arrays;
import java.util.List;

public class DialogUtil {

    /**
     * Single-button confirmation; the listener receives the dialog and the positive-button id as
     * which.
     */
    public static Dialog showConfirmDialog(Context context,
                                           String title,
                                           String message,
                                           String buttonName,
                                           DialogInterface.OnClickListener clickListener) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.SDialog)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(buttonName, clickListener)
                .create();
        dialog.show();
        return dialog;
    }

    /** The two-button form: the same dialog as showTwoButtonDialog. */
    public static Dialog showConfirmDialog(Context context,
                                           String title,
                                           String message,
                                           String positiveButtonName,
                                           DialogInterface.OnClickListener positiveButtonclickListener,
                                           String negativeButtonName,
                                           DialogInterface.OnClickListener negativeButtonLinstener) {
        return showTwoButtonDialog(context, title, message, positiveButtonName, positiveButtonclickListener,
                negativeButtonName, negativeButtonLinstener);
    }

    /**
     * Builds the same dialog as the single-button showConfirmDialog but leaves it unshown, so the
     * caller can adjust it first and must call show itself.
     */
    public static Dialog createConfirmDialog(Context context,
                                             String title,
                                             String message,
                                             String buttonName,
                                             DialogInterface.OnClickListener clickListener) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.SDialog)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(buttonName, clickListener)
                .create();
        return dialog;
    }

    public static Dialog showTwoButtonDialog(Context context,
                                             String title,
                                             String message,
                                             String positiveButtonName,
                                             DialogInterface.OnClickListener positiveButtonclickListener,
                                             String negativeButtonName,
                                             DialogInterface.OnClickListener negativeButtonLinstener) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.SDialog)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(positiveButtonName, positiveButtonclickListener)
                .setNegativeButton(negativeButtonName, negativeButtonLinstener)
                .create();
        dialog.show();
        return dialog;
    }


    /**
     * ProgressDialog.show creates and displays the dialog in one call; it stays up until the
     * caller dismisses the returned dialog.
     */
    public static Dialog showProgressDialog(Context context,
                                            String title,
                                            String message) {
        Dialog dialog = ProgressDialog.show(
                context,
                title,
                message);
        return dialog;
    }

    /**
     * The listener's which argument is the index into items, and AlertDialog closes the dialog
     * after a pick.
     */
    public static Dialog showListDialog(Context context,
                                        String title,
                                        final String[] items,
                                        DialogInterface.OnClickListener itemClickListener) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.SDialog)
                .setTitle(title)
                .setItems(items, itemClickListener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Same list as showListDialog plus a negative button that also closes the dialog without a
     * pick.
     */
    public static Dialog showListDialogWithCancel(Context context,
                                                  String title,
                                                  final String[] items,
                                                  DialogInterface.OnClickListener itemClickListener,
                                                  String negativeButtonName,
                                                  DialogInterface.OnClickListener negativeButtonLinstener) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.SDialog)
                .setTitle(title)
                .setItems(items, itemClickListener)
                .setNegativeButton(negativeButtonName, negativeButtonLinstener)
                .create();

        dialog.show();
        return dialog;
    }

    /**
     * context must be an Activity, because its window's decor view is the parent used to build the
     * RecyclerView's layout params; attachToRoot false keeps the list detached so the dialog can
     * own it.
     */
    public static Dialog createRecyclerListDialog(Context context,
                                                  String title,
                                                  final String[] items,
                                                  final DialogInterface.OnClickListener itemClickListener,
                                                  String negativeButtonName,
                                                  DialogInterface.OnClickListener negativeButtonLinstener) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup) ((Activity) context).getWindow().getDecorView();

        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, viewGroup, false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Arrays.asList wraps the array without copying, so the adapter sees later writes to
        // items.
        List<String> dataSet = Arrays.asList(items);
        DialogItemAdapter recyclerListViewAdapter = new DialogItemAdapter(context, dataSet);
        recyclerView.setAdapter(recyclerListViewAdapter);

        // Dividers are 0.66 dp thick, converted to pixels for this screen, with medium margins on
        // both sides.
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(context)
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.spacing_medium_bt)
                .colorResId(R.color.conm_div_color)
                .size(ScreenUtils.dpToPx(context,0.66f))
                .build());

        // The list gets 10 dp of inset on the left, top and right; the bottom inset is 0.
        int margin = ScreenUtils.dpToPx(context, 10f);
        final Dialog dialog = new AlertDialog.Builder(context, R.style.SDialog)
                .setTitle(title)
                .setView(recyclerView, margin, margin , margin, 0)
                .setNegativeButton(negativeButtonName, negativeButtonLinstener)
                .create();

        // Clicks come from the adapter rather than AlertDialog's own list, so the dialog is
        // dismissed here explicitly, and itemClickListener, which must not be null, gets the item
        // position as which.
        recyclerListViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dialog.dismiss();
                itemClickListener.onClick(dialog, position);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Unlike the other methods, this one uses the default dialog theme instead of SDialog.
     */
    public static Dialog showViewDialog(Context context, View view) {
        Dialog dialog = new AlertDialog.Builder(context).create();
        // show comes first so that the content set at the end replaces the layout AlertDialog
        // installs when it is first shown.
        dialog.show();

        Window window = dialog.getWindow();
        window.getAttributes().alpha = 0.9f;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Width is 85% of the display width, truncated to an int, so a 1920-pixel-wide display
        // gives 1632 pixels; height wraps the content.
        window.setLayout((int) (dm.widthPixels * 0.85 ), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Clearing the background removes the default dialog frame, so only the supplied view and
        // its own background show.
        window.setBackgroundDrawable(null);

        window.setContentView(view);
        return dialog;
    }


}
