/*
 * Posts tracking calls to the server named by MetaData.ServerUrl, one path per call. The form
 * calls collect their values in a LinkedHashMap, which keeps their order; post adds the access
 * code and device id, and toQuery URL-encodes everything into the body. send instead posts the
 * JSON as given to referrer. request writes the body as UTF-8 and returns true only for HTTP 200
 * with a body that trims to OK. An IOException is logged and gives false, and any opened
 * connection is disconnected.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.utils.AdStoreDevice;
import jp.melviria.tracking.android.utils.Encoder;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;
import jp.melviria.tracking.android.utils.StreamSupport;

/**
 * Requests to the tracking server (MetaData.ServerUrl): each is a POST to its own path, carrying
 * the access code and the device id, and succeeds only when the server answers OK.
 */
public class Rest {

	static final String ACCESS_CODE = "accessCode";
	static final String DEVICE_ID = "deviceId";
	/**
	 * Used for both the connect and read timeouts: 30 000 ms each.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final Context context;

	public Rest(final Context context) {
		this.context = context;
	}

	public boolean track() {
		return post("track", new LinkedHashMap<String, String>());
	}

	public boolean event(final String eventCode, final String memberId) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("eventCode", eventCode);
		values.put("memberId", memberId);
		return post("event", values);
	}

	public boolean addCourse(final String courseCode, final String memberId) {
		return post("addCourse", course(courseCode, memberId));
	}

	public boolean changeCourse(final String courseCode, final String memberId) {
		return post("changeCourse", course(courseCode, memberId));
	}

	public boolean removeCourse(final String courseCode, final String memberId) {
		return post("removeCourse", course(courseCode, memberId));
	}

	public boolean order(final String orderId, final int total, final String memberId, final AdStoreOrderDetail detail) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("orderId", orderId);
		values.put("total", String.valueOf(total));
		values.put("memberId", memberId);
		// A null detail is stored as a null value, which toQuery drops, so no detail parameter is
		// posted.
		values.put("detail", detail == null ? null : detail.getParameterValeu());
		return post("order", values);
	}

	public boolean nonclickInstall(final Map<String, String> parameter) {
		// Copied because post adds keys to the map; the caller's map is left as it was.
		return post("nonclickInstall", new LinkedHashMap<String, String>(parameter));
	}

	public boolean send(final JSONObject data) {
		return request("referrer", "application/json", data.toString());
	}

	private static Map<String, String> course(final String courseCode, final String memberId) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("courseCode", courseCode);
		values.put("memberId", memberId);
		return values;
	}

	/**
	 * The values as URL-encoded name=value pairs joined with "&"; null values are left out.
	 */
	static String toQuery(final Map<String, String> values) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> value : values.entrySet()) {
			if (value.getValue() != null) {
				// The & goes before every pair after the first one written; e.g. eventCode="a b",
				// memberId=null, accessCode="X" gives eventCode=a+b&accessCode=X.
				query.append(query.length() == 0 ? "" : "&").append(value.getKey()).append("=")
						.append(Encoder.encode(value.getValue()));
			}
		}
		return query.toString();
	}

	private boolean post(final String path, final Map<String, String> values) {
		// In a fresh map these come after the call's own values; a value already under these keys
		// is replaced.
		values.put(ACCESS_CODE, MetaDataProxy.getString(context, MetaData.AccessCode));
		values.put(DEVICE_ID, AdStoreDevice.getId(context));
		return request(path, "application/x-www-form-urlencoded", toQuery(values));
	}

	private boolean request(final String path, final String contentType, final String body) {
		HttpURLConnection connection = null;
		try {
			// A missing ServerUrl makes the URL begin with "null/", which throws
			// MalformedURLException, an IOException, so the call returns false.
			URL url = new URL(MetaDataProxy.getString(context, MetaData.ServerUrl) + "/" + path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
			connection.setDoOutput(true);
			OutputStream output = connection.getOutputStream();
			output.write(body.getBytes("UTF-8"));
			output.close();
			// A non-200 status short-circuits, so the body is read only on 200.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK
					&& "OK".equals(StreamSupport.toString(connection.getInputStream()).trim());
		} catch (IOException exp) {
			Logger.error(Service.name.getText() + " Rest", path + "のデータ送信が失敗しました", exp);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
