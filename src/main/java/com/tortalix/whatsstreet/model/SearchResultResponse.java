/*
 * Serializable holder for a list of search result goods, with a plain getter and setter; the list
 * stays null until set.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索接口返回实体类
 *
 */
public class SearchResultResponse implements Serializable {
	    private static final long serialVersionUID = -8761542963120100477L;
	    
		private List<GoodsModel> listGoods;

		public List<GoodsModel> getListGoods() {
			return listGoods;
		}
		public void setListGoods(List<GoodsModel> listGoods) {
			this.listGoods = listGoods;
		}
		
		
		 
	   


}
