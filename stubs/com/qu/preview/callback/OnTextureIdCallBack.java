/*
 * Stand-in (plain) for the Aliyun short-video SDK: camera texture callback.
 * Only the members the app calls.
 */
package com.qu.preview.callback;

public interface OnTextureIdCallBack {
    int onTextureIdBack(int textureId, int width, int height, float[] matrix);

    int onScaledIdBack(int textureId, int width, int height, float[] matrix);
}
