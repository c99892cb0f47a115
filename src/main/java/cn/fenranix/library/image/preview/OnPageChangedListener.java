/*
 * Reports the zero-based current page and the page total; the preview activity turns these into a
 * one-based count title.
 */
package cn.fenranix.library.image.preview;

public interface OnPageChangedListener {
    void onPageChanged(int surPage, int total);
}
