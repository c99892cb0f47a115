/*
 * Handles the reply to a gift-sending request in two parsing steps. The body is first read as a
 * CodeResponseDataInfo envelope, and then its data string is parsed into MysendGiftinfos for the
 * SendGiftListener. Transport failures, a null response and exceptions while reading or parsing
 * are all reported as onError(null, ""). Listener calls are gated by isActive(), so a deactivated
 * callback reports nothing.
 */
package com.obvolio.radar.tv.service.stream.callback;

import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.gift.parser.MysendGiftinfosParser;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.stream.listener.SendGiftListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * onResult is called only for a non-empty body that parses with state true and non-empty data.
 * Every other reply ends in onError.
 */
public class SendGiftResponseCallback extends CancelableCallback {

    private SendGiftListener callback;

    public SendGiftResponseCallback(SendGiftListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.debug("debug_log", "SendgiftResponseCallback-->" + " sendGift返回结果失败= "+e.getMessage() );
        if (this.isActive()) {
            if (callback != null) {
                callback.onError(null, "");
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Logs the active flag before any check, so even replies that are dropped below still
        // appear in the log.
        LogUtil.info("SendgiftResponseCallback", "--> sendGift success :"+isActive());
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
            } else {
                MysendGiftinfos r = null;
                String result = response.body().string();
                LogUtil.info("SendgiftResponseCallback","--> sendGift success :"+result);
                // An empty body, a null parse, a false state or empty data each fall through to
                // onError below.
                if (!TextUtils.isEmpty(result)) {
                    CodeResponseDataInfo codeResponse = CodeResponseDataParser.parseCodeResponseData(result);
                    // The active check comes after the envelope parse. If the callback was
                    // deactivated in the meantime, control falls to the final block, whose own
                    // check also stays silent, so neither listener method runs.
                    if (isActive()) {
                        if (codeResponse != null) {
                            if (codeResponse.isState()) {
                                String str = codeResponse.getData();
                                if (!TextUtils.isEmpty(str)) {
                                    r = MysendGiftinfosParser.parseMysendGiftinfos(str);
                                    if (callback != null) {
                                        callback.onResult(r);
                                    }
                                    // Returning here keeps the onError below from firing after a
                                    // successful onResult. It also returns without any report when
                                    // the listener is null.
                                    return;
                                }
                            }
                        }
                    }
                }
                if (this.isActive()) {
                    if (callback != null) {
                        callback.onError(null, "");
                    }
                }
            }
        } catch (Exception e) {
            // Covers a body that cannot be read and any exception thrown by either parser. The
            // listener is told only if the callback is still active.
            e.printStackTrace();
            if (this.isActive()) {
                if (callback != null) {
                    callback.onError(null, "");
                }
            }
        }
    }
}
