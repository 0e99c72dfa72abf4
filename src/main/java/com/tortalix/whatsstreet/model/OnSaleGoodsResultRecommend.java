/*
 * Serializable holder for one list of recommended GoodsModel entries, with a plain getter and
 * setter; the list stays null until set.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;
import java.util.List;

public class OnSaleGoodsResultRecommend implements Serializable {
		private static final long serialVersionUID = -3618544024635438006L;
		
		private List<GoodsModel> listRecommend;

		public List<GoodsModel> getListRecommend() {
			return listRecommend;
		}
		public void setListRecommend(List<GoodsModel> listRecommend) {
			this.listRecommend = listRecommend;
		}

		

}
