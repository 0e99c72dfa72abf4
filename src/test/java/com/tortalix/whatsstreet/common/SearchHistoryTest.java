/*
 * Exercises the saved search history and the table helper under it. It covers history order,
 * duplicates and the size limit, the search adapter's title and clear rows, and creating a table
 * in the database.
 */
package com.tortalix.whatsstreet.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;

import com.tortalix.common.SqliteHelper;
import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.ui.search.InputDataAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchHistoryTest extends AppTest {

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndKeepsAtMostAHundred() {
        InputDataDBHelper history = new InputDataDBHelper(RuntimeEnvironment.getApplication());
        history.save("a");
        history.save("b");
        // Saving "a" again moves it to the front instead of adding a second row, which gives a
        // then b.
        history.save("a");
        assertEquals(Arrays.asList("a", "b"), history.getAll());

        // 100 more keys make 102 distinct entries. Keeping 100 drops the two oldest, b and then a,
        // and key99 comes first.
        for (int i = 0; i < 100; i++) {
            history.save("key" + i);
        }
        List<String> all = history.getAll();
        assertEquals(100, all.size());
        assertEquals("key99", all.get(0));
        assertFalse(all.contains("b"));
    }

    @Test
    public void historyRowsHaveATitleAndAClearRowThatEmptiesIt() {
        InputDataDBHelper history = new InputDataDBHelper(RuntimeEnvironment.getApplication());
        history.save("a");
        history.save("b");
        InputDataAdapter adapter = new InputDataAdapter(RuntimeEnvironment.getApplication());
        // Empty input shows the history: a title row, the two entries newest first, and a clear
        // row. That makes four items, with the clear row at index 3.
        adapter.setInputData("");
        assertEquals(4, adapter.getCount());
        assertEquals("搜索历史", adapter.getItem(0));
        assertEquals("b", adapter.getItem(1));
        assertEquals("清楚搜索记录", adapter.getItem(3));

        // The row view is built and clicked directly, with a bare FrameLayout passed as its
        // parent.
        adapter.getView(3, null, new FrameLayout(RuntimeEnvironment.getApplication())).performClick();
        assertEquals(0, adapter.getCount());
        assertTrue(history.getAll().isEmpty());
    }

    @Test
    public void tableCacheFollowsCreateTable() {
        SqliteHelper helper = new SqliteHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // nanoTime gives a table name that no earlier run created.
        String table = "cache" + System.nanoTime();
        assertFalse(helper.tableExists(db, table));
        helper.createTable(db, table, "CREATE TABLE " + table + " (x TEXT)");
        assertTrue(helper.tableExists(db, table));
        db.close();
    }
}
