/*
 * Sends the claim for a picked step and tells the dialog how it went. claimBonus builds the JSON
 * body, shows progress and posts it. On success it records 200, adds and sends a notification for
 * the bonus id, and calls onClaimed. On error it records the code and shows an error dialog. The
 * recorded status goes into the bundle passed to onSaveInstanceState, and that same bundle is kept
 * for onLatestRestoreInstanceState to hand back.
 */
package com.syrira.syriraSDK.loyalty.ui.dailybonus.bonus;

import android.net.Uri;
import android.os.Bundle;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.base.ui.BasePresenter;
import com.syrira.syriraSDK.loyalty.common.interactors.NotificationInteractor;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims the picked tile: POST dailybonus/{id}/claim {step, type, points}. The claim's status code
 * (200 or the error code) is kept for the dialog's state, 0 while none has answered.
 */
public class BonusFragmentPresenter extends BasePresenter<BonusFragmentContract.View> implements BonusFragmentContract.Presenter {

    /**
     * Supplied by whoever builds the presenter; used only after a successful claim.
     */
    private final NotificationInteractor notificationInteractor;
    /**
     * Written from the network callbacks and read only when state is saved; each new claim
     * overwrites it.
     */
    private int status;
    /**
     * The bundle last passed to onSaveInstanceState; null until the first save.
     */
    private Bundle latestState;

    public BonusFragmentPresenter(NotificationInteractor notificationInteractor) {
        this.notificationInteractor = notificationInteractor;
    }

    @Override
    public void setBonusData(String dailyBonusId) {
        // claimBonus names the bonus itself.
    }

    @Override
    public void claimBonus(final String id, int position, String type, int points) {
        JSONObject body = new JSONObject();
        try {
            // The position argument is sent under the key "step", next to the tile's type and
            // points.
            body.put("step", position).put("type", type).put("points", points);
        } catch (JSONException e) {
            // A failure here is only logged; the request is still sent.
            Logger.e("Claim body error :" + e.getMessage());
        }
        if (isViewAttached()) {
            view.showProgressBar();
        }
        Syrira.getNetworkRequest()
                .endpoint("dailybonus/" + Uri.encode(id) + "/claim")
                .requestType(RequestType.POST)
                .contentType(ContentType.JSON)
                .bodyJsonObject(body)
                .decodedUrl(true)
                .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                    @Override
                    public void onSuccessResponse(NetworkResponse response) {
                        // Success always records 200, whatever code the response carries.
                        status = 200;
                        // The notification is queued and sent before the view check, so it goes
                        // out even if the dialog has already closed.
                        notificationInteractor.addNotification(id);
                        notificationInteractor.send();
                        if (isViewAttached()) {
                            view.hideProgressBar();
                            view.onClaimed();
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkResponse error) {
                        status = error.getCode();
                        if (isViewAttached()) {
                            view.hideProgressBar();
                            view.showErrorDialog(status);
                        }
                    }
                })
                .fireRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // The same bundle object is kept, not a copy, so later writes to it by the caller also
        // show in what onLatestRestoreInstanceState returns.
        outstate.putInt("status", status);
        latestState = outstate;
    }

    @Override
    public Bundle onLatestRestoreInstanceState() {
        // Null if state has never been saved.
        return latestState;
    }
}
