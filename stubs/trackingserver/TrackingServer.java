package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad-tracking server (an ad service is not rebuilt here): an HTTP server on this
 * machine's loopback that records each request it gets (its path and values, from a form or a JSON
 * body) and answers OK.
 */
public class TrackingServer {
    private final HttpServer server;
    private final List<Request> requests = new ArrayList<Request>();

    public static final class Request {
        public final String path;
        public final Map<String, String> values;

        Request(String path, Map<String, String> values) {
            this.path = path;
            this.values = values;
        }

        @Override
        public String toString() {
            return path + " " + values;
        }
    }

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in the SDK's server setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<Request>(requests);
    }

    /** Waits up to timeoutMillis for the index-th (from 0) request to that path and gives it, or null. */
    public synchronized Request await(String path, int index, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            int seen = 0;
            for (Request request : requests) {
                if (request.path.equals(path) && seen++ == index) {
                    return request;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Map<String, String> values = new LinkedHashMap<String, String>();
        try {
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                    String key = keys.next();
                    values.put(key, json.getString(key));
                }
            } else if (!body.isEmpty()) {
                for (String pair : body.split("&")) {
                    String[] nameValue = pair.split("=", 2);
                    values.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        synchronized (this) {
            requests.add(new Request(exchange.getRequestURI().getPath().substring(1), values));
            notifyAll();
        }
        byte[] answer = "OK".getBytes("UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream output = exchange.getResponseBody();
        output.write(answer);
        output.close();
    }

    private static String read(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = input.read(buffer)) > 0;) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }
}
