/*
 * Shows the version info screen with a back button, a title and a share icon that opens
 * ShareHelper2's dialog with the jl2qrcode drawable. After the base class has handled them,
 * activity results and permission results are passed on to the fragment held in R.id.versionInfo.
 */
package cn.com.ralvilix.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.share.ShareHelper2

class VersionInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_version_info_activity)

        findViewById<View>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<TextView>(R.id.title).text = "版本信息"
        findViewById<ImageView>(R.id.icon).apply {
            setImageResource(R.drawable.share_icon_white)
            setOnClickListener{
                ShareHelper2.showDialog(this@VersionInfoActivity, "分享图片", "",R.drawable.jl2qrcode)
            }
        }
    }

    // The updater asks on this activity; its answers go on to the fragment, whose updater waits for them.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If that container holds no fragment, forwarding is skipped; permission results below
        // follow the same rule.
        supportFragmentManager.findFragmentById(R.id.versionInfo)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        supportFragmentManager.findFragmentById(R.id.versionInfo)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
