// Stand-in for Google Play services: com.google.android.gms.common.GoogleApiAvailability.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The push and token stand-ins (gcm, iid) are always there, so Play services count as available.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context aContext) {
        return ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity aActivity, int aErrorCode, int aRequestCode) {
        // Never null here, unlike Play services for unresolvable codes.
        return new AlertDialog.Builder(aActivity)
                .setMessage("Google Play services are not available (error " + aErrorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
