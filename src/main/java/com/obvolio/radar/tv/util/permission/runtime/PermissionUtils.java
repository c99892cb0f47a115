/*
 * Static helpers for a runtime-permission flow on Android M and later. They get an Activity from a
 * support Fragment or an Activity, collect the permissions not yet granted, and report whether any
 * of them has no rationale to show. They also find a callback method by annotation type and
 * request code. findAnnotatedMethod uses matchesRequestCode to compare the code, and
 * getDeniedPermissions gives the list that shouldShowRationale expects.
 */
package com.obvolio.radar.tv.util.permission.runtime;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime Permissions for Marshmallow
 */
public final class PermissionUtils {

	/**
	 * 判断当前系统版本是否大于等于M
	 * 
	 * @return boolean true大于等于M，否则false
	 */
	public static boolean isMarshmallowOrLater() {
		// Runtime permission checks only mean something from API 23, which is what VERSION_CODES.M
		// is.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * 获取Activity对象
	 * 
	 * @param obj
	 *            传进来的Fragment/Activity
	 * @return activity Activity Activity对象
	 */
	public static Activity getActivity2(Object obj) {
		// Only the support-library Fragment is recognised, so a platform Fragment or any other
		// object falls through to null. A Fragment that is not attached also yields null from
		// getActivity.
		if (obj instanceof Fragment) {
			return ((Fragment) obj).getActivity();
		} else if (obj instanceof Activity) {
			return (Activity) obj;
		}
		return null;
	}

	/**
	 * 校验Activity中对应的权限是否被拒绝
	 * 
	 * @return List<String> denied permission list
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
		// A new list is built on each call. It keeps the input order and any duplicates, and it is
		// empty when nothing was passed or everything is granted.
		List<String> deniedPermissions = new ArrayList<>();

		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				deniedPermissions.add(permission);
		}

		return deniedPermissions;
	}

	/**
	 * 判断这些权限中是否有永远不再询问
	 * 
	 * @return boolean true有，false没有
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean shouldShowRationale(Activity activity, List<String> deniedPermissions) {
		for (String permission : deniedPermissions) {
			// Returns true at the first permission that is still ungranted and for which the
			// system offers no rationale. The system also offers none before a permission was ever
			// requested, so the answer is only meaningful after a request result.
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
					&& !activity.shouldShowRequestPermissionRationale(permission))
				return true;
		}

		return false;
	}

	/**
	 * 用请求码来找对应的方法
	 *
	 * @return 找到的方法，没有则为null
	 */
	public static <A extends Annotation> Method findAnnotatedMethod(Class eventClass, Class<A> annotation,
			int requestCode) {
		// getDeclaredMethods includes private methods of eventClass but none inherited from
		// superclasses. Its order is unspecified, so if two methods carry the same code, which one
		// is returned is not fixed.
		Method[] methods = eventClass.getDeclaredMethods();

		for (Method method : methods) {
			if (!method.isAnnotationPresent(annotation))
				continue;

			if (matchesRequestCode(method, annotation, requestCode))
				return method;
		}

		return null;
	}

	/**
	 * 请求码是否有匹配的方法
	 * 
	 * @return boolean true有，false否
	 */
	public static boolean matchesRequestCode(Method method, Class annotation, int requestCode) {
		// The annotation type is matched by class equality, and each branch reads that
		// annotation's value(). Any other type returns false, so findAnnotatedMethod then returns
		// null. getAnnotation is non-null here only because the caller checked isAnnotationPresent
		// first.
		if (annotation.equals(OnMPermissionDenied.class))
			return requestCode == method.getAnnotation(OnMPermissionDenied.class).value();
		else if (annotation.equals(OnMPermissionGranted.class))
			return requestCode == method.getAnnotation(OnMPermissionGranted.class).value();
		else if (annotation.equals(OnMPermissionNeverAskAgain.class))
			return requestCode == method.getAnnotation(OnMPermissionNeverAskAgain.class).value();
		else
			return false;
	}
}
