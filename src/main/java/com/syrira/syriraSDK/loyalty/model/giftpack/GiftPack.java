/*
 * Plain model of a gift pack: a localized title, a reward, a format, a completion flag and a
 * completion time, ordered by completion.
 */
package com.syrira.syriraSDK.loyalty.model.giftpack;

import com.syrira.syriraSDK.loyalty.model.localization.Localized;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

/**
 * A gift pack; format is the code id that redeems it. Packs still to claim sort first.
 */
public class GiftPack implements Comparable<GiftPack> {
    private Localized<String> title;
    private Reward reward;
    private String format;
    private boolean completed;
    private String completedAt;

    @Override
    public int compareTo(GiftPack other) {
        // Boolean.compare puts false before true. Packs with equal flags compare as 0, so a stable
        // sort keeps their original order within each group.
        return Boolean.compare(completed, other.completed);
    }

    public String getCompletedAt() {
        return completedAt;
    }

    public String getFormat() {
        return format;
    }

    public Reward getReward() {
        return reward;
    }

    public Localized<String> getTitle() {
        return title;
    }

    public boolean isCompleted() {
        return completed;
    }
}
