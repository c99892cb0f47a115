/*
 * Builds a clickable agreement line for login screens and gives subclasses a shared text field
 * that is emptied on teardown. applyAgreementLinks turns a sentence supplied by the caller into
 * spanned text. In that text the terms-of-service words and an appended privacy-policy label each
 * open an in-app activity when tapped.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;

public class BaseAgreementActivity extends BaseActivity {
    /**
     * Optional view that subclasses can use for the agreement text; onDestroy empties and releases
     * it only when it is non-null.
     */
    protected TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置协议相关
     */
    protected void applyAgreementLinks(TextView tv, final String target) {
        // Each span's listener starts its own activity from the application context. If no
        // activity matches, the exception is caught and only a warning is logged, so a tap never
        // crashes the screen.
        LabeledTriangleDrawable termsSpan = new LabeledTriangleDrawable(
                getResources().getColor(R.color.colorLoginNormal),
                new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                    @Override
                    public void onClick(View widget,
                                        LabeledTriangleDrawable span) {
                        Intent intent = new Intent(getApplication(),
                                TermsOfServiceActivity.class);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("URLSpan",
                                    "Activity was not found for intent, "
                                            + intent.toString());
                        }

                    }
                });
        LabeledTriangleDrawable privacySpan = new LabeledTriangleDrawable(
                getResources().getColor(R.color.colorLoginNormal),
                new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                    @Override
                    public void onClick(View widget,
                                        LabeledTriangleDrawable span) {
                        Intent intent = new Intent(getApplication(),
                                PrivacyPolicyActivity.class);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("URLSpan",
                                    "Activity was not found for intent, "
                                            + intent.toString());
                        }

                    }
                });
        termsSpan.setLabel("https://links.example");
        // target must contain the R.string.service text, because indexOf returns -1 otherwise and
        // setSpan rejects a negative start. Example: target "Read Terms" with service "Terms"
        // gives termsIndex 5 and a span over 5..10.
        SpannableStringBuilder termsSpanBuilder = new SpannableStringBuilder(target);
        String service = getString(R.string.service);
        int termsIndex = target.indexOf(service);
        termsSpanBuilder.setSpan(termsSpan, termsIndex, termsIndex
                        + service.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder privacySpanBuilder;
        privacySpan.setLabel("https://links.example");
        String privacy = getString(R.string.privacy_policy);
        // The privacy text is its own builder, spanned from 0 to its full length, so it does not
        // need to appear inside target.
        privacySpanBuilder = new SpannableStringBuilder(privacy);
        privacySpanBuilder.setSpan(privacySpan, 0, privacy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is set first, then a space and the privacy span are appended, so the view shows
        // "<target> <privacy text>".
        tv.setText(termsSpanBuilder);

        tv.append(" ");
        tv.append(privacySpanBuilder);
        // LinkMovementMethod routes touches to the spans so their click listeners run; the
        // transparent highlight hides the press colour.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The text is cleared before the reference is dropped, so the view no longer holds the
        // spanned content.
        if (agreementText != null) {
            agreementText.setText("");
            agreementText = null;
        }
    }
}
