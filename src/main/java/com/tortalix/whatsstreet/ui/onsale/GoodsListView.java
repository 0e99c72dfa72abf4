/*
 * Fragment showing a pull-to-refresh list of on-sale goods for one goods type, fetched page by
 * page for the current login user, with an empty id when none is logged in. The first page loads
 * in onActivityCreated, pulling down reloads from page 0 and pulling up asks for the next page.
 * All three requests share responseListener, which adds the results and advances curPage. A
 * column-style button switches the adapter between one and two columns and hides while the list
 * scrolls down, and tapping an item opens GoodsDetailActivity with that goods model.
 */
package com.tortalix.whatsstreet.ui.onsale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tortalix.common.DateUtil;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.OnSaleGoodsResultRecommend;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.common.ShowColumnsImageButton;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;
import com.tortalix.whatsstreet.ui.goodslist.GoodsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodsListView extends Fragment {
    private View mView = null;
    private ListView goodsListView;
    private GoodsListAdapter goodsListAdapter = null;
    private PullToRefreshListView pullToRefreshListView;
    private List<GoodsModel> goodsModels = null;
    private ShowColumnsImageButton showColumnsButton;
    private String goodsType = "";

    // The framework recreates the list through this constructor, with the arguments kept.
    public GoodsListView() {
    }

    public GoodsListView(String goodsType) {
        super();
        Bundle args = new Bundle();
        args.putString("goodsType", goodsType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type stored by the one-argument constructor is sent with every page request; the
        // pager passes an empty string.
        this.goodsType = getArguments().getString("goodsType");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in mView because the widgets are looked up later, in onActivityCreated.
        mView = inflater.inflate(R.layout.layout_goodslist_3, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshListView = (PullToRefreshListView) mView
                .findViewById(R.id.pull_listview);
        goodsListView = pullToRefreshListView.getRefreshableView();
        goodsListView.setDivider(null);
        goodsListView.setDividerHeight(5);
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setPullRefreshEnabled(true);
        goodsModels = new ArrayList<GoodsModel>();
        goodsListAdapter = new GoodsListAdapter(getActivity(), goodsModels);
        goodsListView.setAdapter(goodsListAdapter);
        showColumnsButton = (ShowColumnsImageButton) mView.findViewById(R.id.imagebutton_showcolumns);
        showColumnsButton.setOnColumnsStyleChangedListener(new ShowColumnsImageButton.OnColumnsStyleChangedListener() {
            @Override
            public void OnColumnsStyleChanged(boolean isSingleColumn) {
                showColumnsButton.setEnabled(false);
                goodsListAdapter.setShowColumns(isSingleColumn ? 1 : 2);
                goodsListAdapter.notifyDataSetChanged();
                showColumnsButton.setEnabled(true);
            }
        });

        goodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Compares the first visible row with the last one recorded: a larger index means
                // the list moved down and the button hides, a smaller one shows it again, and an
                // equal index changes nothing; e.g. going from row 3 to row 5 hides it.
                if (oldFirstVisibleItem < firstVisibleItem) {
                    oldFirstVisibleItem = firstVisibleItem;
                    showColumnsButton.setVisibility(View.GONE);
                } else if (oldFirstVisibleItem > firstVisibleItem) {
                    oldFirstVisibleItem = firstVisibleItem;
                    showColumnsButton.setVisibility(View.VISIBLE);
                }

            }
        });

        goodsListAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is cast to GoodsModel and passed whole as the goods
                // extra.
                GoodsModel goods = (GoodsModel) v.getTag();
                Intent intent = new Intent(getActivity(),
                        GoodsDetailActivity.class);

                intent.putExtra("goods", goods);

                startActivity(intent);

            }
        });

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LoginUser user = LoginUser
                                .getCurLoginUser(getActivity());
                        String userID = "";
                        if (user != null)
                            userID = user.getCurUser();
                        // Resetting curPage to -1 makes this request ask for page 0 and makes
                        // responseListener clear the old items before adding the new ones.
                        curPage = -1;
                        ServerClient<Response<OnSaleGoodsResultRecommend>> client = new ServerClient<Response<OnSaleGoodsResultRecommend>>();
                        client.excute(
                                ServerUrl.REQUEST_ONSALE_GOODS,
                                new TypeToken<Response<OnSaleGoodsResultRecommend>>() {
                                }.getType(), responseListener, userID, curPage + 1, goodsType);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        LoginUser user = LoginUser
                                .getCurLoginUser(getActivity());
                        String userID = "";
                        if (user != null)
                            userID = user.getCurUser();
                        // Asks for the page after the last one loaded; curPage itself only moves
                        // when a successful reply arrives.
                        ServerClient<Response<OnSaleGoodsResultRecommend>> client = new ServerClient<Response<OnSaleGoodsResultRecommend>>();
                        client.excute(
                                ServerUrl.REQUEST_ONSALE_GOODS,
                                new TypeToken<Response<OnSaleGoodsResultRecommend>>() {
                                }.getType(), responseListener, userID, curPage + 1, goodsType);

                    }
                });

        // Initial load: curPage is still -1 here, so page 0 is requested.
        showColumnsButton.resetColumns();
        LoginUser user = LoginUser.getCurLoginUser(getActivity());
        String userID = "";
        if (user != null)
            userID = user.getCurUser();
        ServerClient<Response<OnSaleGoodsResultRecommend>> client = new ServerClient<Response<OnSaleGoodsResultRecommend>>();
        client.excute(
                ServerUrl.REQUEST_ONSALE_GOODS,
                new TypeToken<Response<OnSaleGoodsResultRecommend>>() {
                }.getType(), responseListener, userID, curPage + 1, goodsType);

    }

    private ServerClient.ServerResponseListener<Response<OnSaleGoodsResultRecommend>> responseListener = new ServerClient.ServerResponseListener<Response<OnSaleGoodsResultRecommend>>() {
        @Override
        public void onFinish(boolean isSucc, String errMsg,
                             Response<OnSaleGoodsResultRecommend> result) {
            // hasMore decides whether pull-up loading stays enabled, and a page of fewer than 30
            // items is taken as the last. Example: a first reply of 30 items sets curPage to 0 and
            // keeps loading on; a second of 12 brings the list to 42, curPage to 1 and turns
            // loading off.
            boolean hasMore = true;
            if (isSucc) {
                if (result.isSucced()) {
                    OnSaleGoodsResultRecommend response = result.getResult();
                    if (response != null && response.getListRecommend() != null) {
                        if (response.getListRecommend().size() < 30) {
                            hasMore = false;
                        }
                        // curPage is -1 only before the first load or after a pull-down, so old
                        // items are dropped only then, and before curPage is advanced.
                        if (curPage == -1) {
                            goodsModels.clear();
                        }
                        curPage++;
                        if (response.getListRecommend() != null) {
                            for (GoodsModel goodsModel : response.getListRecommend()) {
                                goodsModels.add(goodsModel);
                            }
                        }
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        hasMore = false;
                    }
                } else {
                    // A server refusal keeps pull-up enabled, and a failed request leaves hasMore
                    // at its initial true as well.
                    hasMore = true;
                }
            }
            // Both indicators are stopped whichever pull started the request, and the last-updated
            // label takes the current time even after a failure.
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
            pullToRefreshListView.setPullLoadEnabled(hasMore);
            pullToRefreshListView.setLastUpdatedLabel(DateUtil.getNowString());

        }

        // Cancellation only stops the indicators; curPage, the list and pull-up state are left as
        // they were.
        @Override
        public void onCancelled() {
            pullToRefreshListView.onPullDownRefreshComplete();
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    };
    /**
     * Index of the last page added, -1 meaning nothing is loaded yet; every request asks for
     * curPage + 1.
     */
    private int curPage = -1;

    /**
     * First visible row recorded by the last onScroll that saw it change.
     */
    private int oldFirstVisibleItem = 0;

}
