/*
 * Loads the quest groups of one quest and runs the claim of a group's reward. requestQuestGroup
 * sends a loyalty event built from questId, parses the JSON reply into QuestGroups and hands it to
 * the view. tapQuestReward shows a progress dialog and starts the redemption through
 * QuestRedemptionInteractor; on completion it reports 200 and reloads the groups. setQuestId must
 * run before requestQuestGroup. Every view call is guarded by isViewAttached, because callbacks
 * can arrive after the screen has gone.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.json.JsonParser;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.common.interactors.redemption.QuestRedemptionInteractor;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.quest.QuestGroups;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.xnEvent.XNEventBuilder;

import org.json.JSONObject;

/**
 * The quest groups of one quest offer (the WP_LOY_QUESTGROUPS_QUERY event); a reward's get claims it and reloads.
 */
public class QuestDetailsPresenter extends BasePresenter<QuestDetailsContract.View> implements QuestDetailsContract.Presenter {

    /**
     * Set by setQuestId and read each time a request is built, so a reload after a claim asks for
     * the same quest.
     */
    private String questId;

    @Override
    public void requestQuestGroup() {
        if (isViewAttached()) {
            view.showProgressBar();
        }
        Syrira.getInstance().transmitMessage(new XNEventBuilder().buildLoyRequestEvent(questId), new JSONEventListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Parsing happens even when the view is gone; only the delivery is skipped.
                QuestGroups groups = (QuestGroups) JsonParser.parse(new QuestGroups(), json.toString());
                if (isViewAttached()) {
                    view.hideProgressBar();
                    view.updateData(groups);
                }
            }

            @Override
            public void onError() {
                if (isViewAttached()) {
                    view.hideProgressBar();
                    // Any transport failure is shown as code 500 with an empty message, whatever
                    // the actual cause.
                    view.showGeneralDialog(new NetworkResponse(500, ""));
                }
            }
        });
    }

    @Override
    public void setQuestId(String questId) {
        this.questId = questId;
    }

    @Override
    public void tapQuestReward(String questGroupId) {
        if (isViewAttached()) {
            view.showProgressDialog();
        }
        // The completion listener is given to the constructor; the start listener below goes with
        // redeemStart.
        new QuestRedemptionInteractor(new RedemptionCompleteResultListener() {
            @Override
            public void success(JSONObject jsonObject) {
                if (isViewAttached()) {
                    view.showGeneralDialog(new NetworkResponse(200, ""));
                    // Fetches the groups again so the list is rebuilt from the server's answer;
                    // this also shows the progress bar again.
                    requestQuestGroup();
                }
            }

            @Override
            public void failure(NetworkResponse error) {
                if (isViewAttached()) {
                    view.showGeneralDialog(error);
                }
            }
        }).redeemStart(questGroupId, new RedemptionStartResultListener<LoyTransaction>() {
            @Override
            public void success(LoyTransaction result) {
                if (isViewAttached()) {
                    // The progress dialog opened in tapQuestReward is closed only by these start
                    // callbacks, not by the completion ones.
                    view.hideProgressDialog();
                }
            }

            @Override
            public void failure(NetworkResponse error) {
                if (isViewAttached()) {
                    view.hideProgressDialog();
                    view.showGeneralDialog(error);
                }
            }
        });
    }
}
