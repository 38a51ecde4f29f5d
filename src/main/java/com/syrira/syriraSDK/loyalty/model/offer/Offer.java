/*
 * Models a loyalty offer: its notifications, time left as text, whether it is active now, id,
 * kind, type, audience, a Valid window, assets and metadata, each field tagged with its JSON key.
 * It is Parcelable, and the Parcel constructor reads the ten fields in the same order
 * writeToParcel writes them, so the two must change together. isOfferSupported decides from the
 * type string alone whether the offer is one of six known kinds.
 */
package com.syrira.syriraSDK.loyalty.model.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.loyalty.model.base.Assets;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;

public class Offer implements Parcelable {
    @AlternativeName("notifications")
    private Notifications notifications;
    @AlternativeName("timeLeft")
    private String timeLeft;
    @AlternativeName("activeNow")
    private boolean activeNow;
    @AlternativeName("_id")
    private String id;
    @AlternativeName("kind")
    private String kind;
    @AlternativeName("type")
    private String type;
    @AlternativeName("audience")
    private String audience;
    @AlternativeName("valid")
    private Valid valid;
    @AlternativeName("assets")
    private Assets assets;
    @AlternativeName("metadata")
    private Metadata metadata;

    @NoJson
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    public Offer() {

    }

    /**
     * The order here must match writeToParcel field for field: notifications, timeLeft, activeNow,
     * id, kind, type, audience, valid, assets, metadata.
     */
    protected Offer(Parcel in) {
        notifications = in.readParcelable(Notifications.class.getClassLoader());
        timeLeft = in.readString();
        // activeNow is written boxed with writeValue, so the read returns a Boolean that is cast
        // and unboxed into the primitive field.
        activeNow = (Boolean) in.readValue(boolean.class.getClassLoader());
        id = in.readString();
        kind = in.readString();
        type = in.readString();
        audience = in.readString();
        // Nested Parcelables are read with their own class's loader so that their CREATOR can be
        // found; each comes back null if null was written.
        valid = in.readParcelable(Valid.class.getClassLoader());
        assets = in.readParcelable(Assets.class.getClassLoader());
        metadata = in.readParcelable(Metadata.class.getClassLoader());
    }

    public Offer(Notifications notifications, String timeLeft, boolean activeNow, String id, String kind, String type, String audience, Valid valid, Assets assets, Metadata metadata) {
        this.notifications = notifications;
        this.timeLeft = timeLeft;
        this.activeNow = activeNow;
        this.id = id;
        this.kind = kind;
        this.type = type;
        this.audience = audience;
        this.valid = valid;
        this.assets = assets;
        this.metadata = metadata;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public boolean getActiveNow() {
        return activeNow;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getAudience() {
        return audience;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public String getType() {
        return type;
    }

    public Valid getValid() {
        return valid;
    }

    /**
     * Returns true only when type equals one of six fixed names, compared case-sensitively: for
     * example HAPPY_HOUR gives true, while happy_hour or REFERRAL give false. type must be set
     * first, because equals is called on it and a null type throws NullPointerException.
     */
    public boolean isOfferSupported() {
        if (this.getType().equals("ACHIEVEMENTS") ||
                this.getType().equals("HAPPY_DAY") ||
                this.getType().equals("STEP") ||
                this.getType().equals("HAPPY_HOUR") ||
                this.getType().equals("MASTERGIFTPACK") ||
                this.getType().equals("QUEST")) {
            return true;
        } else {
            return false;
        }
    }

    public void setActiveNow(boolean activeNow) {
        this.activeNow = activeNow;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValid(Valid valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "Offer{" +
                "notifications=" + notifications +
                ", timeLeft=" + timeLeft +
                ", activeNow=" + activeNow +
                ", id='" + id + '\'' +
                ", kind='" + kind + '\'' +
                ", type='" + type + '\'' +
                ", audience='" + audience + '\'' +
                ", valid=" + valid +
                ", assets=" + assets +
                ", metadata=" + metadata +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(notifications, i);
        parcel.writeString(timeLeft);
        parcel.writeValue(activeNow);
        parcel.writeString(id);
        parcel.writeString(kind);
        parcel.writeString(type);
        parcel.writeString(audience);
        parcel.writeParcelable(valid, i);
        parcel.writeParcelable(assets, i);
        parcel.writeParcelable(metadata, i);
    }
}
