/*
 * Builds api2 request parameters with CoinParams and ReservedWordParams, turns them into a query
 * string and decodes it back into a map with fields. The first test recomputes the signature with
 * UrlSigner.signParams over every field except sign and method, and expects it to match. The
 * second checks that a form built by ReservedWordParams carries no token even though one is
 * stored.
 */
package com.obvolio.radar.tv.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvolio.radar.tv.net.api2.CoinParams;
import com.obvolio.radar.tv.net.api2.ReservedWordParams;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** The request form every api2 call sends: shared fields, its own fields, a signature, the method. */
@RunWith(RobolectricTestRunner.class)
public class RequestFormTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void signatureCoversTheFieldsButNotSignAndMethod() throws Exception {
        // The space in the token checks that the value survives URL encoding and decoding.
        PrefsUtil.putString(app, "token", "tok 1");
        PrefsUtil.putString(app, "app_version", "2.1");
        PrefsUtil.putString(app, "brand", "robolectric");
        PrefsUtil.putString(app, "device_id", "dev-1");
        CoinParams coin = new CoinParams(app);
        coin.getCoin();
        Map<String, String> form = fields(coin.toQueryString());

        assertEquals("getCoin", form.get("method"));
        assertEquals("tok 1", form.get("token"));
        assertEquals("obvolio", form.get("platform"));
        // sign and method are both removed before recomputing, since the signature must cover only
        // the remaining fields.
        String sign = form.remove("sign");
        form.remove("method");
        assertEquals(UrlSigner.signParams(form), sign);
    }

    @Test
    public void tokenFreeFormSendsNoToken() throws Exception {
        PrefsUtil.putString(app, "token", "tok 1");
        ReservedWordParams words = new ReservedWordParams(app);
        words.getReservedWords("7");
        Map<String, String> form = fields(words.toQueryString());

        assertEquals("reservedWord", form.get("method"));
        assertFalse(form.containsKey("token"));
        assertTrue(form.containsKey("sign"));
    }

    /**
     * Splits on & and at the first = of each pair, URL-decoding only the value; a later = stays in
     * the value, a repeated key keeps its last value, and a pair with no = throws.
     */
    static Map<String, String> fields(String query) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }
}
