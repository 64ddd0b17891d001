/*
 * Builds the get_brand query for one id, e.g. brandId 42 gives "action=get_brand&id=42", and
 * leaves fetching and caching to JsonApiLoader.
 */
package com.welvazo.galerieslafayette.loader;

import android.content.Context;

import com.welvazo.galerieslafayette.model.BrandDetail;

/**
 * Loads one brand from the content API; null when the brand cannot be fetched or read.
 */
public class BrandDetailLoader extends JsonApiLoader<BrandDetail> {

	public BrandDetailLoader(Context context, long brandId) {
		super(context, "action=get_brand&id=" + brandId, BrandDetail.class);
	}
}
