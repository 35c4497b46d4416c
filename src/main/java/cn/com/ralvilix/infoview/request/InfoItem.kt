/*
 * Holds one parsed list row: its inter URL, whether its source is closed, and its title-and-text
 * link.
 */
package cn.com.ralvilix.infoview.request

import cn.com.ralvilix.infoview.TitleTextLink

class InfoItem {
    var isClosedSource = false
    var interUrl = ""
    var link: TitleTextLink? = null
}
