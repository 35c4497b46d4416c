/*
 * Shows one TitleTextLink in a single container. onCreate reads the link from the Intent and picks
 * a fragment by its type. Link clicks either open externally or push a web view onto the back
 * stack. Child screens report back through onTitleLinkResult, which chains to another link, and
 * onTitleLinkError, which switches toolbar layouts. For type "I" the toolbar is changed at
 * startup, and its original background is kept so onTitleLinkError can put it back.
 */
package cn.com.ralvilix.infoview

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.BaseActivity
import cn.com.ralvilix.common.ExtAuthWebViewFragment
import cn.com.ralvilix.common.BackPressHandler
import cn.com.ralvilix.common.TitleLinkListener
import cn.com.ralvilix.common.UrlWebViewByKeyFragment
import cn.com.ralvilix.common.UrlWebViewFragment
import cn.com.ralvilix.navigation.openUrl
import cn.com.ralvilix.util.setStatusBarTransparent

class TitleTextLinkActivity : BaseActivity(), TitleLinkListener, LinkClickListener {
    private lateinit var ttl: TitleTextLink
    private var currentFragment: Fragment? = null
    /**
     * Set only in the "I" branch, before the toolbar is painted white; flags other than -1 and 2
     * in onTitleLinkError read it.
     */
    private lateinit var toolbarBackground: Drawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTransparent()
        setContentView(R.layout.infoview_activity)

        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.backBtnTrans).setOnClickListener(backListener)

        // Without a parcelled link, the link is built from separate string extras, each empty when
        // absent. LINK falls back to URLID.
        ttl = intent.getParcelableExtra<TitleTextLink?>("TitleTextLink") ?:
                TitleTextLink(intent.getStringExtra("TYPE") ?: "", intent.getStringExtra("TITLE") ?: "", intent.getStringExtra("TEXT") ?: "", intent.getStringExtra("LINK") ?: intent.getStringExtra("URLID") ?: "")
        title = ttl.title
        findViewById<TextView>(R.id.toolbarTitle).text = title

        // After recreation the container already holds the restored fragment. Only "I" continues,
        // because its toolbar changes and saved background must be redone each time.
        currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        val restored = currentFragment != null
        if (restored && ttl.type != "I") return

        when(ttl.type) {
            "L" -> {
                // For "L" and "P", a link not starting with "http" leaves currentFragment null, so
                // nothing is committed and the container stays empty.
                if (ttl.link.startsWith("http"))
                    currentFragment = UrlWebViewFragment.newInstance(ttl.link)
            }
            "P" -> {
                if (ttl.link.startsWith("http"))
                    currentFragment = PDFViewFragment.newInstance(ttl.link)
            }
            "I" -> {
                if (ttl.link.isNotEmpty()) {
                    // On restore the existing ExtAuthWebViewFragment is kept rather than created
                    // again.
                    if (!restored) currentFragment = ExtAuthWebViewFragment.create(ttl.link, intent.getStringExtra("jumpParam"))
                    // A new drawable taken from the constant state is kept as a separate copy, so
                    // repainting the toolbar white below does not replace it.
                    toolbarBackground = findViewById<FrameLayout>(R.id.toolbar).background.constantState!!.newDrawable()
                    findViewById<FrameLayout>(R.id.toolbar).setBackgroundColor(Color.WHITE)
                    findViewById<LinearLayout>(R.id.toolbarInner).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.toolbarTrans).visibility = View.VISIBLE
                }
            }
            "URLKEY" -> {
                currentFragment = UrlWebViewByKeyFragment.newInstance(ttl.link)
            }
            "PSH" -> {
                currentFragment = PDFSignFragment.newInstance(ttl.link)
            }
            else -> {
                currentFragment = TitleTextLinkFragment.newInstance(ttl)
            }
        }
        // Committed only on a fresh start; a restored fragment is already in place.
        if (!restored && currentFragment != null) supportFragmentManager.beginTransaction().replace(R.id.container, currentFragment!!).commit()
    }

    override fun onBackPressed() {
        // The fragment gets the back press first; a true result consumes it.
        if (currentFragment is BackPressHandler) {
            val bph = currentFragment as BackPressHandler
            if (bph.handleBackPressed()) return
        }
        super.onBackPressed()
    }

    override fun onLinkClick(url: String) {
        // "TB" opens clicked URLs outside this screen. Other types replace the content with a web
        // view on the back stack, so back returns to the earlier content. commitAllowingStateLoss
        // lets this run even after state has been saved.
        if (ttl.type == "TB") {
            openUrl(this, url)
        } else {
            val fragment = UrlWebViewFragment.newInstance(url)
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
                    .addToBackStack(null).commitAllowingStateLoss()
        }
    }

    override fun onTitleLinkResult(closeTTL: Boolean, titleTextLink: TitleTextLink) {
        // The new link goes through the same type routing; finish runs only after the next screen
        // has been started.
        gotoTTLActivity(titleTextLink)
        if (closeTTL) finish()
    }

    override fun onTitleLinkError(stateFlag: Int, title: String?) {
        // 1 restores the saved background and shows the toolbar with both inner rows hidden; 2
        // hides the toolbar. Any other value except -1 restores the normal inner row, so 0 gives
        // the standard toolbar.
        when (stateFlag) {
            // -1 leaves the toolbar as it is
            -1 -> {
            }
            1 -> {
                findViewById<FrameLayout>(R.id.toolbar).setBackgroundDrawable(toolbarBackground)
                findViewById<FrameLayout>(R.id.toolbar).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbarInner).visibility = View.GONE
                findViewById<LinearLayout>(R.id.toolbarTrans).visibility = View.GONE
            }
            2 -> {
                findViewById<FrameLayout>(R.id.toolbar).visibility = View.GONE
            }
            else -> {
                findViewById<FrameLayout>(R.id.toolbar).setBackgroundDrawable(toolbarBackground)
                findViewById<FrameLayout>(R.id.toolbar).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbarInner).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.toolbarTrans).visibility = View.GONE
            }
        }
        // A null or empty title keeps the current title.
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.toolbarTitle).text = title
            setTitle(title)
        }
    }
}
