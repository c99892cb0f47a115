package com.obvolio.radar.tv.service.base;

import android.content.Context;
import android.os.Handler;

/**
 * <p>
 * A base class for services that keeps the reference to the context
 * and its handler.
 *
 */
public abstract class ServiceContext {

    /**
     * The context this service is in.
     */
    private final Context context;

    /**
     * The handler for service to deliver the post back messages.
     */
    private final Handler handler;

    /**
     * Initialize context, its handler.
     * @param context The Context which this service is in.
     * @param handler The handler for service to deliver post back data.
     */
    public ServiceContext(Context context, Handler handler) {
        // Both references are stored as given and never checked. Subclasses such as
        // GiftDictionaryHandler call getHandler().obtainMessage() directly, so a null handler
        // fails only when the first message is posted.
        this.context = context;
        this.handler = handler;
    }

    /**
     * Get the context of this service.
     * @return The context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Get the handler for the service to deliver post back messages.
     * @return The handler for service.
     */
    public Handler getHandler() {
        return handler;
    }
}
