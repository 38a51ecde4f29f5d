/*
 * Parcelable badge state: an enabled flag and a total count, parcelled as two ints with enabled
 * stored as 1 or 0.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.NoJson;

/**
 * Badge count of a screen or row; shown only when enabled.
 */
public class Notifications implements Parcelable {
    private boolean enabled;
    private int total;

    @NoJson
    public static final Parcelable.Creator<Notifications> CREATOR = new Parcelable.Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt is the flag and the
            // second is the total, matching the write order.
            return new Notifications(in.readInt() == 1, in.readInt());
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };

    public Notifications() {
    }

    public Notifications(boolean enabled, int total) {
        this.enabled = enabled;
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getTotal() {
        return total;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flag goes first; the reader depends on this order.
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(total);
    }
}
