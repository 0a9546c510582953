/*
 * Static helpers that look up resource ids by name, read the app version and manifest metadata,
 * measure the screen's aspect ratio and convert pixels by the scaled density. When a lookup finds
 * nothing it returns 0, an empty string or null rather than throwing.
 */
package com.solterix.rds.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.solterix.rds.library.view.SolterixImageView;

public class ResourcesUtil {

    /**
     * Returns 0 when the context or its package name is null or no string resource has that name;
     * when the resource is found, the lookup runs twice.
     */
    public static int getresIdByName(String resName, Context context) {
        if (context != null
                && context.getPackageName() != null
                && context.getResources().getIdentifier(resName, "string", context.getPackageName()) != 0) {
             return context.getResources().getIdentifier(resName, "string", context.getPackageName());
        }else{
            return 0;
        }
    }

    /**
     * Only RAW and DRAWABLE are searched; any other ResType gives 0.
     */
    public static int getresIdByName(String resName, SolterixImageView.ResType resType, Context context ){
        int resId = 0;
        switch (resType) {
            case RAW:
                resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
                break;
            case DRAWABLE:
                resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                break;
            default:
                break;
        }
        return resId;
    }

    public static int getStringIdByName(String name , Context context) {
        return  context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Divides the longer real screen side by the shorter, so the result is at least 1 in either
     * orientation; for example, 1080x1920 gives 1.7777778. It stays 0 before Jelly Bean MR1 or for
     * an empty size.
     */
    public static float getScreenAspectRatio(Activity context) {
        float ratio = 0.0f;
        Point point = new Point();
        Display d = context.getWindowManager().getDefaultDisplay();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            d.getRealSize(point);
            if (point.x > 0 && point.y > 0){
                ratio = point.x > point.y ? (float) point.x / point.y : (float) point.y / point.x;
            }
        }
        return ratio;
    }

    public static boolean isScreenAspectRatioFourThird(Activity context) {
        float ratio = getScreenAspectRatio(context);
        // Accepts ratios strictly between about 1.2833 and 1.3833, a 0.05 band around 4/3, so the
        // 0 returned on older platforms fails.
        if (ratio + 0.05f > 1.3333334f
                && ratio - 0.05f < 1.3333334f)
            return true;
        else
            return false;
    }


    public static boolean isScreenAspectRatioSixteenNine(Activity context) {
        float ratio = getScreenAspectRatio(context);
        // Uses the same 0.05 band around 16/9, so 1.7777778 passes and 2.0 does not.
        if (ratio + 0.05f > 1.7777778f
                && ratio - 0.05f < 1.7777778f)
            return true;
        else
            return false;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getMetadata(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }



    /**
     * Divides by scaledDensity and truncates; for example, 45 px at scaledDensity 2.0 gives 22.
     */
    public static int convertPixelsToSP(Context context, int pixel) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pixel / scaledDensity);
    }

}
