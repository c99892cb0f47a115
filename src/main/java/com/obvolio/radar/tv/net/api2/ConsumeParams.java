package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class ConsumeParams extends RequestParams {
    public ConsumeParams(Context context) {
        super(context);
    }

    public void consume(int i, String str) {
        // actionid is the decimal text of i; suid is put as given. Both are signed.
        this.params.put("actionid", "" + i);
        this.params.put("suid", str);
        try {
            str = UrlSigner.signParams(this.params);
            this.params.put("sign", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.params.put("method", "consume");
    }
}
