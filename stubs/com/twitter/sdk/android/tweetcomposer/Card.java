/*
 * Stand-in (plain) for Twitter Kit's Card: an app card with an image.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

public class Card {
    final Uri imageUri;

    Card(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public static class AppCardBuilder {
        private Uri imageUri;

        public AppCardBuilder(Context context) {
        }

        public AppCardBuilder imageUri(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Card build() {
            return new Card(imageUri);
        }
    }
}
