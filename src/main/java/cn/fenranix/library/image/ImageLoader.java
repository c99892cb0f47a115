/*
 * Lets the grid hand off filling each child ImageView from an ImageInfo to any loading code.
 */
package cn.fenranix.library.image;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void load(Context context, ImageView imageView, ImageInfo info);
}
