/*
 * Mutable bean pairing a total step count with the step to claim, built either empty or from both
 * values, and printed by toString.
 */
package com.syrira.syriraSDK.loyalty.model.dailybonus;

import com.syrira.syriraSDK.json.annotation.AlternativeName;

public class DailyBonus
{
    @AlternativeName("totalSteps")
    private int totalSteps;

    @AlternativeName("stepToClaim")
    private StepToClaim stepToClaim;

    /**
     * Leaves totalSteps at 0 and stepToClaim null until they are set.
     */
    public DailyBonus()
    {
    }

    public DailyBonus(int totalSteps, StepToClaim stepToClaim)
    {
        this.totalSteps = totalSteps;
        this.stepToClaim = stepToClaim;
    }

    public StepToClaim getStepToClaim()
    {
        return stepToClaim;
    }

    public int getTotalSteps()
    {
        return totalSteps;
    }

    public void setStepToClaim(StepToClaim stepToClaim)
    {
        this.stepToClaim = stepToClaim;
    }

    public void setTotalSteps(int totalSteps)
    {
        this.totalSteps = totalSteps;
    }

    @Override
    public String toString()
    {
        // A null stepToClaim prints as null here.
        return "DailyBonus{" +
                "totalSteps=" + totalSteps +
                ", stepToClaim=" + stepToClaim +
                '}';
    }
}
