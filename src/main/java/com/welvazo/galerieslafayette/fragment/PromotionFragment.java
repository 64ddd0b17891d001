/*
 * Lists promotions and opens a detail screen for a tapped one. The base class runs the request set
 * up in onCreate under a fixed cache key and reports back through doOnRequestSuccess or
 * doOnRequestFailure. A refresh menu item starts a reload, and isRefreshing, set on refresh and
 * cleared in both callbacks, drops further taps while one is running. A separate empty-state
 * layout appears when a result holds no promotions.
 */
package com.welvazo.galerieslafayette.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvazo.galerieslafayette.PromoDetailActivity;
import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.adapter.PromoAdapter;
import com.welvazo.galerieslafayette.spice.request.GLPromoRequest;
import com.welvazo.paymentapi.model.Promotion;
import com.welvazo.paymentapi.model.Promotions;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class PromotionFragment extends BaseSpiceSherlockListFragment<Promotions> {
	/**
	 * One key for the whole list, since the request takes no parameters.
	 */
	private static final String CACHE_KEY = "promotions";
	
	private GLPromoRequest promoRequest;
	/**
	 * True from a refresh tap until the next success or failure callback; while true, refresh taps
	 * do nothing.
	 */
	private boolean isRefreshing;
	private View altLayout;
	private Typeface boldCondensed;
	private TextView noPromoMsg, sorry;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		promoRequest = new GLPromoRequest();
		setSpiceRequest(promoRequest);
		setContentCacheKey(CACHE_KEY);
		setObject(Promotions.class);
		
		isRefreshing = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setLayout(R.layout.promo_list);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Loaded from the assets on every view creation, so the typeface is created again after
		// each rotation.
		boldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-BoldCondensed.ttf");
		altLayout = v.findViewById(R.id.emptyInbox);
		sorry = (TextView) altLayout.findViewById(R.id.textPromo);
		sorry.setTypeface(boldCondensed);
		// Hidden until a result shows the list is empty.
		altLayout.setVisibility(View.GONE);
		noPromoMsg = (TextView) altLayout.findViewById(R.id.txt1);
		noPromoMsg.setText(getActivity().getResources().getString(R.string.empty_promo_text));
		
		return v;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.inbox_refresh, menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The refresh item is reported as handled even when the tap is ignored; every other item
	    // goes to the superclass.
	    boolean ret = true;
	       
	    if (item.getItemId() == R.id.refresh) {
	    	if (!isRefreshing) {
	    		isRefreshing = true;
	    		reloadData();
	    	}
	    } else {
	        ret = super.onOptionsItemSelected(item);
	    }
	         
	    return ret;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The adapter holds Promotion objects, as set in doOnRequestSuccess; only the id is passed
		// on, under the "id" extra.
		Promotion promo = (Promotion) getListAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), PromoDetailActivity.class);
		intent.putExtra("id", promo.getId());
		startActivity(intent);
	}

	@Override
	protected void doOnRequestSuccess(Promotions promotions) {
		
		isRefreshing = false;
		
		if (promotions != null) {
			// A fresh adapter per result replaces the previous list as a whole.
			PromoAdapter adapter = new PromoAdapter(getActivity(), R.layout.promo_row);
			// A null list and a count of zero both mean empty; then the previous adapter, if any,
			// stays set behind the empty layout. A null result changes nothing beyond clearing the
			// refresh flag.
			if ((promotions.getPromotions() != null) && (promotions.getCountPromo() != 0)) {
				adapter.setData(promotions.getPromotions());
				this.setListAdapter(adapter);
				altLayout.setVisibility(View.GONE);
			}
			else {
				altLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void doOnRequestFailure(SpiceException exception) {
		
		isRefreshing = false;
		
		if (exception instanceof NoNetworkException) {
			// No adapter means no list was ever shown, so the connection layout replaces the
			// screen and the empty layout is hidden under it; otherwise a toast appears and the
			// current list stays.
			if (this.getListAdapter() == null) {
				connLayout.setVisibility(View.VISIBLE);
				altLayout.setVisibility(View.GONE);
			}
			else {
				Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_toast), Toast.LENGTH_SHORT);
		        toast.show();
			}
		}
	}
	
	
}
