package com.dravilix.encoder.filter;

/**
 * The FaceUnity AR effects filter. The FaceUnity SDK and its licence key are not part of this
 * build: without a key the effects are refused and the filter passes frames through unchanged.
 */
public class FaceUnityFilter extends BaseFilter {

    public boolean isAuthorized() {
        return false;
    }
}
