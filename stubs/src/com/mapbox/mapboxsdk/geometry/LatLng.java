// Stand-in for the Mapbox Android SDK: com.mapbox.mapboxsdk.geometry.LatLng.
package com.mapbox.mapboxsdk.geometry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point in degrees; Parcelable, so it goes into intents and saved state.
 */
public class LatLng implements Parcelable {
    /**
     * Unlike the Mapbox class, this stub defines no equals or hashCode, so two points with the
     * same coordinates compare unequal.
     */
    private final double mLatitude;
    private final double mLongitude;

    public LatLng(double aLatitude, double aLongitude) {
        mLatitude = aLatitude;
        mLongitude = aLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeDouble(mLatitude);
        aDest.writeDouble(mLongitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel aSource) {
            return new LatLng(aSource.readDouble(), aSource.readDouble());
        }

        @Override
        public LatLng[] newArray(int aSize) {
            return new LatLng[aSize];
        }
    };
}
