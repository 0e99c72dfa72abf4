/*
 * Serializable holder for the list of goods under one brand, with a plain getter and setter; the
 * list is null until set.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取品牌下的商品
 *
 */
public class BrandGoodsResultResponse implements Serializable {
		private static final long serialVersionUID = 2467898774720844020L;
		//品牌下的商品信息
		private List<GoodsModel> listGoodsBrand;
		
		public List<GoodsModel> getListGoodsBrand() {
			return listGoodsBrand;
		}
		public void setListGoodsBrand(List<GoodsModel> listGoodsBrand) {
			this.listGoodsBrand = listGoodsBrand;
		}
		
		

}
