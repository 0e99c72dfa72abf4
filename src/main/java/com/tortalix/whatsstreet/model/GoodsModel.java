/*
 * A serializable record of one goods item, passed whole between screens as the "goods" intent
 * extra. Only name, url and the collect flag can be changed after it is built.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;

/**
 * A goods item; goods types and banners use it too, with only id, name and imgUrl.
 */
public class GoodsModel implements Serializable {
	private static final long serialVersionUID = -6381749021837463512L;

	private String id;
	private String name;
	private String imgUrl;
	private String url;
	/**
	 * Prices stay as the text that was received.
	 */
	private String price;
	private String oldPrice;
	private String discount;
	// sold count
	private int num;
	/**
	 * Primitive, so it reads false when the reply leaves it out.
	 */
	private boolean freeShipping;
	// "1" when the current user has collected it
	private String isCollect;
	private String goodsType;
	/**
	 * The only numeric price; it is boxed and is null when absent.
	 */
	private Double pxPrice;
	private String title;
	/**
	 * Null when the reply has no keys.
	 */
	private String[] keys;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrice() {
		return price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public int getNum() {
		return num;
	}

	public boolean isFreeShipping() {
		return freeShipping;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public Double getPxPrice() {
		return pxPrice;
	}

	public String getTitle() {
		return title;
	}

	public String[] getKeys() {
		return keys;
	}
}
