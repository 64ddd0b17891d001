/*
 * Lists the user's stored gift cards and adds new ones scanned from QR codes. cardList is taken
 * from UserPrefs in onCreate and shared by the row builder, both AsyncTasks and onPrefsChanged;
 * the fragment registers itself as the UserPrefs listener, and onPrefsChanged rebuilds the rows
 * and sets or removes the "gc" push tag. On start, rows show the stored balances while
 * LoadCardDataTask refreshes each card from the API and saves the list. The add-card item opens
 * the scanner; onActivityResult drops duplicates, then ValidateCardTask checks the card with the
 * API and appends it. Both tasks are cancelled in onStop.
 */
package com.welvazo.galerieslafayette.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvazo.galerieslafayette.CardDetailActivity;
import com.welvazo.galerieslafayette.MainActivity;
import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.UserPrefs;
import com.welvazo.paymentapi.model.AppsCard;
import com.welvazo.galerieslafayette.util.Utility;
import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;
import com.welvazo.paymentapi.model.Accounts;
import com.welvazo.paymentapi.model.DataInfo;
import com.welvazo.pushsdk.ATPush;
import com.google.zxing.client.android.CaptureActivity;

import java.util.LinkedList;

public class GiftCardFragment extends Fragment implements UserPrefs.OnUserPrefsChanged {
	/**
	 * Shared with both tasks, which change its cards or append to it and then hand the whole list
	 * to UserPrefs.setCardList.
	 */
	private LinkedList<AppsCard> cardList;
	/**
	 * Both task references are kept so that onStop and refreshData can cancel them.
	 */
	private LoadCardDataTask loadCardDataTask;
	private ValidateCardTask validateCardTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
		// Registers this fragment for onPrefsChanged callbacks before the list is read.
		UserPrefs.getShared().setListener(this);
		cardList = UserPrefs.getShared().getCardList();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {      
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container.
        return inflater.inflate(R.layout.giftcard_scrollview, null);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	TextView title = (TextView)getView().findViewById(R.id.txtTitle);
        Typeface menuFont = Typeface.createFromAsset(getActivity ().getAssets(), "AshbyGLBol.otf");
        title.setTypeface(menuFont);
		// Rows are first drawn from the stored balances; the network refresh updates them only
		// after its onPostExecute saves the list.
		updateList();
		refreshData();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// cancel(true) interrupts a running background thread, and a cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so its setCardList call, toasts and progress reset
		// are skipped.
		if (loadCardDataTask!=null) {
			loadCardDataTask.cancel(true);
		}
		
		if (validateCardTask!=null) {
			validateCardTask.cancel(true);
		}
	}
	
	private void refreshData() {
		// Only a RUNNING task is cancelled; a PENDING or FINISHED one is simply replaced. A new
		// instance is needed each time because an AsyncTask can execute only once.
		if (loadCardDataTask!=null && loadCardDataTask.getStatus()==AsyncTask.Status.RUNNING) {
			loadCardDataTask.cancel(true);
		}
		
		loadCardDataTask = new LoadCardDataTask();
		loadCardDataTask.execute();		
	}
		
