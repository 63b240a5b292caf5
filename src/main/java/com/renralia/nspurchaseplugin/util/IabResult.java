package com.renralia.nspurchaseplugin.util;

/**
 * Represents the result of an in-app billing operation: a response code and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    /**
     * A plain holder. The response code is kept as given and is not checked.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
}
