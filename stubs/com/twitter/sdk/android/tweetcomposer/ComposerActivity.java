/*
 * Stand-in (plain) for Twitter Kit's ComposerActivity: its builder makes the intent that opens the
 * composer for a session and card. It needs a signed-in session, which can't be had here.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Card card;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder card(Card card) {
            this.card = card;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("TwitterSession must be set.");
            }
            Intent intent = new Intent(context, ComposerActivity.class);
            if (card != null && card.imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, card.imageUri);
            }
            return intent;
        }
    }
}
