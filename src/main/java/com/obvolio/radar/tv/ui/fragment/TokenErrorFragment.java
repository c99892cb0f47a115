/*
 * Base fragment that handles an authentication error: onAuthError clears the stored session
 * through SessionReset, then starts TokenAndNetworkActivity from the host activity with code 192.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.support.v4.app.Fragment;

import com.obvolio.radar.tv.present.AuthErrorListener;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SessionReset;

/**
 * Token过期的处理
 */
public class TokenErrorFragment extends Fragment implements AuthErrorListener {

    public TokenErrorFragment() {
    }

    @Override
    public void onAuthError() {
        //清除Token
        SessionReset.clearSession(getActivity());
        LogUtil.debug("debug_log", "BaseFragment处理 Token过期");
        // Both calls pass getActivity, so this needs the fragment to still be attached when the
        // error arrives.
        TokenAndNetworkActivity.start(getActivity(), 192);

    }
}
