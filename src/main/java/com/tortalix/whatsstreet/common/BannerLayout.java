/*
 * An empty support Fragment that adds no views or behaviour of its own.
 */
package com.tortalix.whatsstreet.common;

import android.support.v4.app.Fragment;

public class BannerLayout extends Fragment {
}
