/*
 * Shows one promotion as an HTML page. newInstance stores the id in the arguments, onCreate turns
 * it into the request and cache key handed to the base class, and the success callback builds the
 * page with processString once and keeps it in page. Because the instance is retained, page
 * outlives a rotation and onCreateView can show it again.
 */
package com.welvazo.galerieslafayette.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.spice.request.GLPromoDetailRequest;
import com.welvazo.paymentapi.model.PromoInfo;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class PromoDetailFragment extends BaseSpiceSherlockFragment<PromoInfo> {
	
	private String page;
	private WebView myWebView;
	private GLPromoDetailRequest promoDetailRequest;
	
	/**
	 * Sets the "promo_id" argument that onCreate reads without a null check, so a fragment made
	 * with the bare constructor fails in onCreate.
	 */
	public static PromoDetailFragment newInstance(String id) {
		PromoDetailFragment fragment = new PromoDetailFragment();
		
		Bundle bundle = new Bundle();
		
		bundle.putString("promo_id", id);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		
		Bundle bundle = getArguments();
		
		promoDetailRequest = new GLPromoDetailRequest(bundle.getString("promo_id"));
		setSpiceRequest(promoDetailRequest);
		// The promo id doubles as the cache key, so each promotion is cached under its own id.
		setContentCacheKey(bundle.getString("promo_id"));
		setObject(PromoInfo.class);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setLayout(R.layout.post_detail);
		
        View v = super.onCreateView(inflater, container, savedInstanceState);
        myWebView = (WebView) v.findViewById(R.id.webView1);
        // A retained fragment gets a new WebView after a rotation; it shows the page rendered before.
        if (page != null)
        	myWebView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
        return v;
    }
	
	@Override
	protected void doOnRequestSuccess(PromoInfo promo) {
		progressIndicatorView.setVisibility(View.INVISIBLE);
		// Only the first successful, error-free result is rendered, since page is set afterwards;
		// a null result or a nonzero error code leaves the view blank, but the progress indicator
		// is hidden in every case.
		if ((promo != null) && (page == null) && (promo.getError() == 0)) {
			// Empty third argument: a promotion page gets no QR image.
			page = processString(promo.getTitle(), promo.getContent(), "");
			myWebView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
		}
	}
	
	@Override
	protected void doOnRequestFailure(SpiceException exception) {
		// Only a missing network gets a reaction; other failures leave the view unchanged. With no
		// page yet the connection layout is shown, otherwise a toast appears and the old page
		// stays on screen.
		if (exception instanceof NoNetworkException) {
			if (page == null) {
				connLayout.setVisibility(View.VISIBLE);
			}
			else {
				Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_toast), Toast.LENGTH_SHORT);
		        toast.show();
			}
    	}
	}
}
