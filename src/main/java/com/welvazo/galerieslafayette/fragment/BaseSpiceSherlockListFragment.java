/*
 * List counterpart of the detail base: it builds its own view with a progress bar and a
 * no-connection panel, then loads type T through RoboSpice. onStart first delivers the cached copy
 * under CONTENT_CACHE_KEY and then forces a network load. Both results go to doOnRequestSuccess
 * through MyRequestListener. A missing network is handled here: with nothing shown yet the full
 * no-connection panel appears, otherwise a toast is shown and the list is kept. The setters and
 * setLayout must be called before the fragment is created and started.
 */
package com.welvazo.galerieslafayette.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvazo.galerieslafayette.R;
import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;

abstract public class BaseSpiceSherlockListFragment<T> extends ListFragment {

	/**
	 * Cache key for both the cache read and the network request; it must be set before a network
	 * load starts, since the progress callback compares it with "news".
	 */
	protected String CONTENT_CACHE_KEY;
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
	 * A fresh instance is created per request; it touches views assigned in onCreateView, so
	 * requests only run after the view exists.
	 */
	public class MyRequestListener implements RequestListener<T>,
			RequestProgressListener {

		@Override
		public void onRequestProgressUpdate(RequestProgress progress) {
			switch (progress.getStatus()) {
			case LOADING_FROM_NETWORK:
				// the news list keeps showing its content while refreshing
				if (getListAdapter() != null	&& CONTENT_CACHE_KEY.equalsIgnoreCase("news")) {
					progressIndicatorView.setVisibility(View.GONE);
				} else {
				progressIndicatorView.setVisibility(View.VISIBLE);
				}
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

	private SpiceManager spiceManager = new SpiceManager(
			GsonGoogleHttpClientSpiceService.class);

	protected abstract void doOnRequestSuccess(final T data);

	@Override
	public void onStart() {
		// Starting the manager before super.onStart and before any request lets the cache read and
		// network call below be queued.
		spiceManager.start(getActivity());
		super.onStart();
		// Expiry 0 returns the cached list regardless of age, so content appears before the
		// network result arrives.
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

	/**
	 * Only NoNetworkException changes the UI; other failures leave the current screen as it is.
	 */
	protected void doOnRequestFailure(SpiceException exception) {
		if (exception instanceof NoNetworkException) {
			// A null adapter means nothing has loaded yet, neither from cache nor from the
			// network, so the whole panel replaces the empty list.
			if (getListAdapter() == null) {
				connLayout.setVisibility(View.VISIBLE);
			} else {
				Toast toast = Toast.makeText(getActivity(),
						getActivity().getResources().getString(R.string.no_network_toast), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	protected View progressIndicatorView;
	protected View connLayout;
	protected int id;
	protected Typeface menuFont;
	private ImageButton refresh;
	private TextView oops, warning, tab;

	public void setLayout(final int id) {
		this.id = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Uses the id given to setLayout; that layout must contain the progress bar and
		// noConnectionLayout with its text views and button, or the lookups below return null.
		View v = inflater.inflate(this.id, null);
		progressIndicatorView = v.findViewById(R.id.progressBarLoading);
		connLayout = v.findViewById(R.id.noConnectionLayout);
		menuFont = Typeface.createFromAsset(getActivity().getAssets(), "AshbyGLBol.otf");
		oops = (TextView) connLayout.findViewById(R.id.textOops);
		oops.setTypeface(menuFont);
		oops.setTextColor(getResources().getColor(R.color.text_light_grey));
		warning = (TextView) connLayout.findViewById(R.id.textWarning);
		warning.setTypeface(menuFont);
		warning.setTextColor(getResources().getColor(R.color.text_light_grey));
		tab = (TextView) connLayout.findViewById(R.id.textRefresh);
		tab.setTextColor(getResources().getColor(R.color.text_light_grey));
		refresh = (ImageButton) connLayout.findViewById(R.id.buttonRefresh);
		// Retries the network load and hides the panel at once; if the retry fails with no network
		// again, doOnRequestFailure shows it again.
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
		// Expiry -1 marks any cached copy as expired, so this always fetches from the network and
		// refreshes the cache entry.
		getSpiceManager().execute(request, CONTENT_CACHE_KEY,
				-1L, new MyRequestListener());
	}

}
