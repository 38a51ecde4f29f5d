/*
 * Plain model of one quest step: a localized title, a reward and a status string. It has getters
 * only, with no setters.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import com.syrira.syriraSDK.loyalty.model.localization.Localized;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

/**
 * One step of a quest group: "unlocked", "locked" or "claimed".
 */
public class Step {
    private Localized<String> title;
    private Reward reward;
    private String status;

    public Reward getReward() {
        return reward;
    }

    public String getStatus() {
        return status;
    }

    public Localized<String> getTitle() {
        return title;
    }
}
