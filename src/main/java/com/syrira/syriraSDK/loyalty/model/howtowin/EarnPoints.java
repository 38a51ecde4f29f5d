/*
 * Holds one way of earning loyalty points: whether it is unique, the point value, its type, id,
 * action and an Assets object, with each field tagged by the JSON key it pairs with. It can travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the six fields in the same order, or values land in the wrong fields.
 */
package com.syrira.syriraSDK.loyalty.model.howtowin;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.loyalty.model.base.Assets;

public class EarnPoints implements Parcelable {
    @AlternativeName("unique")
    private boolean unique;
    @AlternativeName("points")
    private int points;
    @AlternativeName("type")
    private String type;
    @AlternativeName("_id")
    private String id;
    @AlternativeName("assets")
    private Assets assets;
    @AlternativeName("action")
    private String action;

    @NoJson
    public static final Creator<EarnPoints> CREATOR = new Creator<EarnPoints>() {
        @Override
        public EarnPoints createFromParcel(Parcel in) {
            return new EarnPoints(in);
        }

        @Override
        public EarnPoints[] newArray(int size) {
            return new EarnPoints[size];
        }
    };

    public EarnPoints() {

    }

    /**
     * Reads unique, points, type, id, assets and action in exactly the order writeToParcel writes
     * them; reordering one side alone shifts every later field.
     */
    protected EarnPoints(Parcel in) {
        // unique was written boxed by writeValue, so it is read back as a Boolean and unboxed into
        // the primitive field.
        unique = (Boolean) in.readValue(Boolean.class.getClassLoader());
        points = in.readInt();
        type = in.readString();
        id = in.readString();
        assets = in.readParcelable(Assets.class.getClassLoader());
        action = in.readString();
    }

    /**
     * unique is a boxed Boolean here and is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public EarnPoints(Boolean unique, int points, String type, String id, Assets assets, String action) {
        this.unique = unique;
        this.points = points;
        this.type = type;
        this.id = id;
        this.assets = assets;
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public String getType() {
        return type;
    }

    public boolean getUnique() {
        return unique;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    @Override
    public String toString() {
        return "EarnPoint{" +
                "unique=" + unique +
                ", points=" + points +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", assets=" + assets +
                ", action='" + action + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(unique);
        parcel.writeInt(points);
        parcel.writeString(type);
        parcel.writeString(id);
        // assets may be null; writeParcelable records the null and readParcelable returns null on
        // the other side.
        parcel.writeParcelable(assets, i);
        parcel.writeString(action);
    }
}
