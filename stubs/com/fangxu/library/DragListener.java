/*
 * Stand-in (working) for the DragContainer library's DragListener: told when a drag is released
 * past its footer's threshold.
 */
package com.fangxu.library;

public interface DragListener {
    void a();
}
