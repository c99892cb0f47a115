/*
 * Copies plain text to the system clipboard.
 */
package com.obvolio.radar.tv.present.partner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板复制Present
 */
public class ClipboardPresenter {
    /**
     * Looked up once from the context passed to the constructor.
     */
    private ClipboardManager clipboard;

    public ClipboardPresenter(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Replaces the current primary clip with the text, under the fixed label "label".
     */
    public void copyText(String text) {
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

}
