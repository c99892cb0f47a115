/*
 * Wraps an OkHttp callback to catch responses whose result code marks the token invalid. The whole
 * response body is buffered and read from a copy, so the wrapped callback can still consume it. On
 * an invalid token the session is cleared and a screen is started instead of passing the response
 * on. Every other response and every failure goes to the wrapped callback.
 */
package com.obvolio.radar.tv.net.callback;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.service.bean.CountBean;
import com.obvolio.radar.tv.service.parse.ResultCodeParser;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SessionReset;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * desc   : 处理token过期callback
 * <p/>
 */
public class TokenCallback implements Callback {

    /**
     * May be null, in which case results are dropped.
     */
    private Callback delegate;
    private String url;
    private String params;

    public TokenCallback(Callback delegate) {
        this.delegate = delegate;
    }

    /**
     * 设置请求链接，调试用
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置请求参数 ，调试用
     */
    public void setParams(String params) {
        this.params = params;
    }


    @Override
    public void onFailure(Call mainCall, IOException e) {
        if (null != delegate) {
            delegate.onFailure(mainCall, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        BufferedSource source = response.body().source();
        // Pulls the entire body into the source's buffer; reading a clone leaves that buffer
        // intact for the delegate.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Buffer clone = buffer.clone();
        String strCopy = clone.readString(Charset.forName("UTF-8"));
        // Logged only when both debug values were set, as postFormAsync does.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(params)) {
            LogUtil.log("debug_log", "MainCallback-->--> 请求链接参数 = " + url + "?" + params + ",response = " + strCopy);
        }

        Context context = App.getAppContext();
        CountBean countBean = ResultCodeParser.parseResultCode(strCopy);
        // When the token is invalid, the delegate is never called for this response.
        if (countBean != null && countBean.getCount() == ResponseCheckTransformer.CODE_TOKEN_INVALID) {
            handleTokenExpired(context);
        } else if (null != delegate) {
            delegate.onResponse(call, response);
        }
    }


    public void handleTokenExpired(Context context) {
        SessionReset.clearSession(context);
        LogUtil.log("debug_log", "MainCallback处理 Token过期");
        TokenAndNetworkActivity.start(context, 0xC0);
    }
}
