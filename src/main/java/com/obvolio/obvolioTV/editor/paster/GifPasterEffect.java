/*
 * A sticker overlay with no behaviour beyond PasterUi; the base constructor tags the view with
 * this object.
 */
package com.obvolio.obvolioTV.editor.paster;

import com.aliyun.qupai.editor.AliyunPasterController;
import com.obvolio.obvolioTV.editor.widget.AliyunPasterWithImageView;

/**
 * A (moving) sticker on the video.
 */
public class GifPasterEffect extends PasterUi {

    public GifPasterEffect(AliyunPasterWithImageView view, AliyunPasterController controller) {
        super(view, controller);
    }
}
