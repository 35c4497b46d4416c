/*
 * Base class for objects exposed to page script, holding the context and WebView they act on.
 * callBackPluginJs wraps a result in a guarded call to a named page function and routes it through
 * a handler that evaluates it in the WebView. The onActivityResult and onClean hooks are empty for
 * subclasses to override. startActivityForResult forwards only when the context implements
 * PluginActivity and otherwise does nothing.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import androidx.annotation.Keep;

@Keep
public class Plugin {

	public static final String SCRIPT_HEADER = "javascript:";

	public Context mContext;
	public WebView mWebView;

	/**
	 * Bound to the looper of the thread that constructs the plugin, so results produced on the
	 * script bridge thread are evaluated there.
	 */
	private  Handler mHadnler = new Handler() {

		@Override
		public final void dispatchMessage(Message msg) {
		    super.dispatchMessage(msg);
		    String javaScript = (String) msg.obj;
		        mWebView.evaluateJavascript(javaScript, null);
			}
		
	};


	public Plugin(Context context, WebView view) {
		mContext = context;
		mWebView = view;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onClean() {
	}

    protected void onCallback(String jsCallback) {
    	Message msg = mHadnler.obtainMessage(0, jsCallback);
    	msg.sendToTarget();
    }
	/**
	 * For example "cb" with data "x" yields javascript:if(cb){cb('0','0','x');}. jsonData goes
	 * between single quotes as is, so it must not contain an unescaped quote or line break.
	 */
	public void callBackPluginJs(String methodName, String jsonData) {
		StringBuilder script = new StringBuilder();
		script.append(SCRIPT_HEADER);
		script.append("if(");
		script.append(methodName);
		script.append("){");
		script.append(methodName);
		script.append("('0','0','");
		script.append(jsonData);
		script.append("')");
		script.append(";}");
		onCallback(script.toString());
	}

	/**
	 * The request is passed on together with this plugin; exceptions are printed, not rethrown.
	 */
	protected void startActivityForResult(Intent intent, int requestCode) {
		try {
			if (mContext instanceof PluginActivity) {
				((PluginActivity) mContext).startActivityForResult(intent,
						requestCode, this);
			}
		} catch (Exception e){
		    e.printStackTrace();
		}
	}

	public interface PluginActivity {
		void startActivityForResult(Intent intent, int requestCode, Plugin plugin);
	}

}
