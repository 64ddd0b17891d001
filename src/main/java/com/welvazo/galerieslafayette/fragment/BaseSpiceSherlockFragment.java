/*
 * Loads one value of type T through RoboSpice and hands it to subclass callbacks, showing it in
 * views built by FragmentDecorator. onStart starts the SpiceManager, delivers any cached copy
 * stored under CONTENT_CACHE_KEY, then runs the request over the network. Both results reach the
 * subclass through MyRequestListener, which also toggles the progress view. The cache key, result
 * class and request must be set before onStart, and setLayout before onCreateView.
 */
package com.welvazo.galerieslafayette.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;

abstract public class BaseSpiceSherlockFragment<T> extends FragmentDecorator {

	protected String CONTENT_CACHE_KEY;

	protected LayoutInflater inflater;
	protected Class<T> obj;
	protected SpiceRequest<T> request;

	public void setContentCacheKey(String key) {
		this.CONTENT_CACHE_KEY = key;
	}

	public void setObject(Class<T> c) {
		obj = c;
	}

	public void setSpiceRequest(SpiceRequest<T> request) {
		this.request = request;
	}

	/**
	 * Inner class so it can reach the fragment's progress view and abstract callbacks; onStart and
	 * reloadData each create a new one.
	 */
	public class MyRequestListener implements RequestListener<T>,
			RequestProgressListener {

		@Override
		public void onRequestProgressUpdate(RequestProgress progress) {
			switch (progress.getStatus()) {
			case LOADING_FROM_NETWORK:
				progressIndicatorView.setVisibility(View.VISIBLE);
				break;
			case COMPLETE:
				progressIndicatorView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequestFailure(SpiceException exception) {
			doOnRequestFailure(exception);
		}

		@Override
		public void onRequestSuccess(T result) {
			doOnRequestSuccess(result);
		}
	}

	protected SpiceManager spiceManager = new SpiceManager(
			GsonGoogleHttpClientSpiceService.class);

	protected abstract void doOnRequestFailure(SpiceException exception);

	protected abstract void doOnRequestSuccess(final T data);

	@Override
	public void onStart() {
		// The manager must be started before anything is queued, so this runs before the cache
		// read and the network call below.
		spiceManager.start(getActivity());
		super.onStart();
		// Expiry 0 returns the cached value whatever its age, so stored content shows at once
		// while reloadData fetches fresh data.
		getSpiceManager().getFromCache(obj, CONTENT_CACHE_KEY,
				0L, new MyRequestListener());
		reloadData();
	}

	@Override
	public void onStop() {
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	public void setLayout(final int id) {
		this.id = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// refresh is only assigned inside FragmentDecorator.onCreateView, so the super call must
		// come first.
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reloadData();
				connLayout.setVisibility(View.GONE);
			}
		});
		return v;
	}

	protected SpiceManager getSpiceManager() {
		return spiceManager;
	}

	protected void reloadData() {
		// Expiry -1 treats any cached copy as expired, so this always goes to the network and
		// stores the result under the same key.
		getSpiceManager().execute(request, CONTENT_CACHE_KEY,
				-1L, new MyRequestListener());
	}

	public String processString(final String title, final String content,
			final String qrBase64) {
		// title, content and qrBase64 are inserted as-is, so they must already be HTML; the
		// relative stylesheet link resolves against the base URL the caller loads the page with.
		String page = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"content_detail.css\"/></head><body><div id=\"primary\">"
				+ "<div role=\"main\" id=\"content\">"
				+ "<article class=\"post-5026 post type-post status-publish format-standard hentry category-actualite category-beaute\" >"
				+ "<header class=\"entry-header\">"
				+ "<h1 class=\"entry-title\">"
				+ title
				+ "</h1>"
				+ "</header>"
				+ "<div class=\"entry-content\">"
				+ content
				+ qrBase64
				+ "</div>" + "<footer class=\"entry-meta\">" + "</footer>"
				+ "</article>" + "</div>" + "</div>" + "</body></html>";

		return page;
	}

}
