/*
 * Shows the confirmation screen after an email or mobile verification, with a support email link
 * and a message chosen from the "type" and "email_award" extras. createIntent packs those extras,
 * onCreate inflates the layout, and findView fills it in.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class VerifySuccessActivity extends BaseActivity {

    /**
     * A type of 1 shows the email text, with the reward when it is positive; any other type, such
     * as the 2 sent by VerifyPhoneActivity, shows the mobile text.
     */
    public static Intent createIntent(Context context, int type, int reward) {
        return new Intent(context, VerifySuccessActivity.class).putExtra("type", type)
                .putExtra("email_award", reward);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_success);

        findView();
    }

    @Override
    public void findView() {
        super.findView();

        NavigationView navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setTitle(getResources().getString(R.string.account_settings));

        TextView contactText = (TextView) findViewById(R.id.tv_contact);

        // The same support email span as the phone screen: a tap opens an email chooser with the
        // address filled in.
        SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable> callUsListener = new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
            @Override
            public void onClick(View widget, LabeledTriangleDrawable span) {
                Intent data = new Intent(Intent.ACTION_SEND);
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"accounts@support.example"});
                data.setType("text/plain");
                startActivity(Intent.createChooser(data, "Choose Email Client"));
            }
        };

        LabeledTriangleDrawable callUs = new LabeledTriangleDrawable(getResources().getColor(R.color.link_text_color), callUsListener);
        String content = "Any issues, please contact " + "accounts@support.example";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        stringBuilder.setSpan(callUs, "Any issues, please contact ".length(), "Any issues, please contact ".length() + "accounts@support.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactText.setText(stringBuilder);
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        contactText.setHighlightColor(Color.TRANSPARENT);

        TextView typeText = (TextView) findViewById(R.id.tv_type);
        // Missing extras default to 1, so an intent without them shows the email text with a
        // reward of 1.
        int type = getIntent().getIntExtra("type", 1);
        int reward = getIntent().getIntExtra("email_award", 1);
        if (type == 1) {
            String message;
            // For example, a reward of 5 gives "...you got 5 star coins reward", while zero or a
            // negative reward drops that clause.
            if (reward > 0) message = "Congrats! Your email has been verified and you got " + reward + " star coins reward";
            else message = "Congrats! Your email has been verified" + ".";
            typeText.setText(message);
        } else typeText.setText("Congrats! Your mobile has been verified.");
    }
}
