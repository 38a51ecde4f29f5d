/*
 * Holds an offer's validity window as two strings, to and from, kept as given without parsing. It
 * is Parcelable and writes to before from, the same order the Parcel constructor reads them.
 */
package com.syrira.syriraSDK.loyalty.model.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.json.annotation.NoJson;

import org.json.JSONObject;

public class Valid implements Parcelable {
    @AlternativeName("to")
    private String to;
    @AlternativeName("from")
    private String from;

    @NoJson
    public static final Parcelable.Creator<Valid> CREATOR = new Parcelable.Creator<Valid>() {
        @Override
        public Valid createFromParcel(Parcel in) {
            return new Valid(in);
        }

        @Override
        public Valid[] newArray(int size) {
            return new Valid[size];
        }
    };

    public Valid() {

    }

    /**
     * Must mirror writeToParcel: to first, then from; swapping one side alone would exchange the
     * two values.
     */
    protected Valid(Parcel in) {
        to = in.readString();
        from = in.readString();
    }

    public Valid(String to, String from) {
        this.to = to;
        this.from = from;
    }

    public void StringToModel(JSONObject jsonObject) {

    }


    @Override
    public int describeContents() {
        return 0;
    }


    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return "Valid{" +
                "to='" + to + '\'' +
                ", from='" + from + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written with writeString, so a null value survives the round trip as null.
        parcel.writeString(to);
        parcel.writeString(from);
    }
}
