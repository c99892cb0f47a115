/*
 * Receives the reply to the room online-count request, parses the body into a CodeResponseDataInfo
 * and passes it to the RoomOnlineListener. Transport failures, a null response and any exception
 * while reading or parsing all become onError(null, ""). isActive() is checked before each
 * listener call, so a callback the owner has replaced or released stays silent.
 */
package com.obvolio.radar.tv.service.stream.callback;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.stream.listener.RoomOnlineListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RoomOnlineResponseCallback extends CancelableCallback {

    private RoomOnlineListener callback;

    public RoomOnlineResponseCallback(RoomOnlineListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Logs the exception message before the active check, so failures are logged even for a
        // deactivated callback.
        LogUtil.debug("debug_log", "GetRoomOnlineResponseCallback-->" + " 房间内在线人数返回结果失败= "+e.getMessage() );
        if (this.isActive()) {
            if (callback != null) {
                callback.onError(null, "");
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Closing here frees the unread response once the result is no longer wanted.
        if (!this.isActive()) {
            if (response != null) {
                response.close();
            }
            return;
        }
        try {
            if (response == null) {
                if (this.isActive()) {
                    if (callback != null) {
                        callback.onError(null, "");
                    }
                }
            } else if (this.isActive()) {
                String result = response.body().string();
                LogUtil.debug("debug_log", "GetRoomOnlineResponseCallback-->" + " 房间内在线人数返回结果= "+result );
                // No field of the parsed object is checked here, so the listener receives whatever
                // the parser returns.
                CodeResponseDataInfo r = CodeResponseDataParser.parseCodeResponseData(result);

                if (this.isActive()) {
                    if (callback != null) {
                        callback.onResult(r);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.isActive()) {
                if (callback != null) {
                    callback.onError(null, "");
                }
            }
        }
    }

}
