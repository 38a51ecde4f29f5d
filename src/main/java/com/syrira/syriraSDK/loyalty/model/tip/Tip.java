package com.syrira.syriraSDK.loyalty.model.tip;

import com.syrira.syriraSDK.loyalty.model.localization.Localized;

/**
 * The hint shown above the earn-points rows.
 */
public class Tip implements java.io.Serializable {
    private Localized<String> text;

    public Localized<String> getText() {
        return text;
    }
}
