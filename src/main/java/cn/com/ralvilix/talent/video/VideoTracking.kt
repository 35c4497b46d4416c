@file:JvmName("VideoTracking")

package cn.com.ralvilix.talent.video

import cn.com.ralvilix.uac.reportEvent
import cn.com.ralvilix.util.mapOfPairs

// 视频课程打点

/**
 * 通用控件点击至跳转前
 *
 * @param pageName    页面Tag+标题（page_name_id标题）
 * @param elementName 控件名称（element_name_id标题）
 * @param elementGroup 页面分层（element_group_id标题）
 */
fun trackElementClick(pageName: String?, elementName: String?, elementGroup: String?) {
    // elementPosition is always sent as null for this event.
    reportEvent("common_Element_Click", mapOfPairs(
            Pair("pageName", pageName),
            Pair("elementName", elementName),
            Pair("elementPosition", null),
            Pair("elementGroup", elementGroup)
    ))
}

/**
 * 视频播放打点信息
 *
 * @param consultantName    投顾二级菜单名称（consultant_name_id标题）
 * @param videoTitle        视频课程名称（video_title_id标题）
 * @param consultantID      投顾客户号（consultant_id_id标题）
 * @param programName       节目名称（program_name_id标题）
 * @param showDateTime      直播场次（show_date_time_id标题）
 * @param totalTime         视频总时长，单位为毫秒（total_time_id标题）
 * @param stoppedTime       暂停/退出时间，单位为毫秒（stopped_time_id标题)
 * @param elapsedTime       已播放时长，单位为毫秒（elapsed_time_id标题)
 * @param elementName       控件名称（element_name_id标题）
 * @param pageName          页面Tag+标题（page_name_id标题）
 */
fun trackVideoPlay(consultantName: String?, videoTitle: String?, consultantID: String?,
                   programName: String?, showDateTime: String?, totalTime: String?,
                   stoppedTime: String?, elapsedTime: String?,
                   elementName: String?, pageName: String?) {
    // Keys ending in _Num carry numbers. Every other value is passed through unchanged, and null
    // values are passed as null.
    reportEvent("video_Play", mapOfPairs(
            Pair("consultantName", consultantName),
            Pair("videoTitle", videoTitle),
            Pair("consultantID", consultantID),
            Pair("programName", programName),
            Pair("showDateTime", showDateTime),
            Pair("totalTime_Num", totalTime?.toIntOrNull()?.div(1000)),
            Pair("stoppedTime_Num", stoppedTime?.toIntOrNull()?.div(1000)),
            Pair("elapsedTime_Num", elapsedTime?.toIntOrNull()?.div(1000)),
            Pair("elementName", elementName),
            Pair("pageName", pageName)
    ))
}

/**
 * 视频流列表选项点击
 *
 * @param consultantName    投顾二级菜单名称（consultant_name_id标题）
 * @param videoTitle        视频课程名称（video_title_id标题）
 * @param consultantID      投顾客户号（consultant_id_id标题）
 * @param programName       节目名称（program_name_id标题）
 * @param showDateTime      直播场次（show_date_time_id标题）
 * @param entryName         列表项名称（entry_name_id）
 * @param pageName          页面Tag+标题（page_name_id标题）
 */
fun trackEntryClick(consultantName: String?, videoTitle: String?, consultantID: String?,
                    programName: String?, showDateTime: String?,
                    entryName: String?, pageName: String?) {
    // Unlike trackVideoPlay, this event has no time fields. entryName names the clicked list
    // entry.
    reportEvent("videoPlay_EntryClick", mapOfPairs(
            Pair("consultantName", consultantName),
            Pair("videoTitle", videoTitle),
            Pair("consultantID", consultantID),
            Pair("programName", programName),
            Pair("showDateTime", showDateTime),
            Pair("entryName", entryName),
            Pair("pageName", pageName)
    ))
}

/**
 * 视频订阅点击
 *
 * @param consultantName    投顾二级菜单名称（consultant_name_id标题）
 * @param videoTitle        视频课程名称（video_title_id标题）
 * @param consultantID      投顾客户号（consultant_id_id标题）
 * @param programName       节目名称（program_name_id标题）
 * @param elementName       控件名称（element_name_id标题）
 * @param pageName          页面Tag+标题（page_name_id标题）
 */
fun trackSubscribeClick(consultantName: String?, videoTitle: String?, consultantID: String?,
                    programName: String?, elementName: String?, pageName: String?) {
    // There is no showDateTime key here. Subscribe clicks are not tied to a show date.
    reportEvent("video_Subscribe_Click", mapOfPairs(
            Pair("consultantName", consultantName),
            Pair("videoTitle", videoTitle),
            Pair("consultantID", consultantID),
            Pair("programName", programName),
            Pair("elementName", elementName),
            Pair("pageName", pageName)
    ))
}

/**
 * 通用控件点击结果打点
 * @param pageName      页面Tag+标题（page_name_id标题）
 * @param elementName   控件名称（element_name_id标题）
 * @param result        操作结果（result_id标题）
 * @param failureReason 失败原因（failure_reason_id标题）
 */
fun trackElementClickResult(pageName: String?, elementName: String?, result: String?, failureReason: String?) {
    // Send this after the action completes. trackElementClick covers the moment before the jump.
    // failureReason may be null on success.
    reportEvent("common_Element_Click_Result", mapOfPairs(
            Pair("pageName", pageName),
            Pair("elementName", elementName),
            Pair("result", result),
            Pair("failureReason", failureReason)
    ))
}
