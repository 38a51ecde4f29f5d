// Stand-in for the Adjust SDK (attribution analytics, not served here): takes the calls the
// Adjust plug-in makes and keeps them in Adjust.calls; no network.
package com.adjust.sdk;

public class AdjustAdRevenue {
    final String source;
    Double revenue;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        // The currency is dropped here.
        this.revenue = revenue;
    }

    public void setAdRevenueNetwork(String network) {
    }

    public void setAdRevenueUnit(String unit) {
    }

    public void setAdRevenuePlacement(String placement) {
    }
}
