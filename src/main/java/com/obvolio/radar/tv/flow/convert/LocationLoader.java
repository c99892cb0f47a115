/*
 * Obtains device location through Google Play services: the builder configures a GoogleApiClient
 * with a high-accuracy request, connect() starts it, and on connection the default callbacks check
 * the location settings before requestLocation checks permissions and subscribes to updates.
 * Results reach the LocationLoadedListener as status 1 with a location, 2 when permissions are
 * missing, or 3 when settings or the connection fail. stop() removes updates and disconnects for
 * good, since nothing resets the stopped flag; resume() only re-requests while connected and not
 * stopped.
 */
package com.obvolio.radar.tv.flow.convert;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取GPS坐标
 */
public class LocationLoader {
	private static final String TAG = LocationLoader.class.getSimpleName();

	private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
	private PermissionRequiredListener permissionListener;
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
	private Context context;
	private LocationStatusListener statusListener;
	private LocationRequest locationRequest;
	private LocationSettingsRequest settingsRequest;
	private LocationListener locationListener;
	private LocationLoadedListener loadedListener;
	private GoogleApiClient apiClient;
	/**
	 * Once set by stop(), connect() and resume() do nothing for the rest of this loader's life.
	 */
	private boolean stopped = false;

	private LocationLoader() {
	}

	private void requestLocation() {
		// Work proceeds only when no status listener is set or it reports not available.
		if (statusListener == null || !statusListener.isAvailable()) {
			final List<String> permissionsToRequest = new ArrayList<>(2);
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}

			// Precondition: at least one of the permission and loaded listeners must be set,
			// checked on every call even when all permissions are granted.
			if (permissionListener == null && loadedListener == null) {
				throw new NullPointerException("mOnPermissionRequiredListener and mLocationLoadedListener must not be null in the same time");
			}
			// If either location permission is missing, the permission listener gets the list of
			// missing ones; without it the loaded listener gets status 2 and a null location.
			if (!permissionsToRequest.isEmpty()) {
				if(permissionListener != null) {
					permissionListener.onPermissionRequired(permissionsToRequest);
				} else if (loadedListener != null) {
					loadedListener.onLocationLoaded(2, null);
				}
			} else {
				// The listener is created once and reused, so repeated resume() calls pass the
				// same instance and stop() can remove it.
				if (locationListener == null) {
					locationListener = new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							if (loadedListener == null) {
								return;
							}
							loadedListener.onLocationLoaded(1, location);
							Log.d(TAG, "onLocationChanged: thread " + Thread.currentThread().getName());
						}
					};
				}

