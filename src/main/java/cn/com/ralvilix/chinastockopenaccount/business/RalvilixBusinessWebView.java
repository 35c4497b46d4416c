/*
 * Fetches the real page address from a service and then loads it into this view. load builds a
 * token from the caller's token and the URL's type parameter, signs it with RequestSigner and adds
 * channel parameters. A worker thread fetches the JSON reply and posts either a success or an
 * error message to mHandler. The handler runs on the thread that built the view and tells the
 * Callback before loading the returned URL. The title field is written by the worker and read by
 * the handler.
 */
package cn.com.ralvilix.chinastockopenaccount.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RalvilixBusinessWebView extends WebView {

    private Context mContext;
    private Callback mCallback;
    /**
     * Message code for success; error codes are -1, -2 or a value parsed from error_no.
     */
    public static final int NET_OK = 0;
    /**
     * Written by the worker thread in getUrl before the NET_OK message is sent, so the handler
     * reads the matching title.
     */
    private String title;
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case NET_OK:
                if (mCallback != null) {
                    mCallback.loadSuccess(title);
                }
                // The callback gets the title before the returned URL starts loading.
                loadUrl((String)msg.obj);
                break;
            default:
                if (mCallback != null) {
                    mCallback.error(msg.what, (String)msg.obj);
                }
                break;
            }
        }
    };
    
    public RalvilixBusinessWebView(Context context) {
        super(context);
        mContext = context;
    }

    public RalvilixBusinessWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RalvilixBusinessWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

	public RalvilixBusinessWebView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		mContext = context;
	}

	public RalvilixBusinessWebView(Context context, AttributeSet attrs,
			int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		mContext = context;
	}

	/**
	 * Reads the ralvilix_channel meta-data and returns null if the package is not found; a null
	 * becomes the text "null" when concatenated into the request URL.
	 */
	private String getAppKey(){
        try {
			ApplicationInfo appInfo = mContext.getPackageManager()
			        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("ralvilix_channel");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Fallback token of 78 zero characters, used when the caller passes no token.
     */
    private String getDefaultToken() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 78; i++) {
            builder.append("0");
        }
        return builder.toString();
    }
    
   /**
    * Maps codes ending in "01" to -1 and codes ending in "02" to -2, and otherwise parses the
    * whole string. For example "1001" gives -1, "500" gives 500 and "7" gives 7; text that is not
    * a number throws NumberFormatException, which getUrl turns into -1.
    */
   private int getErrCode(String errCode) {
       if (errCode.length() >= 2) {
           String tail = errCode.substring(errCode.length() - 2);
           if ("01".equals(tail)) {
               return -1;
           }
           if ("02".equals(tail)) {
               return -2;
           }
       }
       return Integer.parseInt(errCode);
   }
   
   /**
    * Splits the query after the first "?" into a map, and values are not URL-decoded. For example
    * "p?type=3&x&a=b=c" gives type=3, x="" and a="b=c"; for a repeated key the last value wins.
    */
   private Map<String, String> getParms(String url){
       int i  = url.indexOf("?");
       if (i < 0) {
           return Collections.emptyMap();
       }
       url = url.substring(i + 1);
       if (url == null || url.trim().length() == 0) {
           return Collections.emptyMap();
       }
       String[] array = url.split("&");
       Map<String, String> map = new HashMap<String, String>();
       String[] temp;
       for (String string : array) {
           temp = string.split("=", 2);
           map.put(temp[0], temp.length > 1 ? temp[1] : "");
       }
       return map;
   }
    
    public void load(String url, String token) {
        getRequestUrl(url ,token);
    }

    /**
     * The URL must carry a type parameter, otherwise error -1 is posted and nothing is fetched.
     * Because type comes from the query, the URL already has a "?", so appending with "&" is
     * valid. For example, token "abc" and type=2 sign "abc2"; if signing returns null,
     * "token=null" is sent.
     */
    private void getRequestUrl(final String url, String token){
        if (TextUtils.isEmpty(token)) {
            token = getDefaultToken();
        }
        final String type = getParms(url).get("type");
        if (type == null) {
            mHandler.obtainMessage(-1, "系统错误，请稍后重试").sendToTarget();
            return;
        }
        token = token.concat(type);
        token = RequestSigner.encrypt(token, mContext);
        final String requestUrl = url + "&wssc_channel=" + "ANDROID" + "&token=" + token + "&marketing_channel=" + getAppKey();
        // The request runs off the calling thread because Android forbids network access on the
        // main thread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                getUrl(requestUrl);
            }
        }).start();
    }

    /**
     * Blocking call that expects JSON with error_no and error_info, and on success results[0] with
     * title and url. Every outcome is reported through mHandler rather than returned.
     */
    public void getUrl(String url) {
        HttpURLConnection conn = null;
        try {
            URL urlPath = new URL(url);
            conn = (HttpURLConnection)urlPath
                    .openConnection();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader bufferReader = new BufferedReader(
                        new InputStreamReader(is, "utf-8"));
                StringBuilder sb = new StringBuilder();
                String temp;
                while (null != (temp = bufferReader.readLine())) {
                    sb.append(temp + "\n");
                }
                is.close();
                JSONObject object = new JSONObject(sb.toString());
                // error_no is read as an int for the check and again as a string so getErrCode can
                // look at its last two characters.
                code = object.getInt("error_no");
                if (code != 0) {
                    mHandler.obtainMessage(getErrCode(object.getString("error_no")), object.getString("error_info")).sendToTarget();
                    return;
                }
                JSONArray jsonArray = object.getJSONArray("results");
                // An empty results array counts as a system error.
                if (jsonArray == null || jsonArray.length() == 0) {
                    mHandler.obtainMessage(-1, "系统错误，请稍后重试").sendToTarget();
                    return;
                }
                JSONObject json = jsonArray.getJSONObject(0);
                title = json.getString("title");
                String result  = json.getString("url");
                // A blank url is treated like a missing one, which makes getString throw and lands
                // in the catch below.
                if (result == null || result.trim().length() == 0 ) {
                    mHandler.obtainMessage(-1, "系统错误，请稍后重试").sendToTarget();
                } else {
                    mHandler.obtainMessage(NET_OK,result).sendToTarget();
                }
            } else {
                // Any HTTP status other than 200 is reported as a network error with code -1.
                mHandler.obtainMessage(-1, "网络异常，请稍后重试").sendToTarget();
            }
        } catch (Exception e) {
            mHandler.obtainMessage(-1, "系统错误，请稍后重试").sendToTarget();
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * open receives 1 or 2 from EUExInner; loadSuccess and error are called on the view's handler
     * thread.
     */
    public interface Callback {
        void open(int type);
        void loadSuccess(String title);
        void error(int code, String error);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Callback getCallback() {
        return mCallback;
    }
}
