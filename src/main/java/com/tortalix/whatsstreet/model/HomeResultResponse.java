/*
 * Serializable holder for the home page response: four separate GoodsModel lists for today's
 * updates, the home category display, banners and categories. Each list has a plain getter and
 * setter and is null until set.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页返回实体类
 *
 */
public class HomeResultResponse implements Serializable {
	    private static final long serialVersionUID = 799727647207177899L;
	    //今日更新商品信息
	    private List<GoodsModel> todayUpdate;
	    //首页分类展示
	    private List<GoodsModel> listGoods;
	    //广告
	    private List<GoodsModel> banner;
	    //分类
	    private List<GoodsModel> type;

	    
	public List<GoodsModel> getTodayUpdate() {
			return todayUpdate;
		}
	public void setTodayUpdate(List<GoodsModel> todayUpdate) {
			this.todayUpdate = todayUpdate;
		}
	public List<GoodsModel> getListGoods() {
			return listGoods;
		}
	public void setListGoods(List<GoodsModel> listGoods) {
			this.listGoods = listGoods;
		}
	public List<GoodsModel> getBanner() {
			return banner;
		}
	public void setBanner(List<GoodsModel> banner) {
			this.banner = banner;
		}
	public List<GoodsModel> getType() {
		return type;
	}
	public void setType(List<GoodsModel> type) {
		this.type = type;
	}

}
