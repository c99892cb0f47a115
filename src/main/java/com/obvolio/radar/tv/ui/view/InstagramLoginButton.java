/*
 * Login button that starts the Instagram authorization screen when tapped. The constructor
 * installs an internal click handler. setOnClickListener is overridden to store the caller's
 * listener rather than replace that handler. A tap first hands the login callback to the shared
 * InstagramEngine, then launches InstagramAuthActivity with the requested scopes, and only then
 * forwards the click. setInstagramLoginCallback must be called before the first tap.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.instagram.instagramapi.activities.InstagramAuthActivity;
import com.instagram.instagramapi.engine.InstagramEngine;
import com.instagram.instagramapi.interfaces.InstagramLoginCallbackListener;

public class InstagramLoginButton extends LoginItemView {

    private final Context context;
    View.OnClickListener clickListener;
    InstagramLoginCallbackListener callbackListener;
    String[] scopes;

    public InstagramLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initClickListener();
    }

    public InstagramLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initClickListener();
    }

    public String[] getScopes() {
        return scopes;
    }

    public void setScopes(String[] scopes) {
        this.scopes = scopes;
    }

    public void setInstagramLoginCallback(InstagramLoginCallbackListener listener){
        this.callbackListener = listener;
    }

    private void initClickListener(){
        // Calls the superclass directly, because the overridden setOnClickListener below only
        // stores a listener and would never install this handler.
        super.setOnClickListener(new LoginClickListener());
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Kept for LoginClickListener to call after the auth screen has been started, while the
        // internal handler stays in place.
        this.clickListener = listener;
    }

    private class LoginClickListener implements OnClickListener{

        @Override
        public void onClick(View view) {

            // Throws a RuntimeException before anything is launched when no callback has been set.
            requireCallback(callbackListener);

            InstagramEngine mInstagramEngine=InstagramEngine.getInstance(context);
            mInstagramEngine.setInstagramLoginButtonCallback(callbackListener);
            Intent intent = new Intent(context, InstagramAuthActivity.class);
            intent.putExtra(InstagramEngine.TYPE, 1);
            intent.putExtra(InstagramEngine.IS_LOGIN_BUTTON, true);
            intent.putExtra(InstagramEngine.SCOPE, scopes);
            // With CLEAR_TOP and SINGLE_TOP, an auth activity already in the task is brought back
            // to the top and reused instead of a new one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);

            if (clickListener != null) {
                clickListener.onClick(view);
            }

        }

        private void requireCallback(InstagramLoginCallbackListener callback) {
            if (callback == null) {
                throw new RuntimeException("Callback must not be null, did you call " + InstagramLoginCallbackListener.class.getName() + "?");
            }
        }
    }

}
