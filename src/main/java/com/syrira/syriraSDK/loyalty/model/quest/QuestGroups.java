/*
 * Holds a list of quest groups and an index into it, both set and read as given.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import com.syrira.syriraSDK.json.annotation.AlternativeName;

import java.util.List;

public class QuestGroups {

    /**
     * A primitive int defaulting to 0, and nothing checks it against the list's size.
     */
    @AlternativeName("currentGroupIndex")
    private int currentGroupIndex;

    @AlternativeName("questGroups")
    private List<QuestGroup> questGroups;

    public int getCurrentGroupIndex() {
        return currentGroupIndex;
    }

    /**
     * Returns the whole questGroups list, not the element at currentGroupIndex.
     */
    public List<QuestGroup> getCurrentQuestGroup() {
        return questGroups;
    }

    public void setCurrentGroupIndex(int currentGroupIndex) {
        this.currentGroupIndex = currentGroupIndex;
    }

    public void setCurrentQuestGroup(List<QuestGroup> questGroup) {
        this.questGroups = questGroup;
    }
}
