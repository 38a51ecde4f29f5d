/*
 * Parcelable title and description for a tactic row. Each is written through the flagged map
 * helpers in Assets, so either one may be null after a round trip.
 */
package com.syrira.syriraSDK.loyalty.model.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.loyalty.model.base.Assets;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

/**
 * Texts of a tactic row.
 */
public class Metadata implements Parcelable {
    private Localized<String> title;
    private Localized<String> description;

    @NoJson
    public static final Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            Metadata metadata = new Metadata();
            // Read order must match writeToParcel: title first, then description.
            metadata.title = Assets.readLocalized(in);
            metadata.description = Assets.readLocalized(in);
            return metadata;
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Localized<String> getDescription() {
        return description;
    }

    public Localized<String> getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Assets.writeLocalized(parcel, title);
        Assets.writeLocalized(parcel, description);
    }
}
