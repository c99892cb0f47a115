/*
 * A vertical LinearLayoutManager with default settings, adding nothing to its parent.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class TrackRecordLayoutManager extends LinearLayoutManager {

    public TrackRecordLayoutManager(Context context) {
        super(context);
    }
}
