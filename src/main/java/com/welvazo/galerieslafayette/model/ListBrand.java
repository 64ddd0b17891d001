/*
 * Wraps the brands array; brands is null when the answer lacks it, which BrandListFragment checks
 * before use.
 */
package com.welvazo.galerieslafayette.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * The brands of one GLBrandsRequest answer.
 */
public class ListBrand {

	@Key
	private List<Brand> brands;

	public List<Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}
}
