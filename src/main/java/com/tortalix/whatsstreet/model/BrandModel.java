/*
 * One brand as the brand list shows it. Its values are only read through getters, and the object
 * moves between screens as a Serializable intent extra.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;

public class BrandModel implements Serializable {
	private static final long serialVersionUID = 1873462059187436221L;

	private String id;
	private String name;
	// logo in the brand list
	private String imgUrl;
	// big logo on the brand's goods screen
	private String imgUrl2;
	// "yyyy-MM-dd HH:mm:ss"; the list shows the day
	private String lastTime;
	/**
	 * Boxed, so it is null when the reply has no discount.
	 */
	private Double discount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public String getLastTime() {
		return lastTime;
	}

	public Double getDiscount() {
		return discount;
	}
}
