/*
 * An empty abstract BroadcastReceiver base; concrete subclasses must implement onReceive.
 */
package com.obvolio.radar.tv.flow.receiver;

import android.content.BroadcastReceiver;

public abstract class FlowEventReceiver extends BroadcastReceiver {
}
