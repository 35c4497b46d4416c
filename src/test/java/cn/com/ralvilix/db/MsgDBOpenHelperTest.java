/*
 * Checks MsgDBOpenHelper and MessageDao together on the app's database. Messages are written,
 * marked read and read back through a new helper, and the restricted flag is kept through an
 * update. A hand-built version-4 file is upgraded to version 6, keeping its row and making the
 * button title column writable.
 */
package cn.com.ralvilix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import cn.com.ralvilix.model.bulletin.PushNotice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgDBOpenHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets every field the tests read back to a value other than its default, so a column lost on
     * write or read shows up as a failed assertion; only id and date vary per call.
     */
    private static PushNotice notice(String id, String date) {
        PushNotice n = new PushNotice(id, "board1");
        n.title = "title " + id;
        n.date = date;
        n.contentType = "T";
        n.gift = true;
        n.collectJump = "a=1";
        return n;
    }

    @Test
    public void messageIsStoredAndReadBackFromGalaxyDb() {
        SQLiteDatabase db = new MsgDBOpenHelper(context).getWritableDatabase();
        MessageDao dao = new MessageDao(db);
        dao.replaceAndDelete(List.of(notice("1", "20240101"), notice("2", "20240102")), Collections.emptyList());
        // Passes a new notice that has only the same id and an empty date, so the test relies on
        // the read mark being found by id.
        dao.markRead(notice("2", ""));
        // Closed and reopened through a new helper, so the reads come from the stored file and not
        // from the writing connection.
        db.close();

        ArrayList<PushNotice> all = new MessageDao(new MsgDBOpenHelper(context).getReadableDatabase()).getAll();
        assertEquals(2, all.size());
        // getAll lists the later date first, so the notice with id 2 is at index 0.
        PushNotice newest = all.get(0);
        assertEquals("2", newest.id);
        assertEquals("board1", newest.board);
        assertEquals("title 2", newest.title);
        assertEquals("a=1", newest.collectJump);
        assertTrue(newest.gift);
        // Only the notice marked read comes back enabled.
        assertTrue(newest.enabled);
        assertFalse(all.get(1).enabled);
    }

    /** A message whose body is sent only on opening (is_all not 1) stays so when read back, and an update keeps it. */
    @Test
    public void messageWithItsBodyLeftOnTheServerIsReadBackSo() {
        SQLiteDatabase db = new MsgDBOpenHelper(context).getWritableDatabase();
        MessageDao dao = new MessageDao(db);
        PushNotice partial = notice("3", "20240103");
        partial.restricted = true;
        dao.replaceAndDelete(List.of(partial, notice("4", "20240104")), Collections.emptyList());
        // Index 1, since id 4 carries the later date.
        PushNotice read = dao.getAll().get(1);
        assertEquals("3", read.id);
        assertTrue(read.restricted);
        assertFalse(dao.getAll().get(0).restricted);
        read.buttonTitle = "go";
        // An update of another field must leave restricted set.
        dao.updateMessage(read);
        assertTrue(dao.getAll().get(1).restricted);
    }

    @Test
    public void versionFourDatabaseGainsTheNewColumns() {
        SQLiteDatabase old = context.openOrCreateDatabase("galaxy.db", Context.MODE_PRIVATE, null);
        // The message table holds only the older columns, with none for the button title that the
        // update later writes.
        old.execSQL("CREATE TABLE message (id TEXT not null primary key, title TEXT, board TEXT, type TEXT, date TEXT, "
                + "start_date TEXT, end_date TEXT, read INTEGER, content_type TEXT, url TEXT, content TEXT, "
                + "content_brief INTEGER, poptype TEXT, lastpoptime TEXT, start_time TEXT, end_time TEXT)");
        old.execSQL("INSERT INTO message (id, board, date) VALUES (?, ?, ?)", new Object[]{"7", "b", "20230101"});
        // The other stores' tables are made by their own createTable, so the file holds more than
        // the message table.
        PortfolioStore.createTable(old);
        PovStore.createTable(old);
        ActionLogStore.createTable(old);
        // With version 4 recorded, opening the file through MsgDBOpenHelper runs its upgrade.
        old.setVersion(4);
        old.close();

        SQLiteDatabase db = new MsgDBOpenHelper(context).getWritableDatabase();
        assertEquals(6, db.getVersion());
        MessageDao dao = new MessageDao(db);
        PushNotice kept = dao.getAll().get(0);
        assertEquals("7", kept.id);
        kept.buttonTitle = "go";
        // Writing and reading back the button title shows that the upgrade added its column and
        // kept the row inserted before it.
        dao.updateMessage(kept);
        assertEquals("go", dao.getAll().get(0).buttonTitle);
    }
}
