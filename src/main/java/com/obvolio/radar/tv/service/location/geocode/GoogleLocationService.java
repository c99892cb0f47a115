/*
 * Turns reverse-geocoding results into Handler messages. requestAddress hands a Location to an
 * AddressFetcherImpl. The shared callback posts the outcome to the handler from ServiceContext:
 * message 351 carries the LocationInfo on success, and -351 carries the error text on failure.
 * cancelRequest releases the fetcher's running task.
 */
package com.obvolio.radar.tv.service.location.geocode;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.obvolio.radar.tv.service.base.ServiceContext;
import com.obvolio.radar.tv.service.location.callback.GeocodeCallback;
import com.obvolio.radar.tv.service.location.fetcher.AddressFetcher;
import com.obvolio.radar.tv.service.location.fetcher.AddressFetcherImpl;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;

public class GoogleLocationService extends ServiceContext {

    private AddressFetcher fetcher;

    /**
     * onSuccess and onError are called from the fetch thread. Sending through the handler queues
     * the result for the handler's own thread instead.
     */
    GeocodeCallback callback = new GeocodeCallback() {
        @Override
        public void onSuccess(LocationInfo info) {
            getHandler().obtainMessage(351, info)
                    .sendToTarget();
        }

        @Override
        public void onError(String error) {
            getHandler().obtainMessage(-351,error).sendToTarget();
        }
    };

    public GoogleLocationService(Context context, Handler handler) {
        super(context, handler);
        fetcher = new AddressFetcherImpl(context);
    }

    public void requestAddress(Location location) {
        if (fetcher!=null) {
            fetcher.fetchAddress(location,callback);
        }
    }

    public void cancelRequest() {
        if (fetcher!=null) {
            fetcher.release();
        }
    }

}
