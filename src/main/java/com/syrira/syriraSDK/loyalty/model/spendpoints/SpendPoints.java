/*
 * Parcelable spend-points section: a Notifications badge plus a list of reward groups. Each group
 * holds a localized title, image Assets, its own badge and its rewards. Parcelling nests:
 * SpendPoints writes its badge and then its groups as a typed list. Each Group writes its fields
 * and then its rewards through Reward.CREATOR. Every reader must consume fields in the order its
 * writer produced them.
 */
package com.syrira.syriraSDK.loyalty.model.spendpoints;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.loyalty.model.base.Assets;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import java.util.ArrayList;
import java.util.List;

/**
 * The spend-points part of the home data: its badge and the reward groups points can buy.
 */
public class SpendPoints implements Parcelable {
    private Notifications notifications;
    /**
     * Starting non-null lets readTypedList fill the list in place when reading from a parcel.
     */
    private List<Group> groups = new ArrayList<>();

    @NoJson
    public static final Parcelable.Creator<SpendPoints> CREATOR = new Parcelable.Creator<SpendPoints>() {
        @Override
        public SpendPoints createFromParcel(Parcel in) {
            SpendPoints spendPoints = new SpendPoints();
            // Returns null when null was written, because writeParcelable records a null marker
            // for it.
            spendPoints.notifications = in.readParcelable(Notifications.class.getClassLoader());
            // The group count and the groups come from writeTypedList in writeToParcel.
            in.readTypedList(spendPoints.groups, Group.CREATOR);
            return spendPoints;
        }

        @Override
        public SpendPoints[] newArray(int size) {
            return new SpendPoints[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(notifications, i);
        parcel.writeTypedList(groups);
    }

    /**
     * A reward group (the "RewardGroup" view): its title, image, badge and rewards.
     */
    public static class Group implements Parcelable {
        private Localized<String> title;
        private Assets assets;
        private Notifications notifications;
        /**
         * Starting non-null lets readTypedList fill the list in place, so a group never comes back
         * with a null reward list.
         */
        private List<Reward> rewards = new ArrayList<>();

        @NoJson
        public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
            @Override
            public Group createFromParcel(Parcel in) {
                Group group = new Group();
                // Order: title, assets, badge, rewards. This must mirror writeToParcel below.
                group.title = Assets.readLocalized(in);
                group.assets = in.readParcelable(Assets.class.getClassLoader());
                group.notifications = in.readParcelable(Notifications.class.getClassLoader());
                in.readTypedList(group.rewards, Reward.CREATOR);
                return group;
            }

            @Override
            public Group[] newArray(int size) {
                return new Group[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public Assets getAssets() {
            return assets;
        }

        public Notifications getNotifications() {
            return notifications;
        }

        public List<Reward> getRewards() {
            return rewards;
        }

        public Localized<String> getTitle() {
            return title;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Assets.writeLocalized(parcel, title);
            parcel.writeParcelable(assets, i);
            parcel.writeParcelable(notifications, i);
            // Each reward writes itself through Reward.writeToParcel and is read back through
            // Reward.CREATOR.
            parcel.writeTypedList(rewards);
        }
    }
}
