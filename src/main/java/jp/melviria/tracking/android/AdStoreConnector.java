/*
 * Public entry points of a tracking SDK. Most methods share one pattern. They call Logger.setup
 * and read the send permission through PermissionProxy.getStatus, returning silently when sending
 * is not allowed. Otherwise they start a new thread that builds a Rest and sends one request,
 * logging any exception. The browser URL and permission methods run on the caller's thread and
 * delegate to TrackVirgin and PermissionProxy. track also decides whether to open a browser:
 * forced mode opens it before sending, and normal mode opens it after a successful send, at most
 * once per LIMIT_TIME.
 */
package jp.melviria.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.entity.AdStoreOrderDetail;
import jp.melviria.tracking.android.permission.DialogType;
import jp.melviria.tracking.android.permission.PermissionProxy;
import jp.melviria.tracking.android.utils.Logger;
import jp.melviria.tracking.android.utils.MetaDataProxy;

public final class AdStoreConnector {

	/** 連続起動防止用時間 */
	protected static final long LIMIT_TIME = 120 * 1000;
	/** 連続起動防止用キー */
	protected static final String BROWSER_OPEN_TIME = "BrowserOpenTime";

	private AdStoreConnector() {
	};

	/**
	 * 受講登録です。
	 * @param applicationContext
	 * @param courseCode
	 * @param memberId
	 */
	public static void addCourse(final Context applicationContext, final String courseCode, final String memberId){
		Logger.setup(applicationContext);
		// When isSend is false the call returns before any thread is started, so nothing is queued
		// or retried later.
		PermissionProxy permission = PermissionProxy.getStatus(applicationContext);
		if (!permission.isSend()) {
			return;
		}
		// The request runs off the calling thread, so the caller gets no result or error; failures
		// appear only in the log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Rest rest = new Rest(applicationContext);
					rest.addCourse(courseCode,memberId);
				} catch (Exception e) {
					Logger.error(Service.name.getText() + " addCourse",
							"addCourseのデータ送信が失敗しました", e);
				}
			}
		}).start();
	}

	/**
	 * 受講コースの変更です。
	 * @param applicationContext
	 * @param courseCode
	 * @param memberId
	 */
	public static void changeCourse(final Context applicationContext, final String courseCode, final String memberId){
		Logger.setup(applicationContext);
		PermissionProxy permission = PermissionProxy.getStatus(applicationContext);
		if (!permission.isSend()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Rest rest = new Rest(applicationContext);
					rest.changeCourse(courseCode, memberId);
				} catch (Exception e) {
					Logger.error(Service.name.getText() + " changeCourse",
							"changeCourseのデータ送信が失敗しました", e);
				}
			}
		}).start();
	}

	/**
	 * イベント送信です。
	 * @param context
	 * @param eventCode
	 */
	public static void event(Context context, final String eventCode) {
		// Sends the event with a null memberId.
		event(context, eventCode, null);
	}

	/**
	 * イベント送信です。
	 * @param applicationContext
	 * @param eventCode
	 * @param memberId
	 */
	public static void event(final Context applicationContext, final String eventCode, final String memberId) {
		Logger.setup(applicationContext);
		PermissionProxy permission = PermissionProxy.getStatus(applicationContext);
		if (!permission.isSend()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Rest rest = new Rest(applicationContext);
					rest.event(eventCode, memberId);
				} catch (Exception e) {
					Logger.error(Service.name.getText() + " Event",
							"eventのデータ送信が失敗しました", e);
				}
			}
		}).start();
	}

	/**
	 * ブラウザ起動のURLを取得します。
	 * @param context
	 */
	public static String getBrowserUrl(final Context context) {
		return getBrowserUrl(context, null);
	}

	/**
	 * ブラウザ起動のURLを取得します。
	 * @param context
	 * @param interceptor
	 */
	public static String getBrowserUrl(final Context context, final BrowserInterceptor interceptor) {
		// Unlike the sending methods, no permission check is made and the work runs on the
		// caller's thread; the returned URL is whatever TrackVirgin computes.
		TrackVirgin track = new TrackVirgin();
		return track.getBrowserUrl(context, interceptor);
	}

	/**
	 * 注文処理です（購入完了後など）
	 * @param applicationContext
	 * @param orderId
	 * @param total
	 * @param memberId
	 * @param detail
	 */
	public static void order(final Context applicationContext,final String orderId,final int total,final String memberId, final AdStoreOrderDetail detail) {
		Logger.setup(applicationContext);
		PermissionProxy permission = PermissionProxy.getStatus(applicationContext);
		if (!permission.isSend()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Rest rest = new Rest(applicationContext);
					rest.order(orderId, total, memberId, detail);
				} catch (Exception e) {
					Logger.error(Service.name.getText() + " order",
							"orderのデータ送信が失敗しました", e);
				}
			}
		}).start();
	}

	/**
	 * 受講コースから削除する。
	 * @param applicationContext
	 * @param courseCode
	 * @param memberId
	 */
	public static void removeCourse(final Context applicationContext,final String courseCode,final String memberId) {
		Logger.setup(applicationContext);
		PermissionProxy permission = PermissionProxy.getStatus(applicationContext);
		if (!permission.isSend()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Rest rest = new Rest(applicationContext);
					rest.removeCourse(courseCode, memberId);
				} catch (Exception e) {
					Logger.error(Service.name.getText() + " removeCourse",
							"removeCourseのデータ送信が失敗しました", e);
				}
			}
		}).start();
	}

	/**
	 * 権限修復
	 * @param type
	 * @param activity
	 */
	public static void repairPermission(DialogType type, Activity activity) {
		repairPermission(type, activity, null);
	}

	/**
	 * 権限修復
	 * @param type
	 * @param activity
	 * @param interceptor
	 */
	public static void repairPermission(DialogType type, Activity activity, BrowserInterceptor interceptor) {
		// A fresh PermissionProxy is made for each call, so nothing is carried between
		// setupPermission and repairPermission here.
		PermissionProxy permission = new PermissionProxy();
		permission.repair(type, activity, interceptor);
	}

	/**
	 * 権限設定です。
	 * @param type
	 * @param activity
	 */
	public static void setupPermission(DialogType type, Activity activity) {
		setupPermission(type, activity, null);
	}

	/**
	 * 権限設定です。
	 * @param type
	 * @param activity
	 * @param interceptor
	 */
	public static void setupPermission(DialogType type, Activity activity, BrowserInterceptor interceptor) {
		PermissionProxy permission = new PermissionProxy();
		permission.setup(type, activity, interceptor);
	}

	/**
	 * トラッキング送信
	 * @param context
	 */
	public static void track(Context context) {
		track(context, null);
	}

	/**
	 * トラッキング送信
	 * @param applicationContext
	 * @param interceptor
	 */
	public static void track(final Context applicationContext,final BrowserInterceptor interceptor) {
		Logger.setup(applicationContext);
		// Preferences are read before the permission check and captured as final so the background
		// thread can read and update the stored opening time.
		final SharedPreferences sp = MetaDataProxy.getPreferences(applicationContext);
		PermissionProxy permission = PermissionProxy.getStatus(applicationContext);
		if (!permission.isSend()) {
			return;
		}
		// Forced mode ignores LIMIT_TIME and never updates BROWSER_OPEN_TIME; the browser opens
		// before the track request, whatever that request returns.
		if (TrackVirgin.isOpenBlowserByFoce(applicationContext)) {
			// ブラウザ強制起動VUA用
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TrackVirgin track = new TrackVirgin();
						track.openBrowserByForce(applicationContext, interceptor);
						Rest rest = new Rest(applicationContext);
						rest.track();
					} catch (Exception e) {
						Logger.error(Service.name.getText() + " Track",
								"trackのデータ送信が失敗しました", e);
					}
				}
			}).start();
		} else {
			// 通常運用
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Rest rest = new Rest(applicationContext);
						boolean result = rest.track();
						// A default of 0 means no opening has been recorded yet.
						long beforeTime = sp.getLong(BROWSER_OPEN_TIME, 0);
						// With the last opening at t, a successful track at t+90000 is skipped
						// because 90000 is not above 120000, while one at t+130000 opens. The time
						// is saved before opening, so a failed opening still starts a new
						// two-minute window.
						if (result && (beforeTime == 0 || new Date().getTime() - beforeTime > LIMIT_TIME)){
							// 未起動か、時間差が制限時間を超えた場合、起動する。
							sp.edit().putLong(BROWSER_OPEN_TIME, new Date().getTime()).commit();
							TrackVirgin track = new TrackVirgin();
							track.openBrowserVirgin(applicationContext, interceptor);
						}
					} catch (Exception e) {
						Logger.error(Service.name.getText() + " Track",
								"アプリ起動に失敗しました", e);
					}
				}
			}).start();
		}

	}

}
