/*
 * Takes session parameters from page script and starts RalvilixAnyChatActivity with request code
 * 1, passing each parameter as an Intent extra. If any required string is null, no activity
 * starts; the user sees a toast and the page gets an immediate "false" on
 * uexAnyChatcbStartActivity. Otherwise the page is answered later, when onActivityResult maps the
 * activity's result code onto the same callback name.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.anychat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

/**
 * JavaScript bridge that opens RalvilixAnyChatActivity and reports the outcome to
 * uexAnyChatcbStartActivity as "true" or "false".
 */
public class EUExAnyChat extends Plugin {

    public EUExAnyChat(Context context, WebView view) {
        super(context, view);
    }
    
    /**
     * @param userName		用户名
     * @param ip			视频服务器地址
     * @param port			视频服务器端口号
     * @param branch		证券营业部
     * @param queue			排队方案
     * @param clientUrl		用户端信息地址
     */
    @JavascriptInterface
    public void startActivity(String userName, String ip, String port, String branch, String queue, String clientUrl){	
    	// All six strings must be non-null; empty strings pass this check and are forwarded
    	// unchanged.
    	if(userName == null ||ip == null || port == null || branch == null || queue == null 
    			|| clientUrl == null ){
    		Toast.makeText(mContext, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
    		callBackPluginJs("uexAnyChatcbStartActivity", "false");
    		return;
    	}
    	Intent intent = new Intent(mContext, RalvilixAnyChatActivity.class);
    	intent.putExtra("userName", userName);
    	intent.putExtra("ip", ip);
    	intent.putExtra("port", port);
    	intent.putExtra("branch", branch);
    	intent.putExtra("queue", queue);
    	intent.putExtra("clientUrl", clientUrl);
        startActivityForResult(intent, 1);
    }
    
    /**
     * Follows the same flow as startActivity and adds appId under the lowercase extra key "appid".
     * appId is not part of the null check, so a null appId is still put into the Intent.
     */
    @JavascriptInterface
    public void startActivityEx(String userName, String ip, String port, String branch, String queue, String clientUrl, String appId){
    	
    	if(userName == null ||ip == null || port == null || branch == null || queue == null 
    			|| clientUrl == null){
    		Toast.makeText(mContext, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
    		callBackPluginJs("uexAnyChatcbStartActivity", "false");
    		return;
    	}
    	Intent intent = new Intent(mContext, RalvilixAnyChatActivity.class);
    	intent.putExtra("userName", userName);
    	intent.putExtra("ip", ip);
    	intent.putExtra("port", port);
    	intent.putExtra("branch", branch);
    	intent.putExtra("queue", queue);
    	intent.putExtra("clientUrl", clientUrl);
    	intent.putExtra("appid", appId);
        startActivityForResult(intent, 1);
    }
    
    /**
     * requestCode is not compared, so any result delivered here is reported. A result code other
     * than OK or CANCELED produces no callback.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_CANCELED){
			callBackPluginJs("uexAnyChatcbStartActivity", "false");
		}else if(resultCode == Activity.RESULT_OK){
			callBackPluginJs("uexAnyChatcbStartActivity", "true");
		}
	}
}
