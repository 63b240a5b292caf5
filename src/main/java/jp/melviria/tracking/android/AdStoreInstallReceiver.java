/*
 * Handles the install referral broadcast. onReceive reads the "referrer" extra and strips every
 * "#...#" mark from it, storing the first one, then saves the rest. It opens a browser through
 * ReceiverVirgin when that rest equals, ignoring case, the referrer configured in metadata. If a
 * mark is stored, even from an earlier broadcast, ReceiverVirgin.sendReferrer runs on a background
 * thread. Separately, a raw referrer matching the LINE_ pattern is split into a click time and key
 * and sent through Rest.nonclickInstall on another thread.
 */
package jp.melviria.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.CvKeyType;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.Encoder;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public class AdStoreInstallReceiver extends BroadcastReceiver {

	public static final String REFERRER = "Referrer";
	public static final String MARK = "Mark";

	private static final String PARAM_PUBLISHER_KEY = "publisherKey";
	public static final String PARAM_CV_KEY_TYPE = "cvKeyType";
	public static final String PARAM_CV_KEY_VALUE = "cvKeyValue";
	public static final String PARAM_CLICK_TIME = "clickTime";
	public static final String PARAM_DEGEST = "degest";

	static {
		UniWebViewCustomViewActivitya.a();
	}

	public static String getReferrer(Context context) {
		SharedPreferences sp = MetaDataProxy.getPreferences(context);
		return sp.getString(REFERRER, null);
	}

	/**
	 * LINEリワードか判定
	 * @param referrer
	 * @return match result.
	 */
	private boolean checkLineReward(String referrer){
		// Requires "LINE_", 32 letters or digits, 10 to 13 digits, then 1 to 10 letters, digits or
		// hyphens, joined by underscores; matches() checks the whole string.
		Pattern pattern = Pattern.compile("LINE_[A-Za-z0-9]{32}_[0-9]{10,13}_[A-Za-z0-9-]{1,10}");
		Matcher matcher = pattern.matcher(referrer);
		return matcher.matches();
	}

	/**
	 * リファラからMARKを取り出して保存し、MARKを除いたリファラを返します。
	 * @param context
	 * @param referrer
	 */
	private String getReferrer(Context context, String referrer) {
		SharedPreferences sp = MetaDataProxy.getPreferences(context);

		// The mark is searched in the decoded text and the remainder is encoded again, so the
		// returned referrer is in encoded form.
		String markStr = Encoder.decode(referrer);

		// MARKの取得
		Pattern p = Pattern.compile("#(.+?)#");
		Matcher matcher = p.matcher(markStr);

		// When no mark is found, any MARK saved by an earlier broadcast is left in place.
		if (matcher.find()) {
			sp.edit().putString(MARK, matcher.group(1)).commit();
		}

		// #削除
		return Encoder.encode(matcher.replaceAll(""));
	}


	@Override
	public void onReceive(final Context context, Intent intent) {
		Logger.setup(context);
		String rawReferrer = intent.getStringExtra("referrer");
		// Without a referrer extra nothing is stored, opened or sent.
		if (rawReferrer == null) {
			return;
		}
		Logger.info("referrer : ", rawReferrer);
		String referrer = getReferrer(context, rawReferrer);


		SharedPreferences sp = MetaDataProxy.getPreferences(context);
		// The stripped referrer can be empty when the whole value consisted of marks; it is then
		// not saved.
		if(referrer != null && referrer.length() > 0){
			// referrer保存
			sp.edit().putString(REFERRER, referrer).commit();

			// ブラウザ遷移用
			String defVal = MetaDataProxy.getString(context, MetaData.referrer);
			// VUA情報の存在有無を確認
			if(defVal == null || defVal.length() == 0){
				Logger.info(MetaData.referrer.name(), "null");
			}else if (defVal.equalsIgnoreCase(referrer)) { // VUA情報と一致
				ReceiverVirgin virgin = new ReceiverVirgin();
				virgin.openBrowser(context);
			}else{
				Logger.info(MetaData.referrer.name(), defVal);
				Logger.info("referrer", referrer);
			}
		}

		// Read from preferences rather than from this broadcast, so a mark stored earlier also
		// triggers sending.
		String markVal = sp.getString(MARK, "");
		if(markVal != null && markVal.length() > 0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ReceiverVirgin virgin = new ReceiverVirgin();
						virgin.sendReferrer(context);
					} catch (Exception e) {
						Logger.error(Service.name.getText() + " Referrer",
								"アプリ起動に失敗しました", e);
					}
				}
			}).start();
			Logger.info("mark", markVal);
		}

		// Tested against the raw referrer, before marks are removed.
		if(checkLineReward(rawReferrer)){
			// No segment the pattern allows can contain an underscore, so the split always yields
			// four parts: the prefix, the key, the timestamp digits and the value sent as
			// cvKeyValue.
			String parts[] = rawReferrer.split("_");
			final Map<String, String> parameter = new HashMap<String, String>();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			Date date = new Date();
			// The timestamp digits are read as milliseconds and formatted as yyyyMMddHHmmssSSS in
			// the default time zone.
			date.setTime(Long.parseLong(parts[2]));
			// The publisher key is the whole raw referrer, not the key segment.
			parameter.put(PARAM_PUBLISHER_KEY, rawReferrer);
			parameter.put(PARAM_CLICK_TIME, format.format(date));
			parameter.put(PARAM_CV_KEY_TYPE, CvKeyType.clickKey.name());
			parameter.put(PARAM_CV_KEY_VALUE, parts[3]);

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Rest rest = new Rest(context);
						rest.nonclickInstall(parameter);
					} catch (Exception e) {
						Logger.error(Service.name.getText() + " NonclickInstall",
								"nonclickInstallのデータ送信が失敗しました", e);
					}
				}
			}).start();
		}
	}

}
