/*
 * Parcelable model of one tactic's achievements, each with a localized title and description,
 * points, and completed and claimed flags. The parcel format is positional: each createFromParcel
 * reads fields in exactly the order its writeToParcel wrote them. Localized texts go through the
 * flagged map helpers in Assets, and booleans travel as 1 or 0 ints.
 */
package com.syrira.syriraSDK.loyalty.model.achievement;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.AlternativeName;
import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.loyalty.model.base.Assets;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import java.util.ArrayList;
import java.util.List;

/**
 * The achievements of one ACHIEVEMENTS tactic, found by the tactic's id.
 */
public class Achievement implements Parcelable {
    @AlternativeName("_id")
    private String id;
    /**
     * Starting non-null lets readTypedList fill this list in place and keeps getAchievements from
     * returning null on a parcelled copy.
     */
    private List<Item> achievements = new ArrayList<>();

    @NoJson
    public static final Parcelable.Creator<Achievement> CREATOR = new Parcelable.Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel in) {
            Achievement achievement = new Achievement();
            achievement.id = in.readString();
            // Matches writeTypedList in writeToParcel; each element is rebuilt through
            // Item.CREATOR.
            in.readTypedList(achievement.achievements, Item.CREATOR);
            return achievement;
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeTypedList(achievements);
    }

    public List<Item> getAchievements() {
        return achievements;
    }

    /**
     * One achievement: completed when the player has reached it, claimed once its points are taken.
     */
    public static class Item implements Parcelable {
        @AlternativeName("_id")
        private String id;
        private Localized<String> title;
        private Localized<String> description;
        private int points;
        /**
         * completed means the goal was reached; claimed means the points were taken. A row can be
         * redeemed only when the first is true and the second false.
         */
        private boolean completed;
        private boolean claimed;

        @NoJson
        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                Item item = new Item();
                item.id = in.readString();
                item.title = Assets.readLocalized(in);
                item.description = Assets.readLocalized(in);
                item.points = in.readInt();
                // A value of 1 means true; this matches the ints written in writeToParcel, and any
                // other value reads as false.
                item.completed = in.readInt() == 1;
                item.claimed = in.readInt() == 1;
                return item;
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public Localized<String> getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public int getPoints() {
            return points;
        }

        public Localized<String> getTitle() {
            return title;
        }

        public boolean isClaimed() {
            return claimed;
        }

        public boolean isCompleted() {
            return completed;
        }

        /**
         * The presenter calls this after a successful redemption. The row then redraws as claimed
         * without reloading the data.
         */
        public void setClaimed(boolean claimed) {
            this.claimed = claimed;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
            // title then description, the same order createFromParcel reads them back.
            Assets.writeLocalized(parcel, title);
            Assets.writeLocalized(parcel, description);
            parcel.writeInt(points);
            parcel.writeInt(completed ? 1 : 0);
            parcel.writeInt(claimed ? 1 : 0);
        }
    }
}
