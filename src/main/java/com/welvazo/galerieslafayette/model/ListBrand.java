package com.welvazo.galerieslafayette.model;

import java.util.List;

/**
 * The brands of one GLBrandsRequest answer.
 */
public class ListBrand {

	private List<Brand> brands;

	public List<Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}
}
