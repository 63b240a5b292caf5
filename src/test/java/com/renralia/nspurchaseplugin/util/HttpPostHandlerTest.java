/*
 * Checks that HttpPostHandler routes a message by its http_post_success flag. When the flag is
 * true, onPostSuccess receives http_response; when it is false, onPostFailed receives it. The main
 * looper is idled after each send, so the anonymous handler fills the calls list in send order and
 * one list assertion covers both paths.
 */
package com.renralia.nspurchaseplugin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostHandlerTest {
    private final List<String> calls = new ArrayList<String>();

    private void send(HttpPostHandler handler, boolean success, String response) {
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putBoolean("http_post_success", success);
        data.putString("http_response", response);
        message.setData(data);
        handler.sendMessage(message);
        // Delivery is queued on the main looper; idling runs it before the helper returns, so each
        // callback has happened by the time the next message is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageReachesSuccessOrFailure() {
        HttpPostHandler handler = new HttpPostHandler() {
            @Override
            public void onPostSuccess(String reply) {
                calls.add("success:" + reply);
            }

            @Override
            public void onPostFailed(String reason) {
                calls.add("failed:" + reason);
            }
        };
        send(handler, true, "{\"status\":\"ok\"}");
        send(handler, false, "timeout");
        assertEquals(List.of("success:{\"status\":\"ok\"}", "failed:timeout"), calls);
    }
}
