package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.DeviceID;

/**
 * Device
 */
public final class AdStoreDevice {

	/**
	 * Advertising
	 */
	protected static final String ADVERTISING_ID = "AdvertisingId";

	private AdStoreDevice() {
	}

	/**
	 * Advertising
	 *
	 * @return Advertising
	 */
	public static String getAdvertisingId(final Context context) {
		String advertisingId = SdCardSupport.readFile(context, DeviceId.advertisingId.name());
		if (advertisingId == null) {
			try {
				// Google
				final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
				advertisingId = adInfo.getId();
			} catch (final Exception exp) {
				// Fall back to the UUID
				Logger.warn(Service.name.getText(), "AdvertisingID\u306e\u53d6\u5f97\u5931\u6557.");
				advertisingId = AdStoreDevice.getUuid(context);
			}
		}
		SdCardSupport.writeFile(context, DeviceId.advertisingId.name(), advertisingId);
		return advertisingId;
	}

	/**
	 * ID
	 *
	 * @return ID
	 */
	public static DeviceID getAllId(final Context context) {
		return getAllId(context, false);
	}

	/**
	 * ID
	 *
	 * @return ID
	 */
	public static DeviceID getAllId(final Context context,
			final boolean isEncrypt) {
		// Entity
		final DeviceID device = new DeviceID();

		if (isEncrypt) {
			device.setImei(
					Crypto.encryptMd5(
							AdStoreDevice.getImei(context)
					)
			);
			device.setUuid(
					Crypto.encryptMd5(
							AdStoreDevice.getUuid(context)
					)
			);
			device.setMacAddress(
					Crypto.encryptMd5(
							AdStoreDevice.getMacAddress(context)
					)
			);
			device.setAndroidId(
					Crypto.encryptMd5(
							AdStoreDevice.getAndroidId(context)
					)
			);
			device.setOdin(
					Crypto.encryptMd5(
							AdStoreDevice.getOdin(context)
					)
			);
			device.setAdvertisingId(
					Crypto.encryptMd5(
							AdStoreDevice.getAdvertisingId(context)
					)
			);
		} else {
			device.setImei(
					AdStoreDevice.getImei(context)
			);
			device.setUuid(
					AdStoreDevice.getUuid(context)
			);
			device.setMacAddress(
					AdStoreDevice.getMacAddress(context)
			);
			device.setAndroidId(
					AdStoreDevice.getAndroidId(context)
			);
			device.setOdin(
					AdStoreDevice.getOdin(context)
			);
			device.setAdvertisingId(
					AdStoreDevice.getAdvertisingId(context)
			);
		}
		return device;
	}

