/*
 * Builds a Cognito caching credentials provider from the pool id and region in
 * AWSMobileHelperConfiguration and exposes it through a holder that forwards getCredentials and
 * refresh. The constructor does all of the setup, so getCredentialsProvider returns a ready holder
 * right after construction. The holder's volatile field lets the stored provider be replaced
 * without changing the reference already handed to callers. The package-visible
 * credentialsProviderHolder field also lets classes in this package reach the Cognito provider
 * directly.
 */
package com.amazonaws.mobilehelper.auth;

import android.content.Context;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.auth.user.IdentityProfileManager;
import com.amazonaws.mobilehelper.config.AWSMobileHelperConfiguration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IdentityManager {
    /**
     * Package-visible, so other classes in this package log under the same tag.
     */
    static final String TAG = IdentityManager.class.getSimpleName();

    private final Context context;
    private final AWSMobileHelperConfiguration configuration;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private final ClientConfiguration clientConfiguration;

    private final IdentityProfileManager profileManager = new IdentityProfileManager();
    private volatile IdentityProfile profile = null;

    final AWSCredentialsProviderHolder credentialsProviderHolder;

    public IdentityManager(final Context context, final ClientConfiguration clientConfiguration,
                           final AWSMobileHelperConfiguration configuration) {
        Log.d(TAG, "IdentityManager init");
        // Keeps the application context rather than the caller's, so the manager does not hold on
        // to an Activity or another short-lived context.
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        this.clientConfiguration = clientConfiguration;
        credentialsProviderHolder = new AWSCredentialsProviderHolder();
        // Must run after the holder exists, because createProvider stores its result in the
        // holder.
        createProvider(this.context, this.clientConfiguration);
    }

    /**
     * @param provider the credentials provider to be used by this identity manager.
     */
    private void setProvider(final Context context,
                             final CognitoCachingCredentialsProvider provider) {
        credentialsProviderHolder.setProvider(provider);
    }

    /**
     * Create the credentials provider.
     *
     * @param clientConfiguration the client configuration
     */
    private void createProvider(final Context context,
                                final ClientConfiguration clientConfiguration) {

        // Both values are read from the configuration map; a builder that never set them yields
        // null here.
        final String cognitoPoolId = configuration.getCognitoPoolId();
        final CognitoCachingCredentialsProvider credentialsProvider =
                new CognitoCachingCredentialsProvider(
                        context,
                        cognitoPoolId,
                        configuration.getRegion(),
                        clientConfiguration);
        setProvider(context, credentialsProvider);
    }

    /**
     * Returns the AWSCredentialsProvider that backs this identity manager.
     *
     * @return an AWSCredentialsProvider.
     */
    public AWSCredentialsProvider getCredentialsProvider() {
        // Returns the holder rather than the Cognito provider, so each call goes to whichever
        // provider is stored at that time.
        return credentialsProviderHolder;
    }

    /**
     * An implementation of an AWSCredentialsProvider that holds a CognitoCachingCredentialsProvider.
     */
    class AWSCredentialsProviderHolder implements AWSCredentialsProvider {
        /**
         * Volatile, so a provider stored on one thread is seen by credential calls made on others.
         */
        private volatile CognitoCachingCredentialsProvider provider;

        /**
         * The constructor is private, so only IdentityManager creates holders.
         */
        private AWSCredentialsProviderHolder() {
        }

        @Override
        public AWSCredentials getCredentials() {
            // Forwards directly; the provider is set in the manager's constructor, so it is
            // non-null once construction has finished.
            return provider.getCredentials();
        }

        @Override
        public void refresh() {
            provider.refresh();
        }

        /**
         * Gives code in this package the Cognito provider for calls that go beyond
         * AWSCredentialsProvider, such as reading the identity id.
         */
        final CognitoCachingCredentialsProvider getProvider() {
            return provider;
        }

        /**
         * @param provider the CognitoCachingProvider to which this object should defer.
         */
        private void setProvider(final CognitoCachingCredentialsProvider provider) {
            this.provider = provider;
        }
    }
}
