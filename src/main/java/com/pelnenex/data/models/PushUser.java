/*
 * Carries the sender's id and names from a push payload, filled by Gson from the annotated keys,
 * and passed between Android components as a Parcelable. writeToParcel and CREATOR must handle the
 * same three fields in the same order, int first and then the two names, or the names land in the
 * wrong fields.
 */
package com.pelnenex.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user a push message names, read from its "user" JSON and handed to the chat screen.
 */
public class PushUser implements Parcelable {
    public static final Creator<PushUser> CREATOR = new Creator<PushUser>() {
        @Override
        public PushUser createFromParcel(Parcel aSource) {
            // Gson sets the fields by reflection and the parcel path sets them directly, so no
            // constructor checks the values; an id missing from the JSON stays 0.
            PushUser user = new PushUser();
            user.mId = aSource.readInt();
            user.mFirstName = aSource.readString();
            user.mLastName = aSource.readString();
            return user;
        }

        @Override
        public PushUser[] newArray(int aSize) {
            return new PushUser[aSize];
        }
    };

    @SerializedName("id")
    private int mId;
    @SerializedName("first_name")
    private String mFirstName;
    @SerializedName("last_name")
    private String mLastName;

    public int getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeInt(mId);
        aDest.writeString(mFirstName);
        aDest.writeString(mLastName);
    }
}
