/*
 * Tests how AdStoreDevice picks a device id from the deviceId meta-data setting, raw or MD5-hashed
 * according to the hash setting. It also covers getAllId, the IMEI fallback and Crypto's hex
 * output. setUp fixes the IMEI and ANDROID_ID. The advertising id comes from the stub client and
 * stays the same for the whole process, while the MAC address and UUID are read back from
 * AdStoreDevice itself as the expected values.
 */
package jp.melviria.tracking.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.entity.DeviceID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStoreDeviceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /**
     * Writes the setting and then reads the id, so each assertion depends on getId reading the
     * setting anew on every call.
     */
    private String idFor(String setting) {
        MetaDataProxy.putString(app, MetaData.deviceId, setting);
        return AdStoreDevice.getId(app);
    }

    @Test
    public void idFollowsTheDeviceIdSettingHashedOrRaw() {
        // These are read once, before the settings change, and serve as the expected raw values.
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        String mac = AdStoreDevice.getMacAddress(app);
        String uuid = AdStoreDevice.getUuid(app);

        MetaDataProxy.putBoolean(app, MetaData.hash, false);
        assertEquals("356938035643809", idFor("IMEI"));
        assertEquals(uuid, idFor("uuid"));
        assertEquals("a1b2c3", idFor("androidId"));
        assertEquals(mac, idFor("macAddress"));
        // odin is the SHA hash of the MAC even while hashing is off.
        assertEquals(Crypto.encryptSha(mac), idFor("odin"));
        assertEquals(advertisingId, idFor("advertisingId"));
        // "all" and an unrecognised name both fall back to the advertising id.
        assertEquals(advertisingId, idFor("all"));
        assertEquals(advertisingId, idFor("unknown"));

        MetaDataProxy.putBoolean(app, MetaData.hash, true);
        // Setting names match regardless of case ("imei", "ANDROIDID"), and hashing uses MD5.
        assertEquals(Crypto.encryptMd5("356938035643809"), idFor("imei"));
        assertEquals(Crypto.encryptMd5("a1b2c3"), idFor("ANDROIDID"));
        assertEquals(Crypto.encryptMd5(uuid), idFor("uuid"));
    }

    @Test
    public void withoutMetaDataOrPreferencesTheDefaultsHold() {
        // Removing the application meta-data leaves only defaults. The result shows the default id
        // is the advertising id, hashed with MD5.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertEquals(Crypto.encryptMd5(advertisingId), AdStoreDevice.getId(app));
    }

    @Test
    public void allIdsRawAndHashed() {
        DeviceID raw = AdStoreDevice.getAllId(app);
        assertEquals("356938035643809", raw.getImei());
        assertEquals("a1b2c3", raw.getAndroidId());
        assertEquals(AdStoreDevice.getUuid(app), raw.getUuid());
        assertEquals(AdStoreDevice.getMacAddress(app), raw.getMacAddress());
        assertEquals(Crypto.encryptSha(raw.getMacAddress()), raw.getOdin());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), raw.getAdvertisingId());

        // Every field is the MD5 of its raw value, so odin is hashed twice: MD5 of the SHA of the
        // MAC.
        DeviceID hashed = AdStoreDevice.getAllId(app, true);
        assertEquals(Crypto.encryptMd5(raw.getImei()), hashed.getImei());
        assertEquals(Crypto.encryptMd5(raw.getUuid()), hashed.getUuid());
        assertEquals(Crypto.encryptMd5(raw.getMacAddress()), hashed.getMacAddress());
        assertEquals(Crypto.encryptMd5(raw.getAndroidId()), hashed.getAndroidId());
        assertEquals(Crypto.encryptMd5(raw.getOdin()), hashed.getOdin());
        assertEquals(Crypto.encryptMd5(raw.getAdvertisingId()), hashed.getAdvertisingId());
    }

    @Test
    public void missingImeiIsFifteenZeros() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        // A missing IMEI becomes fifteen zeros, the same length as the IMEI set in setUp.
        assertEquals("000000000000000", AdStoreDevice.getImei(app));
    }

    @Test
    public void cryptoHashesAsLowerCaseHex() {
        // These are MD5 and SHA-1 digests written as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Crypto.encryptMd5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Crypto.encryptSha("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Crypto.encryptMd5("a"));
        // An empty or null input gives null instead of a digest.
        assertNull(Crypto.encryptMd5(""));
        assertNull(Crypto.encryptSha(null));
    }
}
