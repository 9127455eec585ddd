/*
 * Helpers for the stored user and car, two-decimal money arithmetic, package checks and
 * dp-to-pixel conversion. The user is read from UIApplication's store and the car from
 * UserPreferences, both as JSON text parsed with fastjson, so UserPreferences.clean() drops the
 * car but not the user. The money methods build a BigDecimal from each float's shortest decimal
 * text, compute, then round half up to the cent.
 */
package com.galrizo.pile.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.login.unit.User;
import com.galrizo.pile.me.car.unit.Car;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Tool {

    /**
     * The logged-in user stored under "user", or null when there is none.
     */
    public static User getUser() {
        return JSON.parseObject(UIApplication.getInstance().getStrValue("user"), User.class);
    }

    public static boolean isNoUser() {
        // Whitespace-only stored text also counts as no user, as in StrUtils.isNull.
        return StrUtils.isNull(UIApplication.getInstance().getStrValue("user"));
    }

    /**
     * The default car stored under "car", or null when there is none.
     */
    public static Car getCar() {
        return JSON.parseObject(UserPreferences.getStrValue("car"), Car.class);
    }

    public static boolean isNoCar() {
        return StrUtils.isNull(UserPreferences.getStrValue("car"));
    }

    // Money: computed in decimal and rounded to the cent.

    public static float add(float v1, float v2) {
        // Float.toString gives the float's shortest decimal form, so 0.1f enters as exactly 0.1
        // rather than its binary value; add(0.1f, 0.2f) gives 0.30, returned as 0.3f.
        return new BigDecimal(Float.toString(v1)).add(new BigDecimal(Float.toString(v2)))
                .setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public static float sub(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2)))
                .setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public static float mul(float v1, float v2) {
        // Rounding is half up at the cent: mul(1.5f, 2.35f) = 3.525 gives 3.53.
        return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2)))
                .setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public static float floatTwoFloat(float v) {
        // E.g. 2.345f gives 2.35; floatValue then returns the nearest float to that two-decimal
        // value.
        return new BigDecimal(Float.toString(v)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package cannot be found.
            return 0;
        }
    }

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Not found means not installed.
            return false;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
