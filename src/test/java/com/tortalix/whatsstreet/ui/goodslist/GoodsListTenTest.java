/*
 * Walks the top-ten screen to the detail screen and to a key-filtered goods list. It checks that a
 * refresh pull keeps exactly ten entries. The first row must show the model's title, its price
 * with the 元 suffix and at most five key buttons. The first key button's intent carries that key,
 * and a GoodsListActivity opened with it lists the same goods first.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;

import org.junit.Test;

public class GoodsListTenTest extends AppTest {

    @Test
    public void topTenShowKeysThatOpenTheirGoodsList() {
        GoodsListTen ten = open(GoodsListTen.class);
        ListView list = pullList(ten);
        assertEquals(10, list.getAdapter().getCount());
        // Pulling reloads but never appends, so the list stays at ten.
        pull(ten.findViewById(R.id.pull_listview), 300);
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        GoodsModel first = (GoodsModel) list.getAdapter().getItem(0);
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.textview_name)).getText().toString());
        assertEquals(first.getPrice() + "元", ((TextView) row.findViewById(R.id.textview_price)).getText().toString());
        int shown = 0;
        for (int id : new int[] {R.id.button_type0, R.id.button_type1, R.id.button_type2, R.id.button_type3, R.id.button_type4}) {
            shown += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // There are only five key buttons, so a goods with seven keys shows five, while one with
        // three shows exactly three.
        assertEquals(Math.min(5, first.getKeys().length), shown);

        row.findViewById(R.id.imageview_goods).performClick();
        assertEquals(GoodsDetailActivity.class.getName(), nextClass(ten));
        row.findViewById(R.id.button_type0).performClick();
        Intent intent = next(ten);
        // The key travels under the extra "key", which is the extra GoodsListActivity is opened
        // with here.
        assertEquals(first.getKeys()[0], intent.getStringExtra("key"));

        ListView goods = pullList(open(GoodsListActivity.class, intent));
        GoodsModel[] firstRow = (GoodsModel[]) goods.getAdapter().getItem(0);
        assertEquals(first.getName(), firstRow[0].getName());
    }
}
