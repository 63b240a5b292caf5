package io.ralnetro.android;

/**
 * Stand-in for the ad SDK's reward request (outside code).
 */
public class RewardRequest extends ActionRequest {
    private final String id;
    private final String name;
    private final int quantity;
    private final String token;

    public RewardRequest(String id, String name, int quantity, String token) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getToken() {
        return token;
    }
}
