/*
 * Checks how GoodsListAdapter packs a flat list of goods into rows: two goods per row by default,
 * or one per row after setShowColumns(0). It also checks that getView resets a row view it is
 * handed back. The later tests change the same list the adapter was built with and pass an old
 * view back in, so a field left over on reuse would show up.
 */
package com.tortalix.whatsstreet.ui.goodslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortalix.whatsstreet.AppTest;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.model.GoodsModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GoodsListAdapterTest extends AppTest {

    private static List<GoodsModel> goods(int count) {
        List<GoodsModel> list = new ArrayList<GoodsModel>();
        for (int i = 0; i < count; i++) {
            // Only id and name come from the JSON, so goods i gets id "i" and name "goods i", and
            // every other field is left as the model sets it.
            list.add(new Gson().fromJson("{\"id\":\"" + i + "\",\"name\":\"goods" + i + "\"}", GoodsModel.class));
        }
        return list;
    }

    @Test
    public void rowsHoldOneOrTwoGoodsAndAnOddLastRowHasAnEmptyRightCell() {
        List<GoodsModel> list = goods(5);
        GoodsListAdapter adapter = new GoodsListAdapter(RuntimeEnvironment.getApplication(), list);
        // Five goods at two per row give three rows: (0, 1), (2, 3) and (4, nothing).
        assertEquals(3, adapter.getCount());
        // The odd last row reports view type 2.
        assertEquals(2, adapter.getItemViewType(2));
        GoodsModel[] last = (GoodsModel[]) adapter.getItem(2);
        assertEquals("goods4", last[0].getName());
        // The empty right slot of that last row is null rather than a repeat of goods4.
        assertNull(last[1]);

        // 3 is not kept as given: after it the adapter still reports 2 columns.
        adapter.setShowColumns(3);
        assertEquals(2, adapter.getShowColumns());
        // 0 switches to one goods per row, so the count equals the list size and position 4 has
        // view type 0.
        adapter.setShowColumns(0);
        assertEquals(5, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(4));
    }

    @Test
    public void aRecycledLastRowShowsBothGoodsOnceTheRowIsFull() {
        List<GoodsModel> list = goods(3);
        GoodsListAdapter adapter = new GoodsListAdapter(RuntimeEnvironment.getApplication(), list);
        // With three goods, row 1 holds only goods2, so its right cell is INVISIBLE, which hides
        // it but keeps its space.
        View row = adapter.getView(1, null, null);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.griditem_right).getVisibility());

        // A fourth goods added to the same list fills row 1. Passing the old row view back must
        // make the right cell visible again, so getView has to set visibility on every reuse, not
        // only hide it.
        list.addAll(goods(1));
        row = adapter.getView(1, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.griditem_right).getVisibility());
    }

    @Test
    public void aRecycledCellKeepsNoPriceOrDiscountOfTheGoodsBefore() {
        List<GoodsModel> list = goods(4);
        // Goods 0 alone has a price, an old price and a discount, and it has no id or name.
        list.set(0, new Gson().fromJson("{\"price\":\"9.90\",\"oldPrice\":\"19.80\",\"discount\":\"5.0\"}", GoodsModel.class));
        GoodsListAdapter adapter = new GoodsListAdapter(RuntimeEnvironment.getApplication(), list);
        // In one-column mode the view for position 0 is built with the priced goods, then reused
        // for position 2, which has no price.
        adapter.setShowColumns(1);
        View row = adapter.getView(2, adapter.getView(0, null, null), null);
        adapter.setShowColumns(2);
        // The same check in two columns: row 0 holds the priced goods, and row 1 is drawn into its
        // view.
        View gridRow = adapter.getView(1, adapter.getView(0, null, null), null);
        for (View cell : new View[] {row, gridRow}) {
            for (int id : new int[] {R.id.textview_money, R.id.textview_oldmoney, R.id.textview_discount}) {
                // Each of the three fields must be blank, so the adapter has to clear a field when
                // the goods lacks it, not leave the old text.
                assertEquals("", ((TextView) cell.findViewById(id)).getText().toString());
            }
        }
    }
}
