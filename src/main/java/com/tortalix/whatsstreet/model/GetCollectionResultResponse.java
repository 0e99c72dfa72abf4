/*
 * Serializable holder for the list of collected goods, with a plain getter and setter; the list
 * stays null until set.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取收藏数据返回实体类
 *
 */
public class GetCollectionResultResponse implements Serializable{

	private static final long serialVersionUID = -4865088847785461404L;
		private List<GoodsModel> listGoods;

		public List<GoodsModel> getListGoods() {
			return listGoods;
		}

		public void setListGoods(List<GoodsModel> listGoods) {
			this.listGoods = listGoods;
		}
		

}
