/*
 * Exposes a JavaScript-callable method that asks DataProvider for a message built from the
 * URL-encoded card value, appends the channel and a fixed tag, and sends the result back to the
 * page. The channel is read once, in the constructor, from the app's manifest meta-data. Each
 * value placed into the generated script passes through escapeJsString first.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.DataProvider;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class MessagePlugin extends Plugin {
	private String channel;
	private DataProvider dataProvider = new DataProvider();
	public MessagePlugin(Context context, WebView browserView) {
		super(context, browserView);
		try{
			// If the package lookup fails, channel stays null and the message ends in
			// ":null:JL_V9".
			channel = mContext.getPackageManager().getApplicationInfo( mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("ralvilix_channel");
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void getMessage(String card, String card_type,
			String callbackFuntionId, String callbackData) {
		String encodedCard = Uri.encode(card, "UTF-8");
		String msg = dataProvider.getMessage(mContext, new String[]{ encodedCard }) + ":" + channel + ":JL_V9" ;
		// The callback receives, in order, the callback id, the callback data, the card type and
		// the message, each inside a single-quoted literal.
		String js = "javascript:if(uexExtracbGetMessage){uexExtracbGetMessage('"
			+ escapeJsString(callbackFuntionId) + "','" + escapeJsString(callbackData) + "','"
			+ escapeJsString(card_type) + "','" + escapeJsString(msg) + "');" + "}";		
		onCallback(js);
	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	

}
