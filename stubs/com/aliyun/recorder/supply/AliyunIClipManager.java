/*
 * Stand-in (plain) for the Aliyun short-video SDK: the list of recorded clips.
 * Only the members the app calls.
 */
package com.aliyun.recorder.supply;

import java.util.List;

public interface AliyunIClipManager {
    int getDuration();

    int getMinDuration();

    int getMaxDuration();

    void setMinDuration(int minDuration);

    void setMaxDuration(int maxDuration);

    void deletePart();

    void deleteAllPart();

    List<String> getVideoPathList();
}
