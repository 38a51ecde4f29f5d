/*
 * Loads gift packs through the model and redeems a pack through GiftPackRedemptionInteractor.
 * getGiftPacks shows a progress dialog; on success it fills and shows the list, on failure it
 * hides the list and shows the error. tapGiftPackReward starts a redemption with two listeners:
 * the redeemStart one closes progress or reports the start error, and the constructor one reports
 * the final result.
 */
package com.syrira.syriraSDK.loyalty.ui.gifts;

import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.common.interactors.redemption.GiftPackRedemptionInteractor;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.NetworkResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the gift packs and redeems a tapped one's code; a redeemed pack reloads the list.
 */
public class GiftPresenter extends BasePresenter<GiftContract.View> implements GiftContract.Presenter {

    /**
     * The source of the pack list, injected so the activity picks the implementation.
     */
    private final GiftContract.Model model;

    public GiftPresenter(GiftContract.Model model) {
        this.model = model;
    }

    @Override
    public void getGiftPacks() {
        if (isViewAttached()) {
            view.showProgressDialog();
        }
        // Every outcome hides the progress dialog, but only while a view is attached.
        model.getListGifts(new RedemptionStartResultListener<List<GiftPack>>() {
            @Override
            public void success(List<GiftPack> result) {
                if (isViewAttached()) {
                    view.hideProgressDialog();
                    view.showGiftPacks(result);
                    view.showGiftPackList();
                }
            }

            @Override
            public void failure(NetworkResponse error) {
                if (isViewAttached()) {
                    view.hideProgressDialog();
                    view.hideGiftPackList();
                    view.showGeneralDialog(error);
                }
            }
        });
    }

    @Override
    public void tapGiftPackReward(String packId) {
        if (isViewAttached()) {
            view.showProgressDialog();
        }
        // The constructor listener receives the final result and the redeemStart listener the
        // start step; only the start listener hides the progress dialog.
        new GiftPackRedemptionInteractor(new RedemptionCompleteResultListener() {
            @Override
            public void success(JSONObject jsonObject) {
                if (isViewAttached()) {
                    // Success is reported through the same general dialog, with a 200 response and
                    // an empty body.
                    view.showGeneralDialog(new NetworkResponse(200, ""));
                    // The reload shows the progress dialog again and refreshes the list so the
                    // pack's new state appears.
                    getGiftPacks();
                }
            }

            @Override
            public void failure(NetworkResponse error) {
                if (isViewAttached()) {
                    view.showGeneralDialog(error);
                }
            }
        }).redeemStart(packId, new RedemptionStartResultListener<LoyTransaction>() {
            @Override
            public void success(LoyTransaction result) {
                if (isViewAttached()) {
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
