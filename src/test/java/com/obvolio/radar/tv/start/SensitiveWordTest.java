/*
 * Checks the sensitive-word lists from end to end. Before anything is loaded, findChatMatches
 * returns null. The test then seeds the server's sensitive_words table with a version, a chat list
 * and a default list, and builds a SensitiveWordLoader, which loads them in the background into
 * PrefsUtil. Once the chat set is stored, the version and both filters are checked against sample
 * text.
 */
package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.net.filter.SensitiveWordLoader;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/** The word lists come from the server by version, and the filter finds them in text. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loadedWordsAreFoundInChatAndText() throws Exception {
        // nothing loaded yet: the filter can't tell
        assertNull(SensitiveWordFilter.findChatMatches(app, "anything"));

        // Starting the server supplies the table the loader reads; the keys name the version and
        // each list.
        Map<String, Object> words = StandInServer.start().state.table("sensitive_words");
        words.put("version", "3");
        words.put("chat", Arrays.asList("badword", "worse"));
        words.put("default", Collections.singletonList("spam"));

        // Building the loader is enough to start the load; the object itself is not kept.
        new SensitiveWordLoader(app);
        // Polls until the chat set has been written, which marks the load as done.
        StartTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefsUtil.getStringSet(app, "sensitive_word_chat") != null;
            }
        });

        assertEquals("3", PrefsUtil.getString(app, "word_version"));
        // Matching ignores case, and the match comes back as written in the text: "BadWord" for
        // "badword", and "worse" is absent, so there is one match.
        assertEquals(Collections.singletonList("BadWord"), SensitiveWordFilter.findChatMatches(app, "hi,BadWord! fine"));
        // filterDefault gives back the whole text when a default word ("spam") occurs in any case,
        // and an empty string when none does.
        assertEquals("Buy SPAM now", SensitiveWordFilter.filterDefault(app, "Buy SPAM now"));
        assertEquals("", SensitiveWordFilter.filterDefault(app, "all clean"));
    }
}
