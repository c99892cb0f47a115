/*
 * A caption overlay; with forEdit set it calls startEditing, so it stays unfinished until
 * resetPosition marks it done.
 */
package com.obvolio.obvolioTV.editor.paster;

import com.aliyun.qupai.editor.AliyunPasterController;
import com.obvolio.obvolioTV.editor.widget.AliyunPasterWithTextView;

/**
 * A caption on the video.
 */
public class TextPasterEffect extends PasterUi {

    public TextPasterEffect(AliyunPasterWithTextView view, AliyunPasterController controller, boolean forEdit) {
        super(view, controller);
        if (forEdit) {
            startEditing();
        }
    }
}
