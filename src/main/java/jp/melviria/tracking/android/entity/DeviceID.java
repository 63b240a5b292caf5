/*
 * Mutable holder for the identifiers collected from the device. Each field starts null and is
 * filled only through its setter, so any id that no caller sets stays null. Readers must therefore
 * handle a null for any id that was not found.
 */
package jp.melviria.tracking.android.entity;

import java.io.Serializable;

/**
 * The device's ids
 */
public class DeviceID implements Serializable {
	/**
	 * Fixed at 1 so that serialized values keep the same stream version id.
	 */
	private static final long serialVersionUID = 1L;

	private String imei;
	private String uuid;
	private String macAddress;
	private String androidId;
	private String odin;
	private String advertisingId;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public String getOdin() {
		return odin;
	}

	public void setOdin(String odin) {
		this.odin = odin;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}

	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}
}
