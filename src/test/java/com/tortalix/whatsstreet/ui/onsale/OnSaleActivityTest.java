/*
 * Tests OnSaleActivity's two tabs. One is a recommended goods list that pages from 30 to 34 and
 * reloads back to 30; the other is a grid of six types whose cells open GoodsList3Activity. The
 * tab text colours follow the pager: red for the current tab, white for the other. The last test
 * recreates both screens to check that they load their lists again and that GoodsList3Activity
 * keeps its type and data extras.
 */
package com.tortalix.whatsstreet.ui.onsale;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.ui.goodslist.GoodsList3Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OnSaleActivityTest extends AppTest {

    private static int textColor(OnSaleActivity onSale, int id) {
        return ((Button) onSale.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void recommendedGoodsPageAndReload() {
        OnSaleActivity onSale = open(OnSaleActivity.class);
        PullToRefreshListView pullView = onSale.findViewById(R.id.pull_listview);
        ListView list = pullView.getRefreshableView();
        assertEquals(30, list.getAdapter().getCount());

        // Pulling up at the end adds only 4 goods, so the second page is a partial one.
        pullUpAtTheEnd(pullView);
        assertEquals(34, list.getAdapter().getCount());

        // The list must be back at its top for the pull to act as a refresh, which replaces the
        // rows instead of appending.
        list.setSelection(0);
        settle();
        pull(pullView, 300);
        assertEquals(30, list.getAdapter().getCount());
    }

    @Test
    public void typesTabOpensATypesRecommendedGoodsAndTabsFollowThePager() {
        OnSaleActivity onSale = open(OnSaleActivity.class);
        int red = onSale.getResources().getColor(R.color.red);
        int white = onSale.getResources().getColor(R.color.white);
        ViewPager pager = onSale.findViewById(R.id.viewpager);

        // Tapping the types tab turns the pager to page 1 and recolours both tabs.
        onSale.findViewById(R.id.imagebutton_types).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(red, textColor(onSale, R.id.imagebutton_types));
        assertEquals(white, textColor(onSale, R.id.imagebutton_goods));

        GridView types = onSale.findViewById(R.id.gridview_goodstype);
        assertEquals(6, types.getAdapter().getCount());
        types.getChildAt(0).performClick();
        Intent intent = next(onSale);
        // The type cell passes its name under "data", and the list opened with it has 9 entries.
        assertEquals("连衣裙", intent.getStringExtra("data"));
        assertEquals(9, pullList(open(GoodsList3Activity.class, intent)).getAdapter().getCount());

        // Turning the pager from code also recolours the tabs, so the colour follows the page, not
        // the tap.
        pager.setCurrentItem(0);
        assertEquals(red, textColor(onSale, R.id.imagebutton_goods));
        assertEquals(white, textColor(onSale, R.id.imagebutton_types));
    }

    @Test
    public void recreatedScreensKeepTheirTabsAndTheirType() {
        ActivityController<OnSaleActivity> onSale = Robolectric.buildActivity(OnSaleActivity.class).setup();
        settle();
        // settle before and after recreate lets the first load finish and the new instance load
        // again before anything is counted.
        onSale.recreate();
        settle();
        assertEquals(30, pullList(onSale.get()).getAdapter().getCount());
        assertEquals(6, ((GridView) onSale.get().findViewById(R.id.gridview_goodstype)).getAdapter().getCount());

        Intent intent = new Intent().putExtra("type", "onsale").putExtra("data", "连衣裙");
        ActivityController<GoodsList3Activity> list = Robolectric.buildActivity(GoodsList3Activity.class, intent).setup();
        settle();
        list.recreate();
        settle();
        assertEquals(9, pullList(list.get()).getAdapter().getCount());
    }
}
