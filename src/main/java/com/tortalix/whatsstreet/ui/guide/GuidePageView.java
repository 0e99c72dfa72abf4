/*
 * A fragment that shows one guide image chosen by its page index. The one-argument constructor
 * puts the index into the arguments, and onCreate reads it back. onCreateView inflates the layout
 * and keeps it in mView. onActivityCreated then picks the background image. The fragment lifecycle
 * runs these in that order, so both curPage and mView are set when the image is chosen.
 */
package com.tortalix.whatsstreet.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortalix.whatsstreet.R;

public class GuidePageView extends Fragment {

	private View mView;
	private ImageView imageView;
	private int curPage = 0;
	
	// The framework recreates the page through this constructor, with the arguments kept.
	public GuidePageView() {
	}

	public GuidePageView(int curPage) {
		Bundle args = new Bundle();
		args.putInt("curPage", curPage);
		// The index is kept in the arguments instead of a field because arguments are restored
		// when the framework recreates the fragment.
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.curPage = getArguments().getInt("curPage");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		imageView = (ImageView) mView.findViewById(R.id.imageview_guide);
		// Pages 0 to 3 map to guide_1 through guide_4. Any other index falls back to guide_4.
		switch(this.curPage) {
		case 0:
			imageView.setBackgroundResource(R.drawable.guide_1);
			break;
		case 1:
			imageView.setBackgroundResource(R.drawable.guide_2);
			break;
		case 2:
			imageView.setBackgroundResource(R.drawable.guide_3);
			break;
		case 3:
			imageView.setBackgroundResource(R.drawable.guide_4);
			break;
		default:
			imageView.setBackgroundResource(R.drawable.guide_4);
			break;
		}
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept so that onActivityCreated can find the image view in it later.
		mView = inflater.inflate(R.layout.layout_guide, null);
		return mView;
	}

}
