/*
 * Checks HttpDnsResolver against a running StandInServer: a stream URL gets its host replaced by
 * the server's address, and a string that is no stream URL ends in an error. Answer records which
 * callback fired, and each test polls until one has.
 */
package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravilix.player.widget.HttpDnsResolver;
import com.obvolio.radar.tv.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pull address of a stream is resolved through HTTP-DNS before the player opens it. */
@RunWith(RobolectricTestRunner.class)
public class StreamAddressTest {

    /**
     * Records the first answer's kind; answered() is true once any of the three callbacks has run.
     */
    private static final class Answer implements HttpDnsResolver.ResolveListener {
        String url;
        /**
         * An Integer, so that null can mean no failure was reported.
         */
        Integer failed;
        boolean error;

        @Override
        public void onSuccess(String finalUrl) {
            url = finalUrl;
        }

        @Override
        public void onFailed(int responseCode) {
            failed = responseCode;
        }

        @Override
        public void onError(Exception e) {
            error = true;
        }

        boolean answered() {
            return url != null || failed != null || error;
        }
    }

    @Test
    public void streamHostIsReplacedByItsAddress() throws Exception {
        StandInServer server = StandInServer.start();
        final Answer answer = new Answer();
        new HttpDnsResolver(answer).resolve("rtmp://play.example/live/room42");
        waitFor(answer::answered);
        assertEquals("failed " + answer.failed, "rtmp://" + server.host() + "/play.example/live/room42", answer.url);
    }

    @Test
    public void addressThatIsNoStreamUrlIsAnError() throws Exception {
        // The server is started even though this test never reads it.
        StandInServer.start();
        final Answer answer = new Answer();
        new HttpDnsResolver(answer).resolve("not a stream address");
        waitFor(answer::answered);
        assertTrue(answer.error);
    }
}
