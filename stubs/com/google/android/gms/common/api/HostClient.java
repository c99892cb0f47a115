/*
 * Stand-in (plain) for the client that a Google Play services Api builds in a GoogleApiClient,
 * for the Apis whose Play services side can't be had here. One that works on the device (its
 * Api's calls hand on to Android's own services) connects at once and needs no Play services;
 * one that needs Play services never connects, so the served GoogleApiClient reports the failure.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class HostClient implements Api.Client {
    public final Context context;
    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private final boolean onDevice;
    private boolean connected;

    private HostClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks, boolean onDevice) {
        this.context = context;
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
        this.onDevice = onDevice;
    }

    /** An Api by that name whose client works on the device (onDevice) or needs Play services. */
    public static Api<Api.ApiOptions.NoOptions> api(String name, Api.ClientKey<HostClient> key, final boolean onDevice) {
        return new Api<>(name, new Api.AbstractClientBuilder<HostClient, Api.ApiOptions.NoOptions>() {
            @Override
            public HostClient buildClient(Context context, Looper looper, ClientSettings settings,
                                          Api.ApiOptions.NoOptions options,
                                          GoogleApiClient.ConnectionCallbacks callbacks,
                                          GoogleApiClient.OnConnectionFailedListener failed) {
                return new HostClient(context, looper, callbacks, onDevice);
            }
        }, key);
    }

    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        if (onDevice) {
            connected = true;
            // the GoogleApiClient hears of the binding, then of the connection, on its own thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                }
            });
        }
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        // the service is there at once: the GoogleApiClient hears that this client is connected
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onConnected(null);
            }
        });
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return !onDevice;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public String getEndpointPackageName() {
        return "com.google.android.gms";
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
