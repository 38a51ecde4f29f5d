/*
 * Holds only the view contract that RedeemDialogFragment implements, which adds nothing to
 * BaseView.
 */
package com.syrira.syriraSDK.loyalty.ui.redeemdialog;

import com.syrira.syriraSDK.loyalty.base.ui.BaseView;

public class RedeemDialogFragmentMVP {
    interface RedeemDialogView extends BaseView{

    }
}
