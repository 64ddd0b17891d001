/*
 * Lists brands from the spice request and keeps one adapter across answers: the first answer
 * creates and attaches it, and later ones refill it. The filter field and row taps both work
 * through that adapter, so both act only once data has arrived.
 */
package com.welvazo.galerieslafayette.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.welvazo.galerieslafayette.BrandDetailActivity;
import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.adapter.BrandAdapter;
import com.welvazo.galerieslafayette.model.ListBrand;
import com.welvazo.galerieslafayette.spice.request.GLBrandsRequest;

/**
 * The brand directory, fetched with a spice request cached under "brands": alphabetical rows with
 * section letters and fast scroll, narrowed by the text typed in the filter field. Tapping a row
 * opens BrandDetailActivity for that brand.
 */
public class BrandListFragment extends BaseSpiceSherlockListFragment<ListBrand> {

	private static final String CACHE_KEY = "brands";

	private GLBrandsRequest brandsRequest;
	private BrandAdapter brandAdapter;
	private EditText inputSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The request, cache key and result type are handed to the base class here, once per
		// fragment instance.
		super.onCreate(savedInstanceState);
		brandsRequest = new GLBrandsRequest();
		setSpiceRequest(brandsRequest);
		setContentCacheKey(CACHE_KEY);
		setObject(ListBrand.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setLayout(R.layout.brand_list);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The brand_list layout must contain inputSearch; otherwise this is null and adding the
		// listener throws.
		inputSearch = (EditText) v.findViewById(R.id.inputSearch);
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Null until the first answer, so text typed before then filters nothing.
				if (brandAdapter != null) {
					brandAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// the thumb jumps through the adapter's section letters
		getListView().setFastScrollEnabled(true);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent();
		i.setClass(getActivity(), BrandDetailActivity.class);
		// The brand is looked up through the adapter by row position, and its id is sent as a long
		// under brand_id.
		i.putExtra("brand_id", brandAdapter.getBrandSelected(position).getId());
		startActivity(i);
	}

	@Override
	protected void doOnRequestSuccess(ListBrand data) {
		// An answer without brands leaves the list as it is.
		if (data != null && data.getBrands() != null) {
			// Only the first answer attaches an adapter; later answers refill the same one, so the
			// filter listener keeps a valid reference.
			if (brandAdapter == null) {
				brandAdapter = new BrandAdapter(getActivity(), R.layout.brand_row, data.getBrands());
				setListAdapter(brandAdapter);
			} else {
				brandAdapter.refill(data.getBrands());
			}
		}
	}
}
