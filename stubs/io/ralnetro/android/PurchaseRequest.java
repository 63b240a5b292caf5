package io.ralnetro.android;

/**
 * Stand-in for the ad SDK's purchase request (outside code).
 */
public class PurchaseRequest extends ActionRequest {
    private final String campaignId;
    private final String productId;

    public PurchaseRequest(String campaignId, String productId) {
        this.campaignId = campaignId;
        this.productId = productId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getProductId() {
        return productId;
    }
}
