/*
 * Creates and migrates the local SQLite file at schema version 6, and shares one opened writable
 * database across callers. onCreate hands table creation to five stores, and onUpgrade applies
 * migration steps chosen from the old version. The companion caches the database and any open
 * still in progress. Callbacks passed to open() while that task runs are queued on it and all run
 * in onPostExecute.
 */
package cn.com.ralvilix.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.AsyncTask

class MsgDBOpenHelper(context: Context): SQLiteOpenHelper(context, "galaxy.db", null, 6) {
    override fun onCreate(db: SQLiteDatabase) {
        MessageDao.createTable(db)
        BusinessMessageStore.createTable(db)
        PortfolioStore.createTable(db)
        PovStore.createTable(db)
        ActionLogStore.createTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The steps add up: upgrading from version 4 runs both blocks, and from 5 runs only the
        // second.
        if (oldVersion <= 4) {
            MessageDao.addColumns(db)
        }
        if (oldVersion <= 5) {
            PortfolioStore.upgradeTable(db)
            PovStore.upgradeTable(db)
        }
    }

    private class OpenTask(private val context: Context): AsyncTask<Void, Void, SQLiteDatabase>() {
        private val observers = ArrayList<((SQLiteDatabase) -> Unit)>(2)

        override fun doInBackground(vararg params: Void?): SQLiteDatabase {
            // Reading writableDatabase is what runs onCreate or onUpgrade, so any migration
            // happens here on the background thread.
            val helper = MsgDBOpenHelper(context)
            return helper.writableDatabase
        }

        override fun onPostExecute(result: SQLiteDatabase) {
            // The database is cached before openTask is cleared, so any later open() call takes
            // the early return instead of starting a second task.
            database = result
            openTask = null
            for (r in observers) {
                r(database!!)
            }
        }

        fun addObserver(observer: ((SQLiteDatabase) -> Unit)){
            observers.add(observer);
        }
    }

    companion object {
        private var database: SQLiteDatabase? = null
        private var openTask: OpenTask? = null

        // Opens the database once in the background; observers registered meanwhile are notified when it is ready.
        fun open(context: Context, observer: (SQLiteDatabase) -> Unit){
            // Once the database is cached, the observer runs at once on the calling thread.
            database?.run{ observer(this); return }
            if (openTask==null) {
                openTask = OpenTask(context)
                openTask!!.addObserver(observer)
                openTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                openTask!!.addObserver(observer)
            }
        }
    }
}
