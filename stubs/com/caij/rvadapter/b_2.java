/*
 * Stand-in (working) for the caij rvadapter library (com.caij.rvadapter), which is not served
 * here: the item click listener its adapters call with the clicked item view and its position.
 * Named as the app names it.
 */
package com.caij.rvadapter;

import android.view.View;

public interface b_2 {
    void a(View itemView, int position);
}
