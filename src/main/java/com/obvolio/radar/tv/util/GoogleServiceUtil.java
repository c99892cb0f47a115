/*
 * Reports whether Google Play services are usable on this device, treating any result code other
 * than ConnectionResult.SUCCESS, such as a missing or outdated install, as unavailable, and logs
 * the outcome.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleServiceUtil {

    /**
     *  判断设备是否支持google服务
     */
    public static boolean isGoogleServiceAvailable(Context ctx){
        boolean googleserviceFlag=true;
        int Flag = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx);

        if(Flag!= ConnectionResult.SUCCESS){
            googleserviceFlag=false;
        }else{
            googleserviceFlag=true;
        }
        // The log line runs on every call, so frequent checks repeat it.
        LogUtil.debug("debug_log","--> 是否支持google服务 googleserviceFlag= "+googleserviceFlag);
        return googleserviceFlag;

    }
}
