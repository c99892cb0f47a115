/*
 * Stand-in (plain) for Twitter Kit's TweetComposer: its builder makes a plain share intent with
 * the text, url and image, as the kit does when the Twitter app is missing.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /**
         * Unlike Twitter Kit, which targets the installed Twitter app's composer or else opens a
         * tweet web page, this intent names no app and has no web fallback.
         */
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (url != null) {
                body.append(body.length() > 0 ? " " : "").append(url);
            }
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
