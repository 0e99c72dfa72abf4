/*
 * Backs the search suggestion list in two modes. When the input is empty it shows the stored
 * search history, framed by a header row and a clear-history footer row. Otherwise it shows goods
 * names fetched from the server for the typed text. setInputData picks the mode: history is read
 * from InputDataDBHelper at once, while server results arrive later through onResponseListener.
 * Both paths refill the shared inputDataList, and isLocal decides how list positions map onto it.
 * Clicking a data row calls the listener the owner supplies, with the row's text as the view's
 * tag.
 */
package com.tortalix.whatsstreet.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortalix.common.Util;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.InputDataDBHelper;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.Response;

import java.util.ArrayList;
import java.util.List;

public class InputDataAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Context context;

	private List<String> inputDataList;

	private boolean isLocal;

	private String inputData;

	public InputDataAdapter(Context context) {
		inputDataList = new ArrayList<String>();
		isLocal = true;
		inputData = "";
		this.context = context;

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Local mode adds a header and a footer row, so 3 history entries give 5 rows: header at
		// 0, entries at 1 to 3, footer at 4. Empty history gives 0 rows, so neither header nor
		// footer is shown.
		if (isLocal) {

			if (inputDataList.size() == 0) {
				return 0;
			} else {
				return (2 + inputDataList.size());
			}
		} else {
			return (inputDataList.size());
		}
	}

	@Override
	public Object getItem(int position) {
		Object temp = null;

		// In local mode positions are shifted by one for the header. Any index that falls outside
		// the list is caught here and leaves null.
		try {
			if (isLocal) {

				if (position == 0) {
					temp = "搜索历史";
				}

				else if (position > inputDataList.size()) {
					temp = "清楚搜索记录";
				}

				else {
					temp = inputDataList.get(position - 1);
				}

			}

			else {
				temp = inputDataList.get(position);
			}
		} catch (Exception ex) {

		}

		return temp;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View temp = null;

		if (isLocal) {
			if (isFirst(position)) {
				temp = initHeadView(convertView, position);
			}

			else if (isLast(position)) {
				temp = initFootView(convertView, position);
			}

			else {
				temp = initDataView(convertView, position);
			}
		}

		else {
			temp = initDataView(convertView, position);
		}

		return temp;
	}

	@Override
	public int getViewTypeCount() {

		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Types 0 (header), 1 (data) and 2 (footer) match the 3 reported by getViewTypeCount. This
		// lets the ListView hand each init method a convertView of its own layout only.
		int type = 1;
		if (isLocal) {

			if (position == 0) {
				type = 0;
			}

			else if (position > inputDataList.size()) {
				type = 2;
			}
		}

		return type;
	}

	private boolean isFirst(int position) {
		if (position == 0)
			return true;
		else
			return false;
	}

	private boolean isLast(int position) {
		// True only for the footer position, which is size + 1; with 3 entries that is position 4.
		if (position > inputDataList.size())
			return true;
		else
			return false;
	}

	private View initHeadView(View convertView, int position) {
		View contentView = convertView;
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.listview_searchdata_title,
					null);
		}

		TextView tv = (TextView) contentView
				.findViewById(R.id.textview_searchdata);

		tv.setText(getItem(position).toString());

		return contentView;
	}

	private View initFootView(View convertView, int position) {
		View contentView = convertView;

		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.listview_searchdata_foot,
					null);
		}

		TextView tv = (TextView) contentView
				.findViewById(R.id.textview_searchdata);

		tv.setText(getItem(position).toString());

		// Tapping the footer wipes the stored history and empties the list.
		contentView.setOnClickListener(onNeedClearHistory);
		contentView.setTag(getItem(position));
		return contentView;
	}

	private View initDataView(View convertView, int position) {
		View contentView = convertView;

		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.listview_searchdata, null);
		}

		TextView tv = (TextView) contentView
				.findViewById(R.id.textview_searchdata);

		tv.setText(getItem(position).toString());

		// The tag carries the row text, which the click listener reads back as the search key.
		contentView.setOnClickListener(onNeedGetGoodsListener);
		contentView.setTag(getItem(position));
		return contentView;
	}

	public String getInputData() {
		return inputData;
	}

	public void setInputData(String inputData) {
		// Empty or blank input switches back to history mode and clears inputData, which the
		// response listener checks later.
		if (Util.isEmptyString(inputData)) {
			this.isLocal = true;
			this.inputData = "";

			loadLocalData();
		}

		else {
			this.isLocal = false;
			this.inputData = inputData;

			loadNetWorkData();

		}

	}

	/**
	 * 加载本地数据
	 */
	private void loadLocalData() {

		InputDataDBHelper iddbHelper = new InputDataDBHelper(context);

		List<String> tempList = iddbHelper.getAll();

		// A new helper is created on each load, and the list is rebuilt from scratch, so entries
		// are never duplicated across loads.
		inputDataList.clear();
		notifyDataSetChanged();

		for (String temp : tempList) {
			inputDataList.add(temp);
		}
		notifyDataSetChanged();

	}

	/**
	 * 清楚本地数据
	 */
	private void clearLocalData() {

		InputDataDBHelper iddbHelper = new InputDataDBHelper(context);

		iddbHelper.delete();

		inputDataList.clear();

		notifyDataSetChanged();

	}

	/**
	 * 加载网络数据
	 */
	private void loadNetWorkData() {

		ServerClient<Response<List<GoodsModel>>> client = new ServerClient<Response<List<GoodsModel>>>();

		// The current inputData is sent as the request argument. The result is delivered to
		// onResponseListener, not returned here.
		client.excute(ServerUrl.REQUEST_SEARCH_GETKEY,
				new TypeToken<Response<List<GoodsModel>>>() {
				}.getType(), onResponseListener, inputData);

		return;

	}

	private View.OnClickListener onNeedClearHistory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clearLocalData();
		}
	};

	// 完成加载监听事件
	private ServerClient.ServerResponseListener<Response<List<GoodsModel>>> onResponseListener = new ServerClient.ServerResponseListener<Response<List<GoodsModel>>>() {

		@Override
		public void onFinish(boolean bRtn, String msg, Response<List<GoodsModel>> result) {

			// If the input was cleared before the reply came, the history now on screen is kept
			// rather than replaced.
			if (bRtn) {
				// 不是空
				if (result.isSucced() && !Util.isEmptyString(inputData)) {

					List<GoodsModel> tempList = result.getResult();

					inputDataList.clear();
					notifyDataSetChanged();

					if (tempList != null && tempList.size() > 0) {

						for (GoodsModel temp : tempList) {
							// Only each goods name is kept; the rest of the model is dropped.
							inputDataList.add(temp.getName());
						}

						notifyDataSetChanged();
					}

				}
			} else if (!Util.isEmptyString(inputData)) {
				// A failed request for non-empty input leaves an empty list.
				inputDataList.clear();
				notifyDataSetChanged();
			}
		}

		@Override
		public void onCancelled() {
			// Like a reply, a failure or cancel leaves the history shown for an empty input alone.
			if (!Util.isEmptyString(inputData)) {
				inputDataList.clear();
				notifyDataSetChanged();
			}
		}

	};

	/**
	 * Stays null until the owner sets it, so data rows have no action before then.
	 */
	private View.OnClickListener onNeedGetGoodsListener = null;

	public View.OnClickListener getOnNeedGetGoodsListener() {
		return onNeedGetGoodsListener;
	}

	public void setOnNeedGetGoodsListener(View.OnClickListener onNeedGetGoodsListener) {
		this.onNeedGetGoodsListener = onNeedGetGoodsListener;
	}

}
