/*
 * Serializable holder for a list of search result goods, with a plain getter and setter; it has
 * the same shape as SearchResultResponse.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索接口返回实体类
 *
 */
public class SearchKeyResultResponse implements Serializable {
 private static final long serialVersionUID = -8155806383704083876L;
	private List<GoodsModel> listGoods;

	public List<GoodsModel> getListGoods() {
		return listGoods;
	}

	public void setListGoods(List<GoodsModel> listGoods) {
		this.listGoods = listGoods;
	} 
}
