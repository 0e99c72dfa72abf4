package com.tortalix.whatsstreet.ui.goodslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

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
            list.add(new Gson().fromJson("{\"id\":\"" + i + "\",\"name\":\"goods" + i + "\"}", GoodsModel.class));
        }
        return list;
    }

    @Test
    public void rowsHoldOneOrTwoGoodsAndAnOddLastRowHasAnEmptyRightCell() {
        List<GoodsModel> list = goods(5);
        GoodsListAdapter adapter = new GoodsListAdapter(RuntimeEnvironment.getApplication(), list);
        assertEquals(3, adapter.getCount());
        assertEquals(2, adapter.getItemViewType(2));
        GoodsModel[] last = (GoodsModel[]) adapter.getItem(2);
        assertEquals("goods4", last[0].getName());
        assertNull(last[1]);

        adapter.setShowColumns(3);
        assertEquals(2, adapter.getShowColumns());
        adapter.setShowColumns(0);
        assertEquals(5, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(4));
    }

    @Test
    public void aRecycledLastRowShowsBothGoodsOnceTheRowIsFull() {
        List<GoodsModel> list = goods(3);
        GoodsListAdapter adapter = new GoodsListAdapter(RuntimeEnvironment.getApplication(), list);
        View row = adapter.getView(1, null, null);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.griditem_right).getVisibility());

        list.addAll(goods(1));
        row = adapter.getView(1, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.griditem_right).getVisibility());
    }
}
