/*
 * Install-time actions built on Virgin. openBrowser opens a browser through the inherited
 * openBrowserVirgin only when equalsOfBlowser matches Browser.referrer. It then records the time
 * under the key AdStoreConnector also reads and starts the ASO manager when the AsoManager
 * metadata is "active". sendReferrer posts referrer data through Rest, then applies the same ASO
 * check.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Date;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class ReceiverVirgin extends Virgin {

	/**
	 * Same key string as AdStoreConnector.BROWSER_OPEN_TIME, so both classes share one opening
	 * time.
	 */
	protected static final String BROWSER_OPEN_TIME = "BrowserOpenTime";

	public final void openBrowser(Context context) {
		if(equalsOfBlowser(context,Browser.referrer)){
			super.openBrowserVirgin(context);
			SharedPreferences sp = MetaDataProxy.getPreferences(context);
			// Recorded after the browser is opened, which delays track's next opening by
			// LIMIT_TIME.
			sp.edit().putLong(BROWSER_OPEN_TIME, new Date().getTime()).commit();
			// ASOマネージャー起動
			String asoManagerActive = MetaDataProxy.getString(context, MetaData.AsoManager);
			if ("active".equals(asoManagerActive)) {
				startAsoManager(context);
			}
		}
	}

	public final void sendReferrer(Context context) {
		// Runs on the calling thread, including the network send; AdStoreInstallReceiver invokes
		// it from a background thread.
		Rest rest = new Rest(context);
		JSONObject data = createReferenceForReferrer(context);
		rest.send(data);
		String asoManagerActive = MetaDataProxy.getString(context, MetaData.AsoManager);
		if ("active".equals(asoManagerActive)) {
			startAsoManager(context);
		}
	}
}
