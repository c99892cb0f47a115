/*
 * Tests, run under Robolectric, of how the shared layers handle server replies. TokenCallback
 * wraps an OkHttp Callback: a body with code 309 clears the stored token and starts
 * TokenAndNetworkActivity instead of reaching the wrapped callback, while other codes are passed
 * on with the body still readable. CodeResponseDataParser and StarCoinParser turn the JSON
 * envelope into beans and tell success from error codes. The reply helper wraps a JSON body in an
 * HTTP 200 response, so only the body's own code changes between cases.
 */
package com.obvolio.radar.tv.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obvolio.radar.tv.net.callback.TokenCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.CoinBalance;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.parse.StarCoinParser;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** How the shared layers read the server's answers: 200, the 309 session reset, error codes. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void code309ResetsTheSessionInsteadOfAnswering() throws Exception {
        // Seeds a non-empty token, so the empty value asserted after the 309 shows the callback
        // cleared it rather than it never being set.
        PrefsUtil.putString(app, "token", "old");
        // One-slot array the anonymous callback can write into; it stays null if no response is
        // forwarded.
        final Response[] got = new Response[1];
        TokenCallback callback = new TokenCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                got[0] = response;
            }
        });

        // The callback is driven directly with a null Call rather than through a client.
        callback.onResponse(null, reply("{\"code\":309,\"state\":false}"));
        // A 309 must not reach the wrapped callback.
        assertNull(got[0]);
        assertEquals("", PrefsUtil.getString(app, "token"));
        // The application's shadow records each startActivity, so the next started intent is the
        // re-login screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TokenAndNetworkActivity.class.getName(), next.getComponent().getClassName());

        // A 500 is not a session reset, so the response is forwarded, and whatever TokenCallback
        // read of the body, the wrapped callback still gets the whole JSON text.
        callback.onResponse(null, reply("{\"code\":500,\"state\":false}"));
        assertEquals("{\"code\":500,\"state\":false}", got[0].body().string());
    }

    @Test
    public void parsersTellSuccessFromErrorCodes() throws Exception {
        CodeResponseDataInfo ok = CodeResponseDataParser.parseCodeResponseData(
                "{\"code\":200,\"state\":true,\"message\":\"ok\",\"data\":{\"rid\":\"7\"}}");
        assertTrue(ok.isState());
        assertEquals(200, ok.getCode());
        // getData gives the data object back as a JSON string, parsed again here to read rid.
        assertEquals("7", new org.json.JSONObject(ok.getData()).optString("rid"));

        CodeResponseDataInfo error = CodeResponseDataParser.parseCodeResponseData(
                "{\"code\":306,\"state\":false,\"message\":\"no such account\"}");
        assertFalse(error.isState());
        assertEquals(306, error.getCode());

        // getCoins reads the coin field, 12 here; buck is not checked.
        CoinBalance balance = StarCoinParser.parseStarCoinInfo("{\"code\":200,\"state\":true,\"data\":{\"coin\":12,\"buck\":3}}");
        assertEquals(12, balance.getCoins());
        // A failed envelope yields null rather than an empty balance.
        assertNull(StarCoinParser.parseStarCoinInfo("{\"code\":500,\"state\":false}"));
    }

    /**
     * OkHttp's Response.Builder needs a request, protocol, code and message before build; the HTTP
     * code is always 200 here because TokenCallback looks at the code inside the body.
     */
    private static Response reply(String json) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json))
                .build();
    }
}
