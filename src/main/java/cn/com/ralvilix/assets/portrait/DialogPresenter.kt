/*
 * Shows a notice as a toast. The first bind creates the page host and the query, and every later
 * bind reuses both and only starts a new query for the key. The query reports back through onInfo.
 */
package cn.com.ralvilix.assets.portrait

import androidx.fragment.app.Fragment
import cn.com.ralvilix.interactive.InteractivePageHost
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.notice.InfoMsgQuery
import cn.com.ralvilix.model.notice.NoticeInfo

class DialogPresenter : InfoMsgQuery.NoticeCallback{
    private var host: InteractivePageHost? = null
    private var query: InfoMsgQuery? = null

    fun bind(key: String, fragment: Fragment){
        // The host is built only from the first fragment passed in; fragments passed to later bind
        // calls do not replace it.
        if(this.host == null)
            host = Interactives.forFragment(fragment)
        if(this.query == null)
            query = InfoMsgQuery(this)
        query?.queryInfo(key)
    }

    override fun onInfo(info: NoticeInfo) {
        info.apply {
            // Content that is null or empty produces no toast.
            if (!content.isNullOrEmpty())
                host?.showToastWithTitle(null, content,0)
        }
    }
}
