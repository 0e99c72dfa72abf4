/*
 * Shows a four-page guide in a ViewPager, with one GuidePageView per page index. The start button
 * stays invisible until the last page is selected. Pressing it returns RESULT_OK to the caller and
 * closes the activity. The back key is swallowed, so the button is the only way out that this code
 * offers.
 */
package com.tortalix.whatsstreet.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;

public class GuideActivity extends BaseActivity {

	private ViewPager pager;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		startButton = (Button) findViewById(R.id.button_next);
		// INVISIBLE rather than GONE keeps the button's space in the layout, so the page does not
		// shift when it appears.
		startButton.setVisibility(View.INVISIBLE);
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new GuidePageAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Index 3 is the last page, because getCount returns 4. Once shown, the button
				// stays visible even if the user swipes back.
				if(position == 3) {
					startButton.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back press, so the activity is not finished by it.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public class GuidePageAdapter extends FragmentPagerAdapter
	{
		public GuidePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only for positions that have no fragment yet.
			// Each page is built once per fragment manager.
			return new GuidePageView(position);
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

}