	/**
	 * Does nothing until the view exists. The table is cleared, then filled with one card_row per
	 * card followed by empty_card_row placeholders up to MAX_GIFT_CARD. With a limit of 5 and 2
	 * cards, that gives 2 card rows and 3 placeholders; if the list were longer than the limit,
	 * count would be negative and no placeholders would be added.
	 */
	private void updateList() {
		if (getView() != null) {
			TableLayout tl = (TableLayout) getView().findViewById(R.id.cards);
			tl.removeAllViews();
			LayoutInflater inflater = getActivity().getLayoutInflater();
			for(int i = 0; i<cardList.size(); i++) {
				// A final copy of the loop index is needed for the anonymous listener to capture,
				// so each row sends its own list position as the "card_index" extra.
				final int currentIndex = i;
				AppsCard info = cardList.get(i);
				View v = inflater.inflate(R.layout.card_row, null);
				TextView cardNo = (TextView) v.findViewById(R.id.txtCardNo);
				TextView balance = (TextView) v.findViewById(R.id.txtBalance);
		        
				cardNo.setText(info.getCardNumber());
				balance.setText(Utility.formatIDR(info.getAccountBalance()));
		
		        RelativeLayout btnGiftCard = (RelativeLayout) v.findViewById(R.id.gift_card);
		        
				btnGiftCard.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
				        Intent intent = new Intent(getActivity(), CardDetailActivity.class);
				        intent.putExtra("card_index", currentIndex);
				        startActivity(intent);
					}
				});
				tl.addView(v);
			}
			int count = UserPrefs.MAX_GIFT_CARD-cardList.size();
			for (int i = 0; i<count; i++) {
				View v = inflater.inflate(R.layout.empty_card_row, null);
				tl.addView(v);
			}
		}
	}
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
	}
    
    @Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
				
        switch (item.getItemId()) {
        case R.id.add_card:
        	// The scanner opens only when a network is connected or connecting; otherwise a long
        	// toast is shown and nothing is launched.
        	if (isNetworkAvailable()) {
	            Intent intent = new Intent(getActivity(), CaptureActivity.class);  
	            // The explicit CaptureActivity class is targeted, and the SCAN action and
	            // SCAN_MODE extra ask the ZXing scanner for QR codes only.
	            intent.setAction("com.google.zxing.client.android.SCAN");  
	            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
	            startActivityForResult(intent, MainActivity.SCAN_REQUEST_CODE);	
        	} else {
	            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_toast), Toast.LENGTH_LONG).show();
        	}
        	break;
        
        default: ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }  
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Duplicates are detected by comparing raw card data; a duplicate only shows a toast and is
		// never validated.
		if(requestCode == MainActivity.SCAN_REQUEST_CODE){  
			if(resultCode == Activity.RESULT_OK){  
				// SCAN_RESULT carries the decoded text, which is wrapped in an AppsCard; other
				// request codes and any non-OK result, such as a cancelled scan, are ignored.
				String cardData = data.getStringExtra("SCAN_RESULT");
				AppsCard scannedCard = new AppsCard(cardData);
				
				for (AppsCard card : cardList) {
					if (scannedCard.getCardData().contentEquals(card.getCardData())) {
			            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.gc_exist_toast), Toast.LENGTH_LONG).show();
						return;
					}
				}
				
				// Only a card not already in the list gets here; the previous validateCardTask
				// reference is replaced without being cancelled.
				validateCardTask = new ValidateCardTask();
				validateCardTask.execute(scannedCard);
			}  
		}
	}

	@Override
	public void onPrefsChanged() {
		updateList();
		if (!cardList.isEmpty()) {
			ATPush.getSharedClient().setDeviceTag("gc");
		} else {
			ATPush.getSharedClient().removeDeviceTag("gc");
		}
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // No active network returns false; a network that is still connecting counts as available.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
			
	/**
	 * For each card, queries data info with the card's raw data; on error code 0 with at least one
	 * account, the first account's balance and id are copied into the card. Any other error code
	 * or an AppsApiException leaves that card unchanged, and the loop goes on to the next card.
	 */
	private class LoadCardDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
	        for (AppsCard card : cardList) {
	            try {
	            	DataInfo result = AppsApi.getSharedClient().getDataInfo(card.getCardData());
	    			switch (result.getError()) {
	    			case 0:
	    				if (!result.getInfo().getAccounts().isEmpty()) {
	    					card.setAccountBalance(result.getInfo().getAccounts().get(0).getBalance());
	    					card.setAccountId(result.getInfo().getAccounts().get(0).getId());
	    				}
	    				break;
	    			}
				} catch (AppsApiException e) {
					e.printStackTrace();
				}
	        }

			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread once all cards are processed, saving the whole list including
			// any updated balances.
			UserPrefs.getShared().setCardList(cardList);
		}

	}
    
	/**
	 * A card is accepted only when the error code is 0 and the card prefix is "gc". Balance and id
	 * are copied only if an account exists, but an accepted card is appended even with no
	 * accounts. Any other code or prefix, or an API exception, returns false.
	 */
	private class ValidateCardTask extends AsyncTask<AppsCard, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected Boolean doInBackground(AppsCard... cards) {
        	boolean isVerified = false;
            try {
            	DataInfo result = AppsApi.getSharedClient().getDataInfo(cards[0].getCardData());
            	
	            switch (result.getError()) {
	            case 0:
	            	if (result.getCardPrefix().contentEquals("gc")) {
	                	isVerified = true;
						if (!result.getInfo().getAccounts().isEmpty()) {
							cards[0].setAccountBalance(result.getInfo().getAccounts().get(0).getBalance());
							cards[0].setAccountId(result.getInfo().getAccounts().get(0).getId());
						}
						cardList.add(cards[0]);
	            	}
	            	break;
	            
	            }
            } catch (AppsApiException e) {
            	e.printStackTrace();
            }
            return isVerified;
		}
		
		@Override
        protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
			if (result) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.gc_added_toast), Toast.LENGTH_LONG).show();
				// Saving the grown list is what persists the new card; the toast is shown just
				// before it.
				UserPrefs.getShared().setCardList(cardList);
			} else {
				// An API exception also yields false, so a false result is reported as an invalid
				// card only while a network is up, and as a connectivity problem otherwise.
				if (isNetworkAvailable()) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.gc_invalid_toast), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_toast), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
