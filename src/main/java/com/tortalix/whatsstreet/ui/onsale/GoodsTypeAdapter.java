/*
 * Grid adapter for goods types laid out three per row: ReloadData asks the server for the types
 * for the current user, and responseListener adds the returned models to list and refreshes the
 * grid. getCount pads the count up to a multiple of three, and getView draws those padding cells
 * invisible and without click handling. Images load through FinalBitmap with a placeholder shown
 * meanwhile. Each real cell carries its GoodsModel as its tag for the click listener given to
 * setOnItemClickListener.
 */
package com.tortalix.whatsstreet.ui.onsale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.GoodsModel;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.OnSalResultResponse;
import com.tortalix.whatsstreet.model.Response;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsTypeAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsModel> list = null;
    private LayoutInflater mInflater;
    private FinalBitmap fb;
    private View.OnClickListener onItemClickListener;
    /**
     * Filled by the first ReloadData that finds a login user and reused after that; an empty
     * string is sent when no one is logged in.
     */
    String curUser = "";
    private ServerClient.ServerResponseListener<Response<OnSalResultResponse>> responseListener = new ServerClient.ServerResponseListener<Response<OnSalResultResponse>>() {
        @Override
        public void onFinish(boolean isSucc, String errMsg, Response<OnSalResultResponse> result) {
            // Only a reply successful at both the request and the server level changes the grid;
            // any other reply, and a cancellation, leave it as it is.
            if (isSucc) {
                if (result.isSucced()) {
                    OnSalResultResponse response = result.getResult();
                    if (response != null && response.getListType() != null) {
                        // New types are added after those already held in list.
                        for (GoodsModel goodsModel : response.getListType()) {
                            list.add(goodsModel);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onCancelled() {
        }
    };

    public GoodsTypeAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<GoodsModel>();
        mInflater = LayoutInflater.from(context);
        fb = FinalBitmap.create(context);
        // Cells show the empty_photo drawable until their own image has loaded.
        fb.configLoadingImage(R.drawable.empty_photo);
    }

    @Override
    public int getCount() {
        // round up to full rows of three cells
        int rowCount = 0;
        if (list != null) {
            // For example, 7 types give 7/3 = 2 full rows plus 1 for the remainder, so 9 cells,
            // and positions 7 and 8 are padding; an empty list gives 0.
            rowCount = list.size() / 3 + (list.size() % 3 > 0 ? 1 : 0);
        }
        return rowCount * 3;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the real data return null, which getView treats as a padding cell.
        return position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        // Recycled views are reused, so both branches below set visibility and click state again.
        if (item == null) {
            item = mInflater.inflate(R.layout.gridview_goodstype, null);
        }
        ImageView goodsImage = (ImageView) item.findViewById(R.id.imageview_goodtype);
        TextView goodsnameTextView = (TextView) item.findViewById(R.id.textview_typename);
        Object object = getItem(position);
        if (object != null) {
            GoodsModel goods = (GoodsModel) object;
            goodsImage.setVisibility(View.VISIBLE);
            goodsnameTextView.setVisibility(View.VISIBLE);
            fb.display(goodsImage, goods.getImgUrl());
            goodsnameTextView.setText(goods.getName());
            // The tag lets the shared click listener find which goods was tapped; the listener is
            // attached only when one has been set.
            item.setTag(goods);
            if (onItemClickListener != null) {
                item.setOnClickListener(onItemClickListener);
            }
        } else {
            // padding cell: filled for layout size, then hidden
            if (list.size() > 0) {
                fb.display(goodsImage, list.get(0).getImgUrl());
                goodsnameTextView.setText(list.get(0).getName());
            }
            goodsImage.setVisibility(View.INVISIBLE);
            goodsnameTextView.setVisibility(View.INVISIBLE);
            // Clears any listener left over from when this recycled view showed a real item.
            item.setOnClickListener(null);
        }

        return item;
    }


    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The request is asynchronous; the grid changes only when responseListener receives the reply.
     */
    public void ReloadData() {
        ServerClient<Response<OnSalResultResponse>> client = new ServerClient<Response<OnSalResultResponse>>();
        if (curUser == null || curUser.length() == 0) {
            LoginUser user = LoginUser.getCurLoginUser(context);
            if (user == null) {
                curUser = "";
            } else {
                curUser = user.getCurUser();
            }
        }
        client.excute(
                ServerUrl.REQUEST_ONSALE,
                new TypeToken<Response<OnSalResultResponse>>() {
                }.getType(), responseListener, curUser);

    }
}
