/*
 * Contract for views that show a dialog built from a network response.
 */
package com.syrira.syriraSDK.loyalty.base.ui;

import com.syrira.syriraSDK.network.NetworkResponse;

public interface BaseView {
    void showGeneralDialog(NetworkResponse response);
}
