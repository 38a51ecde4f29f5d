/*
 * Splits the gift-pack screen into three roles. The Model fetches the pack list and reports
 * through a RedemptionStartResultListener. The Presenter loads packs and handles a tap on one pack
 * by its id. The View toggles the list and a progress dialog and shows the packs.
 */
package com.syrira.syriraSDK.loyalty.ui.gifts;

import com.syrira.syriraSDK.loyalty.base.ui.BaseMvpPresenter;
import com.syrira.syriraSDK.loyalty.base.ui.BaseView;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;

import java.util.List;

public interface GiftContract {
    interface View extends BaseView {
        void hideGiftPackList();

        void showGiftPackList();

        void showGiftPacks(List<GiftPack> listGiftsPack);

        void hideProgressDialog();

        void showProgressDialog();

        void showProgressDialog(String title, String message, String windowMessage);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void getGiftPacks();

        void tapGiftPackReward(String packId);
    }

    interface Model {
        void getListGifts(RedemptionStartResultListener<List<GiftPack>> listener);
    }
}
