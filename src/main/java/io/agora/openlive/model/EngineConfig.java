package io.agora.openlive.model;

/**
 * What the worker has configured: the local uid, the channel joined, the client role and the
 * video profile.
 */
public class EngineConfig {
    public int mClientRole;
    public int mVideoProfile;
    public int mUid;
    public String mChannel;

    public void reset() {
        mChannel = null;
    }
}
