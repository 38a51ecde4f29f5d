/*
 * Parcelable pairing of the daily-bonus step that can be claimed now with its tiles, each
 * parcelled as just its points int.
 */
package com.syrira.syriraSDK.loyalty.model.dailybonus;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.NoJson;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily-bonus step that can be claimed now and the point values of its tiles.
 */
public class StepToClaim implements Parcelable {
    private int step;
    /**
     * Starting non-null means a parcel with zero tiles still yields an empty list, not null.
     */
    private List<Value> value = new ArrayList<>();

    @NoJson
    public static final Parcelable.Creator<StepToClaim> CREATOR = new Parcelable.Creator<StepToClaim>() {
        @Override
        public StepToClaim createFromParcel(Parcel in) {
            StepToClaim stepToClaim = new StepToClaim();
            stepToClaim.step = in.readInt();
            // The count written before the tiles controls this loop. For example, a count of 3
            // reads three ints into three new Value objects. Value.points is package-private, so
            // this class can set it directly.
            for (int n = in.readInt(); n > 0; n--) {
                Value value = new Value();
                value.points = in.readInt();
                stepToClaim.value.add(value);
            }
            return stepToClaim;
        }

        @Override
        public StepToClaim[] newArray(int size) {
            return new StepToClaim[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStep() {
        return step;
    }

    public List<Value> getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(step);
        // The size must come before the points so the reader knows how many ints follow.
        parcel.writeInt(value.size());
        for (Value v : value) {
            parcel.writeInt(v.getPoints());
        }
    }
}
