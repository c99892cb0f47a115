/*
 * Receives a grid click with the child's index as position and the grid's child count as size.
 */
package cn.fenranix.library.image;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View v, int position, int size);
}
