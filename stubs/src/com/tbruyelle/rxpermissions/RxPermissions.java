// Stand-in for RxPermissions (tbruyelle/RxPermissions, RxJava 1 version):
// com.tbruyelle.rxpermissions.RxPermissions.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Answers permission requests from the system's current grants. No system dialog can be shown
 * here, so a permission not yet granted stays refused.
 */
public class RxPermissions {
    private final Context mContext;

    private RxPermissions(Context aContext) {
        mContext = aContext;
    }

    public static RxPermissions getInstance(Context aContext) {
        return new RxPermissions(aContext.getApplicationContext());
    }

    /**
     * Emits once, on subscription: true only when every one of the permissions is granted.
     */
    public Observable<Boolean> request(final String... aPermissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String permission : aPermissions) {
                    if (ContextCompat.checkSelfPermission(mContext, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
