/*
 * Supplies the two pages of the on-sale screen: page 0 is a GoodsListView with an empty goods type
 * and page 1 a GoodsTypeView built around goodsTypeAdapter.
 */
package com.tortalix.whatsstreet.ui.onsale;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GoodsAndTypePagerAdapter extends FragmentPagerAdapter {
    private GoodsTypeAdapter goodsTypeAdapter;

    public GoodsTypeAdapter getGoodsTypeAdapter() {
        return goodsTypeAdapter;
    }

    public void setGoodsTypeAdapter(GoodsTypeAdapter goodsTypeAdapter) {
        this.goodsTypeAdapter = goodsTypeAdapter;
    }

    public GoodsAndTypePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // goodsTypeAdapter is read when page 1 is first created, so setGoodsTypeAdapter has to run
        // before then; a later set does not reach a page already made.
        return position == 0 ? new GoodsListView("") : new GoodsTypeView(goodsTypeAdapter);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "精品" : "类别";
    }

    @Override
    public int getCount() {
        return 2;
    }

}
