/*
 * Collects the device MAC address and public IP on a background thread and reports them to the
 * page as a JSON object with "ip" and "mac" keys. On API 23 and below the MAC is read from the
 * wlan0 sysfs entry through a cat process, with the eth0 file as fallback. Above that level it
 * comes from WifiManager. The public IP comes from an HTTPS endpoint whose reply contains a JSON
 * object with a "cip" field. Exceptions are printed and leave the value empty or null.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.macip;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkInfoPlugin extends Plugin {
	private static String readWifiMac() {
		String macSerial = "";
		String line = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			// line starts as "", so the loop runs at least once. It ends after the first non-null
			// line or at end of stream.
			for (; null != line;) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		// Only the empty case can occur here. The eth0 content is upper-cased and cut to 17
		// characters, the length of "XX:XX:XX:XX:XX:XX". Shorter content throws, and the method
		// then returns "".
		if (macSerial == null || "".equals(macSerial)) {
			try {
				FileReader fr = new FileReader("/sys/class/net/eth0/address");
				String content = readAll(fr);
				fr.close();
				return content.toUpperCase().substring(0, 17);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return macSerial;
	}

	private static String readAll(Reader reader) throws IOException {
		StringBuilder strBuilder = new StringBuilder();
		char[] buffer = new char[4096];
		int nRead = 0;
		// Reads until read returns -1, in chunks of up to 4096 chars.
		while ((nRead = reader.read(buffer)) >= 0) {
			strBuilder.append(buffer, 0, nRead);
		}
		return strBuilder.toString();
	}

	public static String getPublicIp() {
		String ip = null;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			URL url = new URL(
					"https://service.example/wskh/osoa/views/getip.jsp");
			conn = (HttpURLConnection) url.openConnection();
			// Any status other than 200 leaves ip null.
			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						inStream, "utf-8"));
				StringBuilder result = new StringBuilder();
				String line = null;
				while ((line = in.readLine()) != null) {
					result.append(line + "\n");
				}
				inStream.close();
				// Takes the text from the first "{" through the first "}", so x={"cip":"v"} yields
				// {"cip":"v"}. This only works for a flat object. Without a "{", substring throws
				// and ip stays null.
				JSONObject jsonObject = new JSONObject(result.substring(
						result.indexOf("{"), result.indexOf("}") + 1)
						.toString());
				ip = jsonObject.getString("cip");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return ip;
	}

	public NetworkInfoPlugin(Context context, WebView browserView) {
		super(context, browserView);
	}

	@JavascriptInterface
	public void getInfo() {
		// The work runs on a new thread because Android forbids network I/O on the main thread.
		Runnable task = new Runnable() {
			public void run() {
				String mac = null;
				String ip = null;
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
					mac = readWifiMac();
				} else {
					WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = mWifiManager.getConnectionInfo();
					mac = info.getMacAddress();
				}
				if (mac != null) {
					// Strips colons and upper-cases the address, so "aa:bb:cc:dd:ee:ff" becomes
					// "AABBCCDDEEFF".
					mac = mac.replaceAll(":", "").toUpperCase();
				}
				ip = getPublicIp();
				JSONObject result = new JSONObject();
				try {
					// org.json removes a key when put is given null, so a failed lookup leaves
					// that key out of the reported object.
					result.put("ip", ip);
					result.put("mac", mac);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackPluginJs("uexMacAndIpcbGetInfo", result.toString());
			}
		};
		new Thread(task).start();
	}
}
