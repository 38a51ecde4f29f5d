/*
 * Parcelable holder of an item's per-locale image path. It also provides the static helpers the
 * other models here use to parcel a Localized<String>: a presence int, then the map itself when
 * that int is 1.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

/**
 * Image paths of an item, per locale; the views put them after their own host.
 */
public class Assets implements Parcelable {
    private Localized<String> image;

    @NoJson
    public static final Parcelable.Creator<Assets> CREATOR = new Parcelable.Creator<Assets>() {
        @Override
        public Assets createFromParcel(Parcel in) {
            Assets assets = new Assets();
            assets.image = readLocalized(in);
            return assets;
        }

        @Override
        public Assets[] newArray(int size) {
            return new Assets[size];
        }
    };

    /**
     * Reads back a map that writeLocalized wrote; null stays null.
     */
    public static Localized<String> readLocalized(Parcel in) {
        // A leading 0 means null was written and nothing follows, so readMap must not be called.
        if (in.readInt() == 0) {
            return null;
        }
        Localized<String> localized = new Localized<>();
        // readMap fills the new map from the parcel, and the String class loader serves its string
        // keys and values.
        in.readMap(localized, String.class.getClassLoader());
        return localized;
    }

    public static void writeLocalized(Parcel parcel, Localized<String> localized) {
        // The flag lets null and an empty map come back differently. null writes only 0, while an
        // empty map writes 1 followed by an empty map.
        parcel.writeInt(localized == null ? 0 : 1);
        if (localized != null) {
            parcel.writeMap(localized);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Localized<String> getImage() {
        return image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        writeLocalized(parcel, image);
    }
}
