package io.ralnetro.android;

/**
 * Stand-in for the ad SDK's action request (outside code): the base of purchase and reward requests.
 */
public abstract class ActionRequest {
}
