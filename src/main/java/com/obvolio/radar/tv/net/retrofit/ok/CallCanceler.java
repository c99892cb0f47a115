package com.obvolio.radar.tv.net.retrofit.ok;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Keeps the calls a screen started so they can all be cancelled when it goes away.
 */
public class CallCanceler {

    private final List<Call<?>> calls = new ArrayList<>();

    public synchronized void cancelAll() {
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}
