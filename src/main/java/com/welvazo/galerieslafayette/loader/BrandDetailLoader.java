package com.welvazo.galerieslafayette.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.welvazo.galerieslafayette.GsonParser;
import com.welvazo.galerieslafayette.model.BrandDetail;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one brand from the content API. The result is null when the brand cannot be fetched or read.
 */
public class BrandDetailLoader extends AsyncTaskLoader<BrandDetail> {

	private static final String BASE_URL = "http://www.shop.example/json_api/action=get_brand&id=";

	private long brandId;
	private BrandDetail mBrand;

	public BrandDetailLoader(Context context, long brandId) {
		super(context);
		this.brandId = brandId;
	}

	@Override
	public BrandDetail loadInBackground() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + brandId).openConnection();
			try {
				return GsonParser.getSharedParser().fromJson(
						new InputStreamReader(conn.getInputStream(), "UTF-8"), BrandDetail.class);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// IO and parse errors alike: the screen then offers a retry
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void deliverResult(BrandDetail brand) {
		mBrand = brand;
		if (isStarted()) {
			super.deliverResult(brand);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mBrand != null) {
			deliverResult(mBrand);
		}
		if (takeContentChanged() || mBrand == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mBrand = null;
	}
}
