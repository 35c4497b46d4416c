/*
 * Collects device identifiers once per process. Build fields are read when the object is first
 * used. init() reads IMEI, IMSI and serial when READ_PHONE_STATE is granted, then looks for a
 * Wi-Fi MAC address through several sources and reads ANDROID_ID. Every value has its spaces
 * replaced by underscores, and buildQueryParams() joins the current values into a string of
 * request parameters. Values that are missing stay empty strings, except the MAC, which falls back
 * to the placeholder address.
 */
package cn.com.ralvilix.model.notice

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import cn.com.ralvilix.permission.PermissionChecker
import cn.com.ralvilix.util.Logger
import java.io.FileInputStream
import java.net.NetworkInterface
import java.util.Collections

/**
 * 读取手机标识，设备标识的相关信息
 */
object PhoneInfo {
    @JvmField val brand: String = sanitize(Build.BRAND)
    @JvmField val model: String = sanitize(Build.MODEL)
    /**
     * A var, because readPhoneIdentity may replace it with Build.getSerial() on Android O and
     * later.
     */
    var serial: String = sanitize(Build.SERIAL)
    @JvmField val osVersion: String = sanitize(Build.VERSION.RELEASE)
    private var phoneInfoLoaded: Boolean = false
    @JvmField var imei: String = ""
    @JvmField var imsi: String = ""
    var macAddress: String = ""
    var androidId: String = ""

    fun init(context: Application) {
        readPhoneIdentity(context)
        //获取mac地址
        var wifiActive = false
        // This local shadows the property of the same name; the result is written through
        // PhoneInfo.macAddress at the end.
        var macAddress: String? = null
        if (PermissionChecker.hasPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            (context.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.let {
                wifiActive = it.isWifiEnabled
                macAddress = it.connectionInfo?.macAddress
            }
        }
        // This is the placeholder address Android reports when the real MAC is hidden, so it is
        // treated like a missing value.
        val unsupportedMac = "02:00:00:00:00:00"

        if (macAddress == null || macAddress == unsupportedMac) {
            macAddress = readWlanMacFromInterfaces()
        }

        // The sysfs file is read only as a last resort, and only when Wi-Fi is enabled.
        if ((macAddress == null || macAddress == unsupportedMac) && wifiActive) {
            macAddress = readWlanMacFromFile()
        }
        PhoneInfo.macAddress = sanitize(macAddress ?: unsupportedMac)

        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        PhoneInfo.androidId = sanitize(androidId ?: "")
    }

    /**
     * Starts with "&" so it can be appended to an existing query string.
     */
    @JvmStatic fun buildQueryParams() = "&imei=$imei&imsi=$imsi&mac=${macAddress}&serial_num=${serial}&android_id=$androidId"

    @SuppressLint("HardwareIds", "MissingPermission")
    @Suppress("DEPRECATION")
    fun readPhoneIdentity(context: Context): Boolean {
        // Results are cached after the first successful read. Without the permission it returns
        // false and leaves phoneInfoLoaded unset, so a later call can try again.
        if (phoneInfoLoaded) {
            return true
        }

        if (!PermissionChecker.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            return false
        }

        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.let {
            try {
                // A null id or the literal text "null" in any letter case becomes an empty string.
                // On an exception the old value is kept.
                imei = it.deviceId?.let { id ->
                    if (id.equals("null", true)) {
                        null
                    } else {
                        id
                    }
                } ?: ""
            } catch (e: java.lang.Exception) {
                Logger.w("PhoneInfo", "get imei error", e)
            }

            try {
                imsi = it.subscriberId?.let { s ->
                    if (s.equals("null", true)) {
                        null
                    } else {
                        s
                    }
                } ?: ""
            } catch (e: java.lang.Exception) {
                Logger.w("PhoneInfo", "get imsi error", e)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serial = Build.getSerial()
            } catch (e: SecurityException) {
                Logger.w("PhoneInfo", "get serial error", e)
            }
        }

        phoneInfoLoaded = true
        return true
    }

    /**
     * Returns the first wlan0 interface as upper-case hex with colons, e.g. bytes 0x0A,0x1B give
     * "0A:1B:" and then "0A:1B". It returns "" when that interface has no hardware address, and
     * null when there is no wlan0 or an exception occurs.
     */
    private fun readWlanMacFromInterfaces(): String? {
        try {
            Collections.list(NetworkInterface.getNetworkInterfaces())
                .filter { item -> item.name.equals("wlan0", true) }
                .forEach { nif ->
                    nif.hardwareAddress?.let { address ->

                        val builder = StringBuilder()
                        address.forEach {
                            builder.append(String.format("%02X:", it))
                        }

                        if (builder.isNotEmpty()) {
                            builder.deleteCharAt(builder.length - 1)
                        }

                        return builder.toString()
                    } ?: return ""
                }
        } catch (e: Exception) {
            Logger.e("PhoneInfo", "Erreur lecture propriete Adresse MAC ")
        }
        return null
    }

    private fun readWlanMacFromFile(): String? {
        var mac: String? = null
        try {
            // trim() removes the trailing newline of the sysfs file. Any read failure leaves mac
            // null.
            mac = FileInputStream("/sys/class/net/wlan0/address").reader().use { it.readText() }.trim()
        } catch (e: Exception) {
            Logger.e("PhoneInfo", "Erreur lecture propriete Adresse MAC ")
        }
        return mac
    }

    /**
     * Spaces become underscores so that the values can sit inside a query string without
     * separators.
     */
    private fun sanitize(s: String): String {
        if (s.isEmpty()) {
            return s
        }
        return s.replace(" ", "_")
    }
}
