/*
 * Handler that acts on messages only while it holds a context; a null context given to the
 * constructor leaves it idle until setContext supplies one. What 500 carries an Integer error code
 * in obj: the token-invalid code clears the session and opens TokenAndNetworkActivity with 192,
 * and any other code posts what 502 back to this handler, which has no case for it here. What
 * 100000 hides the tip when the context is a BaseActivity.
 */
package com.obvolio.radar.tv.ui.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SessionReset;

public class BaseHandler extends Handler {
    
    private Context context;
    public BaseHandler(Context context){
        if(context == null)
           return;
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (context != null) {
            switch (msg.what) {
            case 500:
                if (msg.obj != null) {
                    // obj must be an Integer for what 500; a message with a null obj is ignored.
                    int errorCode = (Integer) msg.obj;

                    if (errorCode == ResponseCheckTransformer.CODE_TOKEN_INVALID) {
                        //token 过期
                        SessionReset.clearSession(context);
                        LogUtil.debug("debug_log", "BaseHandler处理 Token过期");
                        TokenAndNetworkActivity.start(context, 192);
                    } else {
                        sendEmptyMessage(502);
                    }
                }
                break;
            case 100000:
                LogUtil.debug("debug_log", "BaseHandler--> mContext="+context);
                if (context!=null && context instanceof BaseActivity) {
                    LogUtil.debug("debug_log", "BaseHandler-->隐藏消息");
                    ((BaseActivity)context).hideTip();
                }
                break;
            }

        }
    }
}
