/*
 * Checks what the app keeps in local storage: the logged-in user in preferences and the saved list
 * of goods types.
 */
package com.tortalix.whatsstreet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.tortalix.common.DateUtil;
import com.tortalix.whatsstreet.AppTest;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SavedDataTest extends AppTest {

    @Test
    public void loginUserIsSavedReadBackAndLoggedOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Date lastLogin = DateUtil.getDate("2026-12-01 08:30:00");
        // Saves with a known last-login time so it can be compared exactly when read back.
        LoginUser.saveLoginUser(context, "100001", "小王", "secret1", lastLogin);
        LoginUser user = LoginUser.getCurLoginUser(context);
        assertEquals("100001", user.getCurUser());
        assertEquals("小王", user.getCurUserName());
        assertEquals(lastLogin, user.getLastLoginTime());
        // The password must not appear as a plain value in the "data" preferences; other stored
        // forms are not checked.
        assertFalse(context.getSharedPreferences("data", 0).getAll().containsValue("secret1"));

        LoginUser.LogOut(context);
        // After LogOut, the current user reads as null.
        assertNull(LoginUser.getCurLoginUser(context));
    }

    @Test(expected = Exception.class)
    public void loginUserWithoutIdIsRefused() throws Exception {
        // An empty user id must make saveLoginUser throw; any exception type passes.
        LoginUser.saveLoginUser(RuntimeEnvironment.getApplication(), "", "小王", "secret1", new Date());
    }

    @Test
    public void goodsTypesAreSavedAndANullListKeepsThem() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been saved yet, so the list reads as null rather than empty.
        assertNull(GoodsType.getGoodsTypeList(context));
        GoodsModel type = new Gson().fromJson("{\"id\":\"1\",\"name\":\"连衣裙\"}", GoodsModel.class);
        GoodsType.setGoodsTypeList(context, Arrays.asList(type));
        // Saving null leaves the earlier list in place instead of clearing it.
        GoodsType.setGoodsTypeList(context, null);
        assertEquals("连衣裙", GoodsType.getGoodsTypeList(context).get(0).getName());
    }
}
