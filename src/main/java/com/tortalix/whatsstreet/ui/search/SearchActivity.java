/*
 * Search screen that switches between a grid of goods types and a suggestion list fed by
 * InputDataAdapter. Tapping the search box swaps the grid for the list and a cancel button. Each
 * text change is passed to the adapter. Pressing enter or search saves the text to history and
 * opens SearchResultListActivity with "type" set to "search" and "key" set to the text. A
 * suggestion tap opens the same screen with the row's text, and a type tap opens
 * TypeResultListActivity with the tapped GoodsModel.
 */
package com.tortalix.whatsstreet.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.InputDataDBHelper;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.ui.common.LayoutReturnView;

public class SearchActivity extends BaseActivity {

	private GridView typeGridView;
	private TextView cancelTextView;
	private ListView inputListView;
	private LayoutReturnView returnView;

	private SearchTypeAdapter searchTypeAdapter = null;
	private InputDataAdapter inputDataAdapter = null;

	private EditText searchEditText;

	String oldText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// The order matters: initData attaches adapters to the views found by initViews, and
		// bindViews sets listeners on those adapters.
		initViews();
		initData();
		bindViews();

	}

	private void initViews() {
		typeGridView = (GridView) findViewById(R.id.gridview_goodstype);
		cancelTextView = (TextView) findViewById(R.id.textview_cancel);

		inputListView = (ListView) findViewById(R.id.listview_input);

		returnView = (LayoutReturnView) findViewById(R.id.layout_returnview);

		searchEditText = (EditText) findViewById(R.id.edittext_search);

		inputListView.setCacheColorHint(getResources().getColor(R.color.white));
		inputListView.setFadingEdgeLength(0);

		// The screen starts with only the type grid showing.
		inputListView.setVisibility(View.GONE);
		cancelTextView.setVisibility(View.GONE);

	}

	private void initData() {
		searchTypeAdapter = new SearchTypeAdapter(this);
		typeGridView.setAdapter(searchTypeAdapter);
		searchTypeAdapter.ReloadData();

		inputDataAdapter = new InputDataAdapter(this);
		inputListView.setAdapter(inputDataAdapter);
	}

	private void bindViews() {

		inputDataAdapter
				.setOnNeedGetGoodsListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tag is the row text set by InputDataAdapter.initDataView.
						String key = (String) v.getTag();

						Intent intent = new Intent(SearchActivity.this,
								SearchResultListActivity.class);
						intent.putExtra("type", "search");
						intent.putExtra("key", key);

						SearchActivity.this.startActivity(intent);

					}
				});

		searchTypeAdapter
				.setOnItemClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The cast assumes the type adapter tags each item view with its
						// GoodsModel.
						GoodsModel goods = (GoodsModel) (v.getTag());

						Intent intent = new Intent(SearchActivity.this,
								TypeResultListActivity.class);
						intent.putExtra("type", goods);
						SearchActivity.this.startActivity(intent);
					}
				});

		searchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Acts only while the list is hidden, so repeated taps on the box do not reload
				// it.
				if (inputListView.getVisibility() == View.GONE) {
					cancelTextView.setVisibility(View.VISIBLE);

					typeGridView.setVisibility(View.GONE);

					inputListView.setVisibility(View.VISIBLE);

					// Passing the current text shows history if the box is empty, or server
					// suggestions otherwise.
					inputDataAdapter.setInputData(searchEditText.getText()
							.toString());
				}

			}
		});

		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				inputListView.setVisibility(View.GONE);
				cancelTextView.setVisibility(View.GONE);

				typeGridView.setVisibility(View.VISIBLE);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard along with the list, returning the screen to its starting
				// state.
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

			}
		});

		// 设置返回按钮点击事件
		returnView.setOnReturnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();

			}
		});

		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Matching ACTION_UP alone makes one key press search once rather than on both
				// down and up.
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER
								|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {

					String inputtext = searchEditText.getText().toString();

					// Empty text saves nothing and opens nothing; the keyboard is still hidden.
					if (inputtext.length() != 0) {

						// 保存搜索记录
						InputDataDBHelper iddbHelper = new InputDataDBHelper(
								SearchActivity.this);
						iddbHelper.save(inputtext);

						Intent intent = new Intent(SearchActivity.this,
								SearchResultListActivity.class);
						intent.putExtra("type", "search");
						intent.putExtra("key", inputtext);

						SearchActivity.this.startActivity(intent);
					}

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
							0);

					// Returning true consumes the key so the EditText does not also handle it.
					return true;
				}

				return false;
			}

		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Every edit reloads the list. Clearing the box brings back history, and each
				// non-empty change sends a new server request.
				inputDataAdapter.setInputData(s.toString());

				return;
			}

		});

	}
}
