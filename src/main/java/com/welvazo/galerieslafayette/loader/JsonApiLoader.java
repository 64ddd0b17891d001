/*
 * Fetches the base URL plus the query on a worker thread and parses the JSON into the given type.
 * The last result is kept in mData, so a restarted loader hands it over again instead of fetching.
 */
package com.welvazo.galerieslafayette.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.welvazo.galerieslafayette.GsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one object from the content API. The result is null when it cannot be fetched or read.
 */
public class JsonApiLoader<T> extends AsyncTaskLoader<T> {

	private static final String BASE_URL = "http://www.shop.example/json_api/";

	private String query;
	private Class<T> type;
	private T mData;

	public JsonApiLoader(Context context, String query, Class<T> type) {
		super(context);
		this.query = query;
		this.type = type;
	}

	@Override
	public T loadInBackground() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + query).openConnection();
			try {
				return GsonParser.getSharedParser().fromJson(
						new InputStreamReader(conn.getInputStream(), "UTF-8"), type);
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
	public void deliverResult(T data) {
		// Kept even while the loader is stopped, so onStartLoading can hand it over later.
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		// A failed load leaves mData null, so every start fetches again; a successful result is
		// fetched again only after a content change.
		if (takeContentChanged() || mData == null) {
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
		// Cleared so the next start fetches anew.
		mData = null;
	}
}
