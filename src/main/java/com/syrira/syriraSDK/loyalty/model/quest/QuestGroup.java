package com.syrira.syriraSDK.loyalty.model.quest;

import com.syrira.syriraSDK.json.annotation.NoJson;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;
import com.syrira.syriraSDK.loyalty.model.spendpoints.Reward;

import java.util.List;

/**
 * A group of quest steps: "current", "locked", "completed" or "claimed". expanded is the row's
 * open state in the list, not server data.
 */
public class QuestGroup {
    private Localized<String> title;
    private String status;
    private int currentStep;
    /**
     * Not initialised here, so this is null unless the parsed data sets it.
     */
    private List<Step> steps;
    private Reward reward;
    @NoJson
    private boolean expanded;

    public int getCurrentStep() {
        return currentStep;
    }

    public Reward getReward() {
        return reward;
    }

    public String getStatus() {
        return status;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public Localized<String> getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * This changes only this instance. A newly built group starts collapsed (false).
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
