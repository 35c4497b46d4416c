/*
 * Given an open database, this checks whether the manager's view already has a praise record. It
 * reuses the manager's store, creating it first if needed, and runs on the manager's executor. An
 * optional purge of rows older than deleteBefore happens before the query, and the result is
 * reported through onPraiseDone.
 */
package cn.com.ralvilix.talent.consult

import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import cn.com.ralvilix.db.ActionLogStore
import cn.com.ralvilix.model.consult.ConsultItem
import cn.com.ralvilix.model.consult.ConsultType

class PovPraiseDbAction(private val manager: PovActionManager, private val deleteBefore: String?) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        if (manager.databaseHelper == null) {
            manager.databaseHelper = ActionLogStore(database)
        }

        object : AsyncTask<Void, Void, ConsultItem?>() {
            override fun doInBackground(vararg params: Void): ConsultItem? {
                if (deleteBefore != null) {
                    manager.databaseHelper!!.deleteBefore(deleteBefore)
                }
                return manager.databaseHelper!!.queryLatest(ConsultType.CONSULT_VIEWPRAISE, manager.viewId)
            }

            override fun onPostExecute(result: ConsultItem?) {
                // True means a praise row exists for this view in the log, after any purge.
                manager.listener.onPraiseDone(result != null)
            }
        }.executeOnExecutor(manager.executor)
    }
}
