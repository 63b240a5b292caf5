package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (a host is not rebuilt here): the host's part sets
 * currentActivity, and UnitySendMessage keeps and prints what the plug-ins send to the game.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    private static final List<List<String>> messages = new ArrayList<List<String>>();

    /**
     * Records and prints the message instead of delivering it to a game object.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(Arrays.asList(gameObject, method, message));
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }

    /** What was sent so far, each as [gameObject, method, message]. */
    public static synchronized List<List<String>> getMessages() {
        return new ArrayList<List<String>>(messages);
    }
}
