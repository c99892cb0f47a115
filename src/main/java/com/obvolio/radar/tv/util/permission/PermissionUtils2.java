/*
 * Requests Android runtime permissions for an Activity or support Fragment and reports the outcome
 * by reflectively calling the subject's method annotated with OnMPermissionGranted,
 * OnMPermissionDenied or OnMPermissionNeverAskAgain for the same request code. A request first
 * filters the permissions through PermissionUtils.getDeniedPermissions and asks the platform only
 * for those. When none remain, or PermissionUtils.isMarshmallowOrLater is false, the granted
 * callback runs at once. Results handed to either onRequestPermissionsResult are checked for
 * refusals and dispatched to exactly one of the three callbacks, found through
 * PermissionUtils.findAnnotatedMethod on the subject's class.
 */
package com.obvolio.radar.tv.util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.obvolio.radar.tv.util.permission.runtime.PermissionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils2 {

	public static List<String> getDeniedPermissions(final Activity activity,
			String[] permissions) {
		return getDeniedPermissions((Object) activity, permissions);
	}

	private static List<String> getDeniedPermissions(final Object subject,
			String[] permissions) {
		// Null or empty permissions give null rather than an empty list, so callers must check for
		// null.
		if (permissions != null && permissions.length > 0) {
			final Activity activity = PermissionUtils.getActivity2(subject);
			return PermissionUtils.getDeniedPermissions(activity, permissions);
		}

		return null;
	}

	public static void requestPermissions4(final Activity activity,
			int requestCode, String[] permissions) {
		requestPermissions2((Object) activity, requestCode, permissions);
	}

	public static void requestPermissions3(final Fragment fragment,
			int requestCode, String[] permissions) {
		requestPermissions2((Object) fragment, requestCode, permissions);
	}
	
	public static void requestPermissions5(final Activity activity, int requestCode, String permission) {
		// Wraps the single permission in a one-element array so it follows the same path as a
		// multi-permission request.
		requestPermissions4(activity, requestCode,new String[]{permission});
		
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void requestPermissions2(final Object subject,
			int requestCode, String[] permissions) {
		// Without the version check passing, no prompt is shown and the granted callback runs
		// straight away.
		if (!PermissionUtils.isMarshmallowOrLater()) {
			notifyGranted(subject, requestCode);
			return;
		}

		Activity activity = PermissionUtils.getActivity2(subject);
		List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(activity, permissions);
		// Only the still-denied permissions are sent to the platform; if all are already held, the
		// granted callback runs without a prompt.
		if (deniedPermissions.size() > 0) {
			if (subject instanceof Activity) {
				((Activity) subject)
						.requestPermissions(
								deniedPermissions
										.toArray(new String[deniedPermissions
												.size()]), requestCode);
			} else if (subject instanceof Fragment) {
				((Fragment) subject)
						.requestPermissions(
								deniedPermissions
										.toArray(new String[deniedPermissions
												.size()]), requestCode);
			} else {
				// Subjects other than an Activity or support Fragment throw
				// IllegalArgumentException.
				throw new IllegalArgumentException(subject.getClass().getName()
						+ " is not supported");
			}
		} else {
			notifyGranted(subject, requestCode);
		}
	}

	public static void onRequestPermissionsResult(final Activity activity,
			int requestCode, String[] permissions, int[] grantResults) {
		handlePermissionResult(activity, requestCode, permissions, grantResults);
	}

	public static void onRequestPermissionsResult(final Fragment fragment,
			int requestCode, String[] permissions, int[] grantResults) {
		handlePermissionResult(fragment, requestCode, permissions, grantResults);
	}

	private static void handlePermissionResult(final Object subject,
			int requestCode, String[] permissions, int[] grantResults) {
		List<String> deniedPermissions = new ArrayList<>();
		// grantResults and permissions are read as parallel arrays by index; an empty grantResults
		// leaves the list empty and so ends in the granted callback.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				// ignore
			} else {
				deniedPermissions.add(permissions[i]);
			}
		}

		if (deniedPermissions.size() > 0) {
			Activity activity = PermissionUtils.getActivity2(subject);
			// Any refusal picks one callback for the whole request: never-ask-again when
			// PermissionUtils.shouldShowRationale returns true for the refused list, otherwise
			// denied.
			if (PermissionUtils.shouldShowRationale(activity,
					deniedPermissions)) {
				notifyNeverAskAgain(subject, requestCode);
			} else {
				notifyDenied(subject, requestCode);
			}
		} else {
			notifyGranted(subject, requestCode);
		}
	}

	private static void notifyGranted(final Object subject, int requestCode) {
		Method grantMethod = PermissionUtils.findAnnotatedMethod(subject.getClass(),
				OnMPermissionGranted.class, requestCode);
		invokeCallback(subject, grantMethod);
	}

	private static void notifyDenied(final Object subject, int requestCode) {
		Method denyMethod = PermissionUtils.findAnnotatedMethod(subject.getClass(),
				OnMPermissionDenied.class, requestCode);
		invokeCallback(subject, denyMethod);
	}

	private static void notifyNeverAskAgain(final Object subject,
			int requestCode) {
		Method neverAskMethod = PermissionUtils.findAnnotatedMethod(subject.getClass(),
				OnMPermissionNeverAskAgain.class, requestCode);
		invokeCallback(subject, neverAskMethod);
	}

	private static void invokeCallback(final Object subject, Method method) {
		invokeMethod(subject, method);
	}

	private static void invokeMethod(Object subject, Method method,
			Object... paras) {
		// A null method, meaning no matching annotated method was found, is skipped without any
		// callback.
		if (method != null) {
			try {
				// setAccessible lets private callback methods be invoked.
				if (!method.isAccessible())
					method.setAccessible(true);
				// invokeCallback passes no arguments, so callbacks are called with an empty
				// argument list; exceptions they throw arrive wrapped in InvocationTargetException
				// and are only printed, not rethrown.
				method.invoke(subject, paras);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
