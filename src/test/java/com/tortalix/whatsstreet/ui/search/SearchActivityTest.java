/*
 * Exercises the search flow: the SearchActivity type grid and its input list of history and
 * suggestions, then the SearchResultListActivity and TypeResultListActivity screens with paging,
 * sorting and type switching. tap and pressEnter send raw touch and key events instead of
 * performClick, so the views' own touch and key listeners run. Both call settle, so replies are in
 * before the checks.
 */
package com.tortalix.whatsstreet.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchActivityTest extends AppTest {

    /**
     * Result rows are GoodsModel arrays; this takes the first goods of a row.
     */
    private static GoodsModel goods(ListView list, int row) {
        return ((GoodsModel[]) list.getAdapter().getItem(row))[0];
    }

    private static double price(ListView list, int row) {
        // Prices are held as strings and parsed here, so they compare as numbers.
        return Double.parseDouble(goods(list, row).getPrice());
    }

    private static void pressEnter(View view) {
        // Both the down and the up are sent, so a listener acting on either one sees the press.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** A finger's tap, touch down and up, on the middle of the view. */
    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // The up comes 50 ms after the down at the same point, so it reads as a tap rather than a
        // move or a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void searchShowsTypesHistoryAndSuggestions() {
        open(HomeActivity.class);
        SearchActivity search = open(SearchActivity.class);
        GridView types = search.findViewById(R.id.gridview_goodstype);
        assertEquals(6, types.getAdapter().getCount());
        // a cell recycled from a type to "全部" and back shows only its own picture
        View cell = types.getAdapter().getView(0, types.getAdapter().getView(1, null, types), types);
        // Position 0, the all cell, must keep no drawable from position 1, and position 1 redrawn
        // into it must keep no background from position 0. Each branch therefore has to clear what
        // the other one sets.
        assertNull(((ImageView) cell.findViewById(R.id.imageview_goodtype)).getDrawable());
        cell = types.getAdapter().getView(1, cell, types);
        assertNull(cell.findViewById(R.id.imageview_goodtype).getBackground());
        View box = search.findViewById(R.id.edittext_search);
        ListView input = search.findViewById(R.id.listview_input);

        // Tapping the empty box opens an empty input list, and Enter on the empty box starts
        // nothing.
        tap(box);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(0, input.getAdapter().getCount());
        pressEnter(box);
        assertNull(next(search));

        type(search, R.id.edittext_search, "针织");
        settle();
        // Suggestions for the typed text come after settle, and the first one is a full goods
        // name.
        assertEquals("针织连衣裙", input.getAdapter().getItem(0));
        pressEnter(box);
        Intent intent = next(search);
        assertEquals(SearchResultListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("针织", intent.getStringExtra("key"));

        // Once the box is cleared, the list shows history, and the search just made is at index 1.
        type(search, R.id.edittext_search, "");
        assertEquals("针织", input.getAdapter().getItem(1));
        // Cancel hides the input list and brings the type grid back.
        search.findViewById(R.id.textview_cancel).performClick();
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.gridview_goodstype).getVisibility());
    }

    @Test
    public void resultsPageAndANewSearchReplacesThem() {
        Intent intent = new Intent().putExtra("type", "search").putExtra("key", "冬季");
        SearchResultListActivity results = open(SearchResultListActivity.class, intent);
        PullToRefreshListView pullView = results.findViewById(R.id.pull_listview);
        ListView list = pullView.getRefreshableView();
        assertEquals(30, list.getAdapter().getCount());
        pullUpAtTheEnd(pullView);
        // The second page adds 6, so this search has 36 results in all.
        assertEquals(36, list.getAdapter().getCount());

        type(results, R.id.edittext_search, "夹克");
        settle();
        pressEnter(results.findViewById(R.id.edittext_search));
        // A new search from the result screen replaces the rows instead of adding to them.
        assertEquals(3, list.getAdapter().getCount());

        tap(results.findViewById(R.id.edittext_search));
        ListView input = results.findViewById(R.id.listview_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        // Picking an input entry searches for it at once, leaving 1 result with the result list
        // visible.
        input.getAdapter().getView(0, null, input).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, pullView.getVisibility());
    }

    @Test
    public void typeResultsSortPickAnotherTypeAndPage() {
        open(HomeActivity.class);
        SearchActivity search = open(SearchActivity.class);
        ((GridView) search.findViewById(R.id.gridview_goodstype)).getChildAt(0).performClick();
        TypeResultListActivity results = open(TypeResultListActivity.class, next(search));
        assertEquals("全部", text(results, R.id.textview_type));
        PullToRefreshListView pullView = results.findViewById(R.id.pull_listview);
        ListView list = pullView.getRefreshableView();
        assertEquals(30, list.getAdapter().getCount());
        pullUpAtTheEnd(pullView);
        assertEquals(45, list.getAdapter().getCount());

        // The first click sorts price up and the second sorts it down; only rows 0, 1 and 29 are
        // sampled.
        results.findViewById(R.id.button_sortprice).performClick();
        settle();
        assertTrue(price(list, 0) <= price(list, 1) && price(list, 1) <= price(list, 29));
        results.findViewById(R.id.button_sortprice).performClick();
        settle();
        assertTrue(price(list, 0) >= price(list, 1) && price(list, 1) >= price(list, 29));
        results.findViewById(R.id.button_sortsale).performClick();
        settle();
        assertTrue(goods(list, 0).getNum() >= goods(list, 1).getNum());
        results.findViewById(R.id.button_sortnew).performClick();
        settle();
        // Newest first puts id "45" at the top.
        assertEquals("45", goods(list, 0).getId());

        // another sort while the next page is on its way: the old rows go at once, its page never
        list.setSelection(29);
        settle();
        // The drag starts the next page without finishing it, so that page is still pending when
        // the sort is clicked.
        drag(pullView, -300);
        results.findViewById(R.id.button_sortsale).performClick();
        // The rows are cleared before the sort's reply arrives. After settle only the sort's 30
        // rows are there, in sale order, so the pending page was never added.
        assertEquals(0, list.getCount());
        settle();
        assertEquals(30, list.getAdapter().getCount());
        assertTrue(goods(list, 28).getNum() >= goods(list, 29).getNum());

        results.findViewById(R.id.layouttitle).performClick();
        // The title tap shows a popup of types, read as the latest popup from the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.listview_type);
        // Picking entry 2 closes the popup, relabels the title and loads that type's 11 entries.
        types.getAdapter().getView(2, null, types).performClick();
        settle();
        assertFalse(popup.isShowing());
        assertEquals("鞋包", text(results, R.id.textview_type));
        assertEquals(11, list.getAdapter().getCount());
    }
}
