package cn.com.ralvilix.setting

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
        // The header icon doubles as the share button, opening the share dialog for a fixed image
        // resource.
        findViewById<ImageView>(R.id.icon).apply {
            setImageResource(R.drawable.share_icon_white)
            setOnClickListener{
                // The second text argument is passed empty; only the title and image are supplied.
                ShareHelper2.showDialog(this@VersionInfoActivity, "分享图片", "",R.drawable.jl2qrcode)
            }
        }
    }
}
