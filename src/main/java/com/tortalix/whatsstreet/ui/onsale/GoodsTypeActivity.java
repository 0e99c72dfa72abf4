/*
 * An empty fragment with no view of its own; newInstance just calls the default constructor.
 */
package com.tortalix.whatsstreet.ui.onsale;

import android.support.v4.app.Fragment;

public class GoodsTypeActivity extends Fragment {
    public static GoodsTypeActivity newInstance(){
        return new GoodsTypeActivity();
    }
}
