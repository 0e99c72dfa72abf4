/*
 * Covers the account screens: the MyCenterActivity greeting and the rows that change with login,
 * and the field checks and result codes of LoginActivity and RegisterActivity. It also covers the
 * collection list, which pages after 30, and the GuideActivity last-page button and its pages
 * after recreation. Result flow is tested by passing each screen's result code to the screen that
 * started it with receiveResult, in the order register, then login, then center. Replies to login
 * and register are only checked after settle. registerUser leaves a new user logged in, so each
 * collection starts empty.
 */
package com.tortalix.whatsstreet.ui.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tortalix.common.remote.HttpUtil;
import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListActivity;
import com.tortalix.whatsstreet.ui.guide.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyCenterActivityTest extends AppTest {

    /**
     * Rows are list children, so positions 1 and 2 are the second and third visible rows.
     */
    private static View row(MyCenterActivity center, int position) {
        return ((ListView) center.findViewById(R.id.listView_oper)).getChildAt(position);
    }

    @Test
    public void welcomesTheUserAndOpensCollectionLoginAndGuide() {
        MyCenterActivity center = open(MyCenterActivity.class);
        assertEquals("欢迎来到什么街~", text(center, R.id.textview_logdesc));
        // While logged out, row 1 leads to login instead of the collection.
        row(center, 1).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass(center));
        row(center, 2).performClick();
        assertEquals(GuideActivity.class.getName(), nextClass(center));

        String name = registerUser();
        // The center refreshes only on RESULT_OK from login; the intent just identifies the
        // request.
        shadowOf(center).receiveResult(new Intent(center, LoginActivity.class), Activity.RESULT_OK, null);
        assertEquals(name + ",欢迎来到什么街~", text(center, R.id.textview_logdesc));
        // Once logged in, the login button is gone and row 1 opens the collection.
        assertEquals(View.GONE, center.findViewById(R.id.btn_login).getVisibility());
        row(center, 1).performClick();
        assertEquals(MyCollectActivity.class.getName(), nextClass(center));

        center.findViewById(R.id.btn_logout).performClick();
        assertEquals("欢迎来到什么街~", text(center, R.id.textview_logdesc));
        // Logout both resets the greeting and clears the stored user.
        assertNull(LoginUser.getCurLoginUser(center));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordAndSavesTheUser() {
        String name = registerUser();
        LoginUser.LogOut(RuntimeEnvironment.getApplication());
        LoginActivity login = open(LoginActivity.class);
        // An empty username is refused at once, without settle, so this check runs before any
        // reply.
        login.findViewById(R.id.button_login).performClick();
        assertEquals("用户名必填", text(login, R.id.textview_info));

        type(login, R.id.editText_username, name);
        type(login, R.id.editText_password, "wrong1");
        login.findViewById(R.id.button_login).performClick();
        // The wrong-password message appears only after settle lets the reply arrive.
        settle();
        assertEquals("密码错误", text(login, R.id.textview_info));

        type(login, R.id.editText_password, "secret1");
        login.findViewById(R.id.button_login).performClick();
        settle();
        // On success, login finishes with RESULT_OK and stores the current user under the typed
        // name.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(name, LoginUser.getCurLoginUser(login).getCurUserName());
    }

    @Test
    public void aNameWithSpacesAndAnAmpersandReachesTheServerAsTyped() {
        // nanoTime keeps the name unique, so registration is never refused as taken. The spaces
        // and the ampersand must arrive unchanged, or the later login with the same text would
        // fail.
        String name = "dora & Space " + System.nanoTime();
        fillRegister(name, "secret1").findViewById(R.id.button_register).performClick();
        settle();
        LoginUser.LogOut(RuntimeEnvironment.getApplication());
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editText_username, name);
        type(login, R.id.editText_password, "secret1");
        login.findViewById(R.id.button_login).performClick();
        settle();
        // RESULT_OK shows that the stored name matches the typed one.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void registerChecksItsFieldsAndReturnsThroughLoginToMyCenter() {
        MyCenterActivity center = open(MyCenterActivity.class);
        center.findViewById(R.id.btn_login).performClick();
        Intent toLogin = next(center);
        LoginActivity login = open(LoginActivity.class, toLogin);
        login.findViewById(R.id.button_register).performClick();
        Intent toRegister = next(login);
        RegisterActivity register = open(RegisterActivity.class, toRegister);

        // The checks run in a fixed order: name, password length, matching fields, then the
        // agreement box. Each attempt fixes the previous fault and trips the next one; a
        // 5-character password is too short, while a 7-character one passes.
        register.findViewById(R.id.button_register).performClick();
        assertEquals("用户名必填", text(register, R.id.textview_info));
        String name = "user" + System.nanoTime();
        type(register, R.id.editText_username, name);
        String[][] refused = {{"short", "short", "密码长度不正确"}, {"secret1", "secret2", "两次密码输入不一致"},
            {"secret1", "secret1", "请阅读并同意注册协议"}};
        for (String[] attempt : refused) {
            type(register, R.id.editText_password, attempt[0]);
            type(register, R.id.editText_rpassword, attempt[1]);
            register.findViewById(R.id.button_register).performClick();
            assertEquals(attempt[2], text(register, R.id.textview_info));
        }

        // The agreement opens in the detail screen, which is given a "url" extra.
        register.findViewById(R.id.textview_read).performClick();
        Intent agreement = next(register);
        assertEquals(GoodsDetailActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.hasExtra("url"));

        ((CheckBox) register.findViewById(R.id.checkBox_read)).setChecked(true);
        // With the box ticked, the same fields register and the screen finishes.
        register.findViewById(R.id.button_register).performClick();
        settle();
        assertTrue(register.isFinishing());
        // The register result makes login finish, and login's result makes the center greet the
        // new name.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
        shadowOf(center).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertEquals(name + ",欢迎来到什么街~", text(center, R.id.textview_logdesc));

        // Registering the same name again is refused once the reply arrives.
        RegisterActivity again = fillRegister(name, "secret1");
        again.findViewById(R.id.button_register).performClick();
        settle();
        assertEquals("用户名已被注册", text(again, R.id.textview_info));
    }

    @Test
    public void collectionShowsTheEmptyPictureThenTheCollectedGoods() {
        registerUser();
        // A new user's collection is empty, which shows as the visible background picture.
        MyCollectActivity empty = open(MyCollectActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.imageview_bg).getVisibility());

        GoodsListActivity list = open(GoodsListActivity.class, new Intent().putExtra("key", "帆布背包"));
        // The first goods found for the key is opened, and btn_more on its detail screen is what
        // adds it to the collection here.
        pullList(list).getChildAt(0).performClick();
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, next(list));
        detail.findViewById(R.id.btn_more).performClick();
        settle();

        MyCollectActivity collect = open(MyCollectActivity.class);
        assertEquals(View.GONE, collect.findViewById(R.id.imageview_bg).getVisibility());
        // Collection rows hold GoodsModel arrays, and the collected entry has its collect flag set
        // to "1".
        GoodsModel[] row = (GoodsModel[]) pullList(collect).getAdapter().getItem(0);
        assertEquals("帆布背包", row[0].getName());
        assertEquals("1", row[0].getIsCollect());
    }

    @Test
    public void aLongCollectionPagesOnPullUp() throws Exception {
        registerUser();
        String userCode = LoginUser.getCurLoginUser(RuntimeEnvironment.getApplication()).getCurUser();
        // Requests the user's collect URL for ids 1 to 31, one more than a page, with an empty
        // middle argument.
        for (int id = 1; id <= 31; id++) {
            HttpUtil.getString(String.format(ServerUrl.REQUEST_USER_COLLECT, userCode, "", id), null);
        }
        MyCollectActivity collect = open(MyCollectActivity.class);
        ListView list = pullList(collect);
        // The first page stops at 30; pulling up at the end brings in the 31st goods, id "31", as
        // row 30.
        assertEquals(30, list.getAdapter().getCount());
        pullUpAtTheEnd((PullToRefreshListView) collect.findViewById(R.id.pull_listview));
        assertEquals(31, list.getAdapter().getCount());
        GoodsModel[] last = (GoodsModel[]) list.getAdapter().getItem(30);
        assertEquals("31", last[0].getId());
        assertEquals("1", last[0].getIsCollect());
    }

    @Test
    public void guideShowsStartOnTheLastPageAndReturnsOk() {
        GuideActivity guide = open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // There are four guide pages, and the next button stays hidden until the last one, index
        // 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.button_next).getVisibility());
        pager.setCurrentItem(3);
        settle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.button_next).getVisibility());
        guide.findViewById(R.id.button_next).performClick();
        // The button ends the guide with RESULT_OK, which HomeActivity treats as the end of the
        // first start.
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guidePagesKeepTheirPicturesWhenTheScreenIsRecreated() {
        // recreate destroys and rebuilds the activity, and pager fragments are restored by the
        // fragment manager under the tag FragmentPagerAdapter gives page 1 of this pager. The
        // restored page must still show guide_2.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().recreate().get();
        Fragment page = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertEquals(R.drawable.guide_2,
                shadowOf(page.getView().findViewById(R.id.imageview_guide).getBackground()).getCreatedFromResId());
    }
}
