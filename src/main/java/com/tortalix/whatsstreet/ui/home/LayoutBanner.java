package com.tortalix.whatsstreet.ui.home;

import android.support.v4.app.Fragment;

public class LayoutBanner extends Fragment {
}
