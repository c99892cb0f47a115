/*
 * Builds a RecentContactAdapter from a context alone, adding no behaviour.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;

public class DefaultAdapter extends RecentContactAdapter {


    public DefaultAdapter(Context context) {
        super(context);
    }

}
