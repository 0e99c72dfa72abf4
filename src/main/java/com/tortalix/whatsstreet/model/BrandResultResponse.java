/*
 * Serializable holder for a list of BrandModel entries, with a plain getter and setter; the list
 * stays null until set.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌汇返回实体类
 *
 */
public class BrandResultResponse implements Serializable {

	    private static final long serialVersionUID = -2237180096503062334L;
	    private List<BrandModel> listBrand;
	    
		public List<BrandModel> getListBrand() {
			return listBrand;
		}
		public void setListBrand(List<BrandModel> listBrand) {
			this.listBrand = listBrand;
		}
		
		
}
