/*
 * Follows one path from the brand list to a brand's goods screen, checking the intent between them
 * and what the goods screen shows.
 */
package com.tortalix.whatsstreet.ui.brand;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.BrandModel;

import org.junit.Test;

public class BrandActivityTest extends AppTest {

    @Test
    public void aBrandOpensItsGoods() {
        BrandActivity brands = open(BrandActivity.class);
        ListView list = brands.findViewById(R.id.listview_grands);
        assertEquals(3, list.getAdapter().getCount());

        // Clicking the first row should start the goods screen with that brand as the "data"
        // extra. Robolectric does not start it, so the test opens the started intent itself.
        list.getChildAt(0).performClick();
        Intent intent = next(brands);
        assertEquals("暖冬", ((BrandModel) intent.getSerializableExtra("data")).getName());
        GoodsList2Activity goods = open(GoodsList2Activity.class, intent);
        assertEquals("暖冬", text(goods, R.id.textview_brandname));
        assertEquals("3.5折起", text(goods, R.id.textview_discount));
        assertEquals(15, pullList(goods).getAdapter().getCount());
    }
}
