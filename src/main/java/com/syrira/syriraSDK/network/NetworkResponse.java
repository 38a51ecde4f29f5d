/*
 * Carries the outcome of one request and can be put in a Parcel. NetworkRequest fills response on
 * success and error on failure. toString prints the code with whichever of the two is set.
 */
package com.syrira.syriraSDK.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a request: the HTTP status (or an SDK code such as 105 for no connection), the body
 * of a success and the body or message of a failure.
 */
public class NetworkResponse implements Parcelable {

    public static final Parcelable.Creator<NetworkResponse> CREATOR = new Parcelable.Creator<NetworkResponse>() {
        @Override
        public NetworkResponse createFromParcel(Parcel in) {
            // Reads in the same order that writeToParcel writes: code, response, error.
            return new NetworkResponse(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public NetworkResponse[] newArray(int size) {
            return new NetworkResponse[size];
        }
    };

    private int code;
    private String response;
    private String error;

    public NetworkResponse(int code, String error) {
        // The response body stays null, so toString shows the error text.
        this(code, null, error);
    }

    public NetworkResponse(int code, String response, String error) {
        this.code = code;
        this.response = response;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(response);
        dest.writeString(error);
    }

    @Override
    public String toString() {
        // E.g. code 200 with body "{}" gives "200 {}"; code 404 with only the error "gone" gives
        // "404 gone".
        return code + " " + (response != null ? response : error);
    }
}
