/*
 * Shows the user's inbox messages in a list backed by a GLInboxRequest, with "inbox" as its cache
 * key and InboxList as the result class, all passed to the base class in onCreate.
 * doOnRequestSuccess fills the adapter or shows the empty-inbox panel, and doOnRequestFailure
 * handles only the no-network case. The refresh item hides that panel and calls reloadData.
 * Tapping a message opens RewardDetailActivity with the message id.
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

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.RewardDetailActivity;
import com.welvazo.galerieslafayette.adapter.InboxAdapter;
import com.welvazo.galerieslafayette.spice.request.GLInboxRequest;
import com.welvazo.paymentapi.model.InboxList;
import com.welvazo.paymentapi.model.UserMessage;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class InboxFragment extends BaseSpiceSherlockListFragment<InboxList> {
	private View altLayout;
	private TextView sorry;
	private Typeface boldCondensed;
	
    private static final String CACHE_KEY = "inbox";
    
    private GLInboxRequest inboxRequest;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        inboxRequest = new GLInboxRequest();
 		setSpiceRequest(inboxRequest);
 		setContentCacheKey(CACHE_KEY);
 		setObject(InboxList.class);
    } 
    
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.inbox_refresh, menu);
	}
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		setLayout(R.layout.promo_list);
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		boldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-BoldCondensed.ttf");
		
   		// The empty-inbox panel starts hidden; doOnRequestSuccess shows it only when the result
   		// reports zero messages.
   		altLayout = v.findViewById(R.id.emptyInbox);
   		sorry = (TextView) altLayout.findViewById(R.id.textPromo);
   		sorry.setTypeface(boldCondensed);
   		altLayout.setVisibility(View.GONE);
   		
		return v;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
		switch (item.getItemId()) {
		case R.id.refresh:
			// The panel is hidden before reloading so it is not left showing over new data; a
			// result that is still empty shows it again.
			altLayout.setVisibility(View.GONE);
			reloadData();
			break;
			
		default: 
			ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Adapter items are cast to UserMessage, and only the message's id is passed as the "id"
		// extra.
		UserMessage reward = (UserMessage) getListAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), RewardDetailActivity.class);
        intent.putExtra("id", reward.id);
        startActivity(intent);
	}
	
	@Override
	protected void doOnRequestSuccess(InboxList content) {
		if (content != null && content.getError() == 0) {
            InboxAdapter adapter = new InboxAdapter(getActivity(), R.layout.inbox_row);
            if (!content.getCount().equalsIgnoreCase("0")) {
            	adapter.setData(content.getMessages());
                setListAdapter(adapter);
                altLayout.setVisibility(View.GONE);
            } else {
            	altLayout.setVisibility(View.VISIBLE);
        		setListAdapter(null);
            }
		}
	}
	
	@Override
	protected void doOnRequestFailure(SpiceException exception) {
		if (exception instanceof NoNetworkException) {
			if (getListAdapter() == null) {
				connLayout.setVisibility(View.VISIBLE);
				altLayout.setVisibility(View.GONE);
			}
			else {
				Toast toast = Toast.makeText(getActivity(), 
						getActivity().getResources().getString(R.string.no_network_toast), Toast.LENGTH_SHORT);
				toast.show();
			}
			
		}
	}
}