	/**
	 * Android ID
	 *
	 * @return Android ID
	 */
	public static String getAndroidId(final Context context) {
		String androidId = SdCardSupport.readFile(context, DeviceId.androidId.name());
		if (androidId == null) {
			androidId = Settings.Secure.getString(context
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			SdCardSupport.writeFile(context, DeviceId.androidId.name(), androidId);
		}
		return androidId;
	}

	/**
	 * ID
	 *
	 * @return ID
	 */
	public static DeviceId getDeviceIdType(final Context context) {
		final String values = MetaDataProxy.getString(context, MetaData.deviceId);
		if (values == null)
			return DeviceId.advertisingId;
		if (DeviceId.imei.name().equalsIgnoreCase(values))
			return DeviceId.imei;
		else if (DeviceId.uuid.name().equalsIgnoreCase(values))
			return DeviceId.uuid;
		else if (DeviceId.androidId.name().equalsIgnoreCase(values))
			return DeviceId.androidId;
		else if (DeviceId.macAddress.name().equalsIgnoreCase(values))
			return DeviceId.macAddress;
		else if (DeviceId.odin.name().equalsIgnoreCase(values))
			return DeviceId.odin;
		else if (DeviceId.advertisingId.name().equalsIgnoreCase(values))
			return DeviceId.advertisingId;
		else if (DeviceId.all.name().equalsIgnoreCase(values))
			return DeviceId.all;
		else
			// Default
			return DeviceId.advertisingId;
	}

	/**
	 * ID
	 *
	 * @return ID
	 */
	public static String getId(final Context context) {
		final DeviceId deviceId = getDeviceIdType(context);
		return getId(context, deviceId);
	}

	/**
	 * ID
	 *
	 * @return ID
	 */
	public static String getId(final Context context, final DeviceId deviceId) {
		if (isHash(context))
			return Crypto.encryptMd5(getIdAsRaw(context, deviceId));
		else
			return getIdAsRaw(context, deviceId);
	}

	/**
	 * ID
	 *
	 * @return ID
	 */
	public static String getIdAsRaw(final Context context, final DeviceId deviceId) {
		if (DeviceId.imei.equals(deviceId))
			return getImei(context);
		else if (DeviceId.all.equals(deviceId))
			return getAdvertisingId(context);
		else if (DeviceId.uuid.equals(deviceId))
			return getUuid(context);
		else if (DeviceId.androidId.equals(deviceId))
			return getAndroidId(context);
		else if (DeviceId.macAddress.equals(deviceId))
			return getMacAddress(context);
		else if (DeviceId.odin.equals(deviceId))
			return getOdin(context);
		else if (DeviceId.advertisingId.equals(deviceId))
			return getAdvertisingId(context);
		else
			// Default
			return getAdvertisingId(context);
	}

	/**
	 * IMEI
	 *
	 * @return IMEI
	 */
	public static String getImei(final Context context) {
		String imei = SdCardSupport.readFile(context, DeviceId.imei.name());
		if (imei == null) {
			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null)
				imei = telephonyManager.getDeviceId();

			// Missing IMEI is stored as 15 zeros
			if (imei == null || imei.length() == 0 || imei.equals("000000000000000") || imei.equals("0"))
				imei = "000000000000000";
			SdCardSupport.writeFile(context, DeviceId.imei.name(), imei);
		}
		return imei;
	}

	/**
	 * MAC
	 *
	 * @return  MAC
	 */
	public static String getMacAddress(final Context context) {
		try {
			String mac_address = SdCardSupport.readFile(context, DeviceId.macAddress.name());
			if (mac_address == null) {
				// WiFi MacAddress
				final WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				final WifiInfo info = wifi.getConnectionInfo();
				mac_address = info.getMacAddress();
				if (mac_address == null) {
					final boolean wifiEnabled = wifi.isWifiEnabled();
					// Temporarily enable WiFi to read the address
					if (!wifiEnabled) {
						wifi.setWifiEnabled(true);
					}
					try {
						int count = 0;
						while (count < 10 && mac_address == null) {
							mac_address = wifi.getConnectionInfo().getMacAddress();
							// 2 seconds
							Thread.sleep(1000 * 2);
							count++;
						}
						if (!wifiEnabled) {
							// 10 seconds
							Thread.sleep(1000 * 10);
						}
					} finally {
						// WiFi back off, also when interrupted
						if (!wifiEnabled)
							wifi.setWifiEnabled(false);
					}
				}
				SdCardSupport.writeFile(context, DeviceId.macAddress.name(), mac_address);
			}
			// MAC
			return mac_address;
		} catch (final InterruptedException e) {
			Logger.error(Service.name.getText(), "\u5272\u308a\u8fbc\u307f\u304c\u767a\u751f\u3057\u307e\u3057\u305f", e);
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * ID
	 *
	 * @return ID
	 */
	public static String getOdin(final Context context) {
		final String odin = getMacAddress(context);
		return Crypto.encryptSha(odin);
	}

	/**
	 * UUID
	 *
	 * @return UUID
	 */
	public static String getUuid(final Context context) {
		String uuid = SdCardSupport.readFile(context, DeviceId.uuid.name());
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			SdCardSupport.writeFile(context, DeviceId.uuid.name(), uuid);
		}
		return uuid;
	}

	/**
	 * Hash
	 *
	 * @return Hash
	 */
	public static boolean isHash(final Context context) {
		return MetaDataProxy.getBoolean(context, MetaData.hash, true);
	}

	public enum DeviceId {
		all("All"),imei("IMEI"),uuid("UUID"),androidId("AndroidID"),macAddress("MacAddress"),odin("ODIN"),advertisingId("AdvertisingID");

		private String text = null;

		/**
		 * @param text
		 */
		private DeviceId(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

}
