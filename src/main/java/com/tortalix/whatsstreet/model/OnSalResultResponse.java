/*
 * Serializable holder for two GoodsModel lists, one of categories and one of recommended goods.
 * Each has a plain getter and setter and is null until set.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;
import java.util.List;

public class OnSalResultResponse implements Serializable {
		private static final long serialVersionUID = 2741693987370632215L;
		//分类信息
		private List<GoodsModel> listType;
		//商品信息
		private List<GoodsModel> listRecommend;
		
		public List<GoodsModel> getListType() {
			return listType;
		}
		public void setListType(List<GoodsModel> listType) {
			this.listType = listType;
		}
		public List<GoodsModel> getListRecommend() {
			return listRecommend;
		}
		public void setListRecommend(List<GoodsModel> listRecommend) {
			this.listRecommend = listRecommend;
		}

}
