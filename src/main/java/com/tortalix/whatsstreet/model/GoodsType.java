/*
 * Persists the goods category list as JSON under the key "goodsType" in the private "data"
 * preferences file. The static setter wraps the list in a GoodsType and serializes it with Gson,
 * and the static getter parses the string back and unwraps the list. The instance getter and
 * setter only hold the field that Gson writes and reads.
 */
package com.tortalix.whatsstreet.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tortalix.common.Util;

import java.io.Serializable;
import java.util.List;

public class GoodsType implements Serializable{

	    private static final long serialVersionUID = 3960001093563547138L;

	
	    private List<GoodsModel> goodsTypeList;

		public List<GoodsModel> getGoodsTypeList() {
			return goodsTypeList;
		}

		public void setGoodsTypeList(List<GoodsModel> goodsTypeList) {
			this.goodsTypeList = goodsTypeList;
		}
	    
	    /**
		 * 获取本地保存的商品分类列表
		 * 
		 * @param context
		 * @return 商品分类列表
		 */
	    public static List<GoodsModel> getGoodsTypeList(Context context) {
	    	// Stays null when nothing is stored or the JSON cannot be parsed.
	    	List<GoodsModel> returnlist=null;
	    	SharedPreferences sharedata = context.getSharedPreferences(
					"data", Context.MODE_PRIVATE);
	    	String typeListString=sharedata.getString("goodsType", null);
	    	if(!Util.isEmptyString(typeListString))
	    	{
	    		// Parse failures are swallowed, so a malformed value yields null rather than an
	    		// exception.
	    		try {
	    			Gson gson=new Gson();
	    			GoodsType goodstype=gson.fromJson(typeListString, GoodsType.class);
	    			returnlist=goodstype.getGoodsTypeList();
				} catch (Exception e) {
				}
	    		
	    	}
	    	return returnlist;
		}
	    
	    public static void setGoodsTypeList(Context context, List<GoodsModel> goodsTypeList){
	        // A null list leaves the stored value unchanged.
	        if (goodsTypeList == null)
	            return;
	            
	        try {
				SharedPreferences.Editor sharedata = context
						.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
	            try {
	            	GoodsType goodsType=new GoodsType();
	            	goodsType.setGoodsTypeList(goodsTypeList);
	            	Gson gson=new Gson();
					String jsonString=gson.toJson(goodsType);
					sharedata.putString("goodsType", jsonString);
				} catch (Exception e) {
					// When serialization fails, an empty string overwrites the earlier value.
					sharedata.putString("goodsType","");
				}
				// Any exception from opening the store or from commit is swallowed.
				sharedata.commit();
	        } 
	        catch (Exception ex){  }
	        
	      }
}
