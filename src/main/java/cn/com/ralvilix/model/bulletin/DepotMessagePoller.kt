/*
 * Polls the depot message list every 15 minutes from a Handler and sends each request through
 * ConfigRequest with this object as the callback. Both onError and onData clear the requesting
 * flag and schedule the next poll, so polling keeps going after failures. onData sends each
 * non-error table by its status to MessageManager, PovMessages or PortfolioMessages and updates
 * their shared state.
 */
package cn.com.ralvilix.model.bulletin

import android.os.Handler
import android.os.SystemClock
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable

/**
 * 定时轮询消息列表
 */
class DepotMessagePoller(private val listener: BulletinListener, private val pushId: String) : ResponseCallback {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so polls
     * and reschedules run on that thread.
     */
    private val handler = Handler()
    private var lastRequestTime = 0L
    private var requesting = false
    private val pollTask = Runnable { poll() }

    private fun schedulePoll() {
        // Removing the task first keeps at most one pollTask pending, even when a poll is
        // triggered by hand.
        handler.removeCallbacks(pollTask)
        handler.postDelayed(pollTask, 15L*60*1000)
    }

    fun poll() {
        if (requesting) {
            return
        }

        val requestTime = SystemClock.uptimeMillis()
        // Throttles calls that come less than 1000 ms apart: with the last request at 5000 and now
        // at 5600, the poll is retried at 6600 and no request is sent.
        if ((lastRequestTime + 1000) > requestTime) {
            handler.removeCallbacks(pollTask)
            handler.postDelayed(pollTask, 1000)
            return
        }

        // Stays true until a callback arrives, so a second poll() meanwhile does nothing and does
        // not reschedule.
        requesting = true
        lastRequestTime = requestTime
        val param = "tc_mfuncno=1600&tc_sfuncno=5&id=$pushId"
        ConfigRequest.postRequest("DepotMsgList", param, this)
    }

    override fun onError(token: String, netError: ErrorKind) {
        requesting = false
        schedulePoll()
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        requesting = false
        // The next poll is scheduled before parsing, so the early return on an empty array still
        // keeps polling alive.
        schedulePoll()
        if (mrs.isEmpty()) {
            return
        }

        for (rs in mrs) {
            if (rs.isError) {
                continue
            }
            // A table with a null status is skipped, and a status outside these three is ignored.
            when (rs.status ?: continue) {
                "wdxx" -> {
                    val newMsg = MessageManager.applyResult(rs)
                    if (newMsg.isNotEmpty()) {
                        listener.onBulletinsChanged()
                    }
                }
                "gdnotice" -> {
                    PovMessages.parseMessages(rs)
                }
                "zhnotice" -> {
                    if (rs.rowCount != 0) {
                        val list = ArrayList<TradeRecord>()
                        rs.moveFirst()

                        while (!rs.isAfterLast) {
                            val msg = PortfolioMessages.parseMessage(rs)
                            list.add(msg)

                            // cachedMessage ends up holding the parsed message with the greatest
                            // date, compared with the one already cached.
                            if (PortfolioMessages.cachedMessage != null) {
                                val item = PortfolioMessages.cachedMessage!!
                                if (item.date < msg.date) {
                                    PortfolioMessages.cachedMessage = msg
                                }
                            } else {
                                PortfolioMessages.cachedMessage = msg
                            }

                            rs.moveNext()
                        }

                        // The portfolio list is marked unread once per non-empty table, not once
                        // per message.
                        PortfolioMessages.markUnread()
                        // The parsed batch is persisted on the executor only when a storage is
                        // set; otherwise it is only used to update cachedMessage.
                        if (PortfolioMessages.storage != null) {
                            PortfolioMessages.executor.execute(PortfolioMessages.PortfolioSaveTask(list))
                        }
                    }
                }
            }
        }
    }

    companion object
}
