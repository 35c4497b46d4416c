/*
 * Starts the camera activity from a fragment with camera type 0; its result returns to that
 * fragment under request code 22, where completionHandler answers the JavaScript caller.
 */
package cn.com.ralvilix.common

import android.content.Intent
import androidx.fragment.app.Fragment
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.RalvilixCameraPlusActivity
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * 打开摄像头
 */
class OpenCameraAction(
    private val fragment: Fragment, private val requestData: JSONObject, internal val completionHandler: CompletionHandler
) {

    fun openCamera() {
        val intent = Intent(fragment.context, RalvilixCameraPlusActivity::class.java)
        intent.putExtra("cameraType", 0)
        fragment.startActivityForResult(intent, 22)
    }
}
