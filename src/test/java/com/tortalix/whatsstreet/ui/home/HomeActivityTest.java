/*
 * Drives HomeActivity through its main behaviour. It covers the first feed (type labels, 30 goods,
 * a three-page banner that turns by itself and an update prompt) and the guide shown until it
 * returns OK. It also covers pull paging and reload, the double tap on the title bar, the back-key
 * quit prompt, the column switch kept in GConfig, and the taps that open other screens. Each test
 * opens a fresh activity and then reads the intent a tap started, so a check always comes after
 * the tap, through next or nextClass.
 */
package com.tortalix.whatsstreet.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.lee.pullrefresh.ui.PullToRefreshScrollView;
import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.config.GConfig;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.ui.brand.BrandActivity;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListTen;
import com.tortalix.whatsstreet.ui.guide.GuideActivity;
import com.tortalix.whatsstreet.ui.mycenter.MyCenterActivity;
import com.tortalix.whatsstreet.ui.onsale.OnSaleActivity;
import com.tortalix.whatsstreet.ui.search.SearchActivity;
import com.tortalix.whatsstreet.ui.search.TypeResultListActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeActivityTest extends AppTest {

    /**
     * Counts grid adapter rows, not goods, so the result depends on the column setting: the 30
     * feed goods give 30 rows in one column and 15 in two.
     */
    private static int rows(HomeActivity home) {
        return ((GridView) home.findViewById(R.id.gridview_goods)).getAdapter().getCount();
    }

    @Test
    public void startShowsTheHomeFeedAndOffersTheUpdate() {
        HomeActivity home = open(HomeActivity.class);

        assertEquals("连衣裙", text(home, R.id.textview_type1));
        assertEquals("鞋包", text(home, R.id.textview_type3));
        assertEquals("全部", text(home, R.id.textview_type4));
        // The fifth home picture carries its goods in its tag; tapsOpenTheirScreens reads such
        // tags to know the expected key.
        assertNotNull(home.findViewById(R.id.img_homenew5).getTag());
        assertEquals(30, rows(home));
        assertEquals("现已检测到有新的版本，需要立即升级吗?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        JazzyViewPager banner = home.findViewById(R.id.jazzy_pager);
        assertEquals(3, banner.getAdapter().getCount());
        // Advancing the main looper by four seconds lets the banner's timed turn run once, moving
        // it from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void firstStartOpensTheGuideAndLaterStartsGoStraightHome() {
        // Removing the firstlogin flag makes this start a first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().remove("firstlogin").commit();
        HomeActivity home = open(HomeActivity.class);
        Intent guide = next(home);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // A cancelled guide does not end the first-start state, so the next HomeActivity opens the
        // guide again.
        shadowOf(home).receiveResult(guide, Activity.RESULT_CANCELED, null);
        assertEquals(GuideActivity.class.getName(), nextClass(open(HomeActivity.class)));

        home = open(HomeActivity.class);
        // Only RESULT_OK from the guide ends the first-start state; after it a new HomeActivity
        // starts no other screen.
        shadowOf(home).receiveResult(next(home), Activity.RESULT_OK, null);
        assertNull(next(open(HomeActivity.class)));
    }

    @Test
    public void pullsPageTheGoodsAndReloadTheFeed() {
        HomeActivity home = open(HomeActivity.class);
        PullToRefreshScrollView pullView = home.findViewById(R.id.pull_scrollview);
        View scrollView = pullView.getRefreshableView();

        // The scroll goes to the very bottom first, so the negative pull happens at the end of the
        // content and loads the next page: 30 rows become 45.
        scrollView.scrollTo(0, 100000);
        pull(pullView, -300);
        assertEquals(45, rows(home));

        // Back at the top, a positive pull reloads the feed and drops the extra page, returning to
        // 30 rows.
        scrollView.scrollTo(0, 0);
        pull(pullView, 300);
        assertEquals(30, rows(home));
    }

    @Test
    public void doubleTapOnTheTitleScrollsToTheTopAndBackAsksToQuit() {
        HomeActivity home = open(HomeActivity.class);
        View scrollView = ((PullToRefreshScrollView) home.findViewById(R.id.pull_scrollview)).getRefreshableView();
        scrollView.scrollTo(0, 1000);

        // A single click on the head leaves the scroll where it is; the second click counts as the
        // double tap and scrolls to the top.
        home.findViewById(R.id.layouthead).performClick();
        assertEquals(1000, scrollView.getScrollY());
        home.findViewById(R.id.layouthead).performClick();
        assertEquals(0, scrollView.getScrollY());

        // Back does not leave at once; it shows a confirm dialog first.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确认退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void columnSwitchIsKeptAcrossScreensAndRestarts() {
        HomeActivity home = open(HomeActivity.class);
        // The switch moves the grid to two goods per row, so 30 rows become 15.
        home.findViewById(R.id.imageview_showcolumns).performClick();
        assertEquals(15, rows(home));

        // Rebuilding the GConfig instance and still reading 2, then opening a new HomeActivity
        // with 15 rows, checks that the setting outlives the screen.
        GConfig.createInstance(RuntimeEnvironment.getApplication());
        assertEquals(2, GConfig.getInstance().getShowGoodsColumns());
        assertEquals(15, rows(open(HomeActivity.class)));
        Intent list = new Intent(home, GoodsListActivity.class).putExtra("key", "连衣裙");
        // GoodsListActivity follows the same two-column setting, so its count of 6 is a count of
        // rows.
        assertEquals(6, pullList(open(GoodsListActivity.class, list)).getAdapter().getCount());
    }

    @Test
    public void tapsOpenTheirScreens() {
        HomeActivity home = open(HomeActivity.class);

        home.findViewById(R.id.layout_new1).performClick();
        Intent intent = next(home);
        assertEquals(TypeResultListActivity.class.getName(), intent.getComponent().getClassName());
        // The type cell passes a whole GoodsModel under "type", not just its name.
        assertEquals("连衣裙", ((GoodsModel) intent.getSerializableExtra("type")).getName());

        home.findViewById(R.id.layout_new4).performClick();
        assertEquals(SearchActivity.class.getName(), nextClass(home));

        View today = home.findViewById(R.id.img_homenew1);
        today.performClick();
        intent = next(home);
        assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
        // The expected key is the name of the goods in the picture's tag, so the test does not
        // depend on which goods the feed returned.
        assertEquals(((GoodsModel) today.getTag()).getName(), intent.getStringExtra("key"));

        home.findViewById(R.id.img_homenew2).performClick();
        assertEquals(GoodsListTen.class.getName(), nextClass(home));

        // Banner pages also carry their goods in the tag, and a tap opens the goods list for that
        // goods' name.
        View page = ((JazzyViewPager) home.findViewById(R.id.jazzy_pager)).getChildAt(0);
        page.performClick();
        intent = next(home);
        assertEquals(GoodsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((GoodsModel) page.getTag()).getName(), intent.getStringExtra("key"));

        ((GridView) home.findViewById(R.id.gridview_goods)).getChildAt(0).performClick();
        // The click on the first grid cell just above must start the detail screen, with the full
        // goods as a Serializable under "goods".
        intent = next(home);
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("羊毛连衣裙", ((GoodsModel) intent.getSerializableExtra("goods")).getName());

        // Footbar buttons 2 to 4 each open their own screen.
        home.findViewById(R.id.btn_footbar2).performClick();
        assertEquals(BrandActivity.class.getName(), nextClass(home));
        home.findViewById(R.id.btn_footbar3).performClick();
        assertEquals(OnSaleActivity.class.getName(), nextClass(home));
        home.findViewById(R.id.btn_footbar4).performClick();
        assertEquals(MyCenterActivity.class.getName(), nextClass(home));
    }
}
