package com.obvolio.radar.tv.ui.activity.listener;

/**
 * Marks a live room screen (the viewer screen of an Agora room implements it).
 */
public interface LiveActivityListener {
}