				// No updates are requested while disconnected; the settings check in onConnected
				// calls back into this method later.
				if (apiClient.isConnected()) {
					LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
				}
			}
		}
	}

	public void connect() {
		if (stopped) {
			return;
		}

		apiClient.connect();
	}

	/**
	 * Disconnects without setting stopped or removing updates, so connect() can still be called
	 * afterwards.
	 */
	public void release() {
		disconnectClient();
	}

	private void disconnectClient() {
		if (apiClient.isConnected() || apiClient.isConnecting()) {
			apiClient.disconnect();
		}
	}

	public void stop() {
		// Updates are removed before disconnecting, since removal needs a connected client; a
		// second stop() does nothing.
		if (!stopped) {
			stopped = true;
			if (locationListener != null) {
				if (apiClient.isConnected()) {
					LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
				}
			}
			disconnectClient();
		}

	}

	/**
	 * Meant for calls after the client is connected; before that it does nothing.
	 */
	public void resume() {
		if (!stopped && apiClient.isConnected()) {
			requestLocation();
		}

	}

	public interface LocationLoadedListener {
		/**
		 * @param status   1 when a location arrives, 2 when location permissions are missing,
		 *                 3 when the location settings or the connection fail
		 * @param location the location
		 */
		void onLocationLoaded(int status, Location location);
	}

	/**
	 * Only the context, the permission listener, the settings-dialog flag and the loaded listener
	 * can be set; the other fields keep their defaults, so build() always installs its own
	 * callbacks, a 1500 ms interval and request code 101.
	 */
	public static class LocationLoaderBuilder {
		private Context context;
		private PermissionRequiredListener permissionListener;
		private LocationStatusListener statusListener;
		private LocationRequest locationRequest;
		private LocationListener locationListener;
		private LocationLoadedListener loadedListener;
		private boolean showSettingsDialog = true;
		private int resolutionRequestCode = 101;
		private long intervalMs = 1500;
		private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
		private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;

		public LocationLoaderBuilder(Context context) {
			this.context = context;
		}

		public LocationLoaderBuilder setPermissionListener(PermissionRequiredListener permissionListener) {
			this.permissionListener = permissionListener;
			return this;
		}

		public LocationLoaderBuilder setShowSettingsDialog(boolean showSettingsDialog) {
			this.showSettingsDialog = showSettingsDialog;
			return this;
		}

		public LocationLoaderBuilder setLocationLoadedListener(LocationLoadedListener loadedListener) {
			this.loadedListener = loadedListener;
			return this;
		}

		public LocationLoader build() {
			final LocationLoader loader = new LocationLoader();

			loader.permissionListener = permissionListener;

			loader.context = this.context;

			loader.statusListener = statusListener;

			// Interval and fastest interval are both 1500 ms at high accuracy; the same request is
			// wrapped in the settings request with always-show set.
			locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(intervalMs);
			locationRequest.setFastestInterval(intervalMs);
			loader.locationRequest = locationRequest;

			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
					.addLocationRequest(locationRequest);
			builder.setAlwaysShow(true);
			loader.settingsRequest = builder.build();

			loader.locationListener = locationListener;

			loader.loadedListener = loadedListener;

			GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this.context)
					.addApi(LocationServices.API);

			if (connectionCallbacks != null) {
				loader.connectionCallbacks = connectionCallbacks;
				apiClientBuilder.addConnectionCallbacks(loader.connectionCallbacks);
			} else {
				// Default connection flow: once connected, the settings are checked for the
				// request, and SUCCESS goes straight to requestLocation.
				loader.connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle bundle) {
						LocationServices
								.SettingsApi
								.checkLocationSettings(loader.apiClient, loader.settingsRequest)
								.setResultCallback(new ResultCallback() {
									@Override
									public void onResult(Result result) {
										handleSettingsResult((LocationSettingsResult) result);
									}

									public void handleSettingsResult(LocationSettingsResult result) {
										Status status = result.getStatus();
										switch (status.getStatusCode()) {
											case LocationSettingsStatusCodes.SUCCESS:
												loader.requestLocation();
												break;
											case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
												try {
													// The settings dialog is shown only if enabled and
													// the context is an Activity; its answer goes to
													// that Activity's onActivityResult with code 101,
													// and this loader requests no location itself on
													// that path. Otherwise, or if starting it throws,
													// status 3 is reported.
													if (showSettingsDialog && loader.context instanceof Activity) {
														// Show the dialog by calling startResolutionForResult().
														status.startResolutionForResult(
																(Activity) loader.context, resolutionRequestCode);
													} else {
														if (loader.loadedListener != null) {
															loader.loadedListener.onLocationLoaded(3, null);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
													if (loader.loadedListener != null) {
														loader.loadedListener.onLocationLoaded(3, null);
													}
												}
												break;
											// Other status codes report nothing to the listener.
											default:
												break;
										}
									}
								});
					}

					@Override
					public void onConnectionSuspended(int cause) {
						// Suspension is only forwarded to the status listener; the loaded listener
						// hears nothing.
						if (loader.statusListener != null) {
							loader.statusListener.onConnectionSuspended2(cause);
						}
					}
				};
				apiClientBuilder.addConnectionCallbacks(loader.connectionCallbacks);
			}

			if (connectionFailedListener != null) {
				loader.connectionFailedListener = connectionFailedListener;
				apiClientBuilder.addOnConnectionFailedListener(loader.connectionFailedListener);
			} else {
				loader.connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						// A failed connection reports status 3 with a null location.
						if (loader.loadedListener != null) {
							loader.loadedListener.onLocationLoaded(3, null);
						}
					}
				};
				apiClientBuilder.addOnConnectionFailedListener(loader.connectionFailedListener);
			}

			// The client is built but not connected; connect() must be called to start the flow.
			loader.apiClient = apiClientBuilder.build();

			return loader;
		}
	}

	/**
	 * Lets a caller report availability, which gates requestLocation, and receive connection
	 * suspensions.
	 */
	public interface LocationStatusListener {
		/**
		 * 检测服务是否可用
		 */
		boolean isAvailable();

		void onConnectionSuspended2(int cause);
	}

	/**
	 * Receives the missing location permissions so the caller can request them.
	 */
	public interface PermissionRequiredListener {
		void onPermissionRequired(List<String> permissionsToRequest);
	}
}
