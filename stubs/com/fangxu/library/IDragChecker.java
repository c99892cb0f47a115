/*
 * Stand-in (working) for the DragContainer library's IDragChecker: whether the container may drag
 * its content (the target view) further.
 */
package com.fangxu.library;

import android.view.View;

public interface IDragChecker {
    boolean a(View target);
}
