/*
 * Parcelable reward with an id, metadata, image assets and a point price. Metadata holds an
 * amount, a total quantity and a localized description. Metadata and Price are plain nested
 * classes, so writeToParcel writes their fields inline, each group after a 0/1 presence int, and
 * createFromParcel rebuilds them in the same order. Because the nested classes sit inside Reward,
 * the creator can set their private fields directly. Assets go through their own CREATOR.
 */
package com.syrira.syriraSDK.loyalty.model.spendpoints;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.loyalty.model.base.Assets;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

/**
 * A reward that points, a gift pack or a quest step can buy.
 */
public class Reward implements Parcelable {
    @AlternativeName("_id")
    private String id;
    private Metadata metadata;
    private Assets assets;
    private Price price;

    @NoJson
    public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            Reward reward = new Reward();
            reward.id = in.readString();
            // A 1 means metadata follows as an int amount, a long quantity and a flagged
            // description map, in the order written in writeToParcel.
            if (in.readInt() == 1) {
                reward.metadata = new Metadata();
                reward.metadata.amount = in.readInt();
                reward.metadata.totalQuantity = in.readLong();
                reward.metadata.description = Assets.readLocalized(in);
            }
            // writeParcelable records null or the class name before the data, so a null assets
            // value comes back as null.
            reward.assets = in.readParcelable(Assets.class.getClassLoader());
            // The price flag comes after assets because it was written after them. Reordering
            // either side breaks every later read.
            if (in.readInt() == 1) {
                reward.price = new Price();
                reward.price.points = in.readLong();
            }
            return reward;
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getId() {
        return id;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Price getPrice() {
        return price;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        // 0 marks missing metadata, and then none of its three fields are written.
        parcel.writeInt(metadata == null ? 0 : 1);
        if (metadata != null) {
            parcel.writeInt(metadata.amount);
            parcel.writeLong(metadata.totalQuantity);
            Assets.writeLocalized(parcel, metadata.description);
        }
        parcel.writeParcelable(assets, i);
        // Points travel as a long on both sides, matching the field type.
        parcel.writeInt(price == null ? 0 : 1);
        if (price != null) {
            parcel.writeLong(price.points);
        }
    }

    public static class Metadata {
        private int amount;
        private long totalQuantity;
        private Localized<String> description;

        public int getAmount() {
            return amount;
        }

        public Localized<String> getDescription() {
            return description;
        }

        public long getTotalQuantity() {
            return totalQuantity;
        }
    }

    public static class Price {
        private long points;

        public long getPoints() {
            return points;
        }
    }
}
