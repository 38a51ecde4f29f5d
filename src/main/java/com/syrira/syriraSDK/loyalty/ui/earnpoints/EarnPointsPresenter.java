/*
 * Holds the earn entries and the tip and maps list positions onto them. A tip counts only if it
 * has text in the current loyalty language; such a tip takes row 0 and shifts every earn entry
 * down by one. Binding chooses by holder type, and tipIsEmpty picks the index offset.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.model.howtowin.EarnPoints;
import com.syrira.syriraSDK.loyalty.model.tip.Tip;
import com.syrira.syriraSDK.loyalty.ui.adapter.EarnPointsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to earn points, under the tip when there is one.
 */
public class EarnPointsPresenter extends BasePresenter<EarnPointsContract.View> implements EarnPointsContract.Presenter {

    /**
     * Never null: it starts empty and setDataEarn replaces null with an empty list.
     */
    private List<EarnPoints> earnPoints = new ArrayList<>();
    private Tip tip;

    @Override
    public int getRepositoriesRowsCount() {
        // E.g. 3 earn entries plus a tip with text give 4 rows; a tip with no text in the current
        // language gives 3.
        return earnPoints.size() + (tipIsEmpty() ? 0 : 1);
    }

    private String tipText() {
        // The tip text is a map keyed by language; a missing key yields null, which tipIsEmpty
        // treats as no tip.
        return tip == null || tip.getText() == null ? null : tip.getText().get(Loyalty.getInstance().getLoyaltyLocalized());
    }

    @Override
    public void onBindRepositoryRowViewAtPosition(int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof EarnPointsAdapter.TipViewHolder) {
            ((EarnPointsAdapter.TipViewHolder) holder).setTipText(tipText());
        } else {
            // With a tip shown, position 1 binds earnPoints[0]; without one, positions map one to
            // one.
            EarnPoints earn = earnPoints.get(tipIsEmpty() ? position : position - 1);
            ((EarnPointsAdapter.EarnViewHolder) holder).setPoints(earn.getPoints());
            ((EarnPointsAdapter.EarnViewHolder) holder).setDescription(earn.getAction());
        }
    }

    @Override
    public void setDataEarn(List<EarnPoints> earnPoints, Tip tip) {
        // An empty list keeps size() and get() from meeting null.
        this.earnPoints = earnPoints == null ? new ArrayList<EarnPoints>() : earnPoints;
        this.tip = tip;
    }

    @Override
    public boolean tipIsEmpty() {
        return TextUtils.isEmpty(tipText());
    }
}
