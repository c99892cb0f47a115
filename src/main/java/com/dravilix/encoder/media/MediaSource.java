package com.dravilix.encoder.media;

/**
 * A source of media data whose time the encoder can follow.
 */
public interface MediaSource {
}
