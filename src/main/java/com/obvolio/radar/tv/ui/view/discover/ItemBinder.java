/*
 * Single-method contract that pushes one data object into a view.
 */
package com.obvolio.radar.tv.ui.view.discover;

public interface ItemBinder<T> {
    void bind(T t);
}
