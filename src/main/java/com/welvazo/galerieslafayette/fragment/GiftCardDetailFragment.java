/*
 * Shows the detail screen for one stored gift card, chosen by a position passed in the arguments
 * Bundle and read from the shared UserPrefs card list. onActivityCreated fills the inherited
 * header and calls reloadData. A HistoryLoader built from the card's account id supplies the data
 * that loadHistoryTable turns into one row per transaction. dataInfoReceived writes a fresh
 * balance back into the same list slot and saves the whole list. The delete item removes that slot
 * and closes the activity, and showQR asks for a four-digit code before generating a virtual card,
 * so the stored position must still match the card's place in the list.
 */
package com.welvazo.galerieslafayette.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.UserPrefs;
import com.welvazo.paymentapi.model.AppsCard;
import com.welvazo.galerieslafayette.util.Utility;
import com.welvazo.paymentapi.loader.HistoryLoader;
import com.welvazo.paymentapi.model.Accounts;
import com.welvazo.paymentapi.model.DataInfo;
import com.welvazo.paymentapi.model.RecentTransactions;
import com.welvazo.paymentapi.model.SimpleTransaction;

import java.util.LinkedList;

public class GiftCardDetailFragment extends CardDetailFragment {
	/**
	 * Position of this card in the UserPrefs card list, set once in onCreate; it is the lookup
	 * slot in showQR and the write-back slot in dataInfoReceived.
	 */
	private int cardIndex; 
	
	/**
	 * The index is stored under "card_index" in the arguments Bundle rather than a field, so
	 * onCreate can read it back after the system re-creates the fragment.
	 */
	public static GiftCardDetailFragment newInstance(int index) {
		GiftCardDetailFragment f = new GiftCardDetailFragment();
		
		Bundle args = new Bundle();
		args.putInt("card_index", index);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The card is read again from the shared list on each creation; an index outside the list
		// makes LinkedList.get throw IndexOutOfBoundsException.
		cardIndex = getArguments().getInt("card_index");
		card = UserPrefs.getShared().getCardList().get(cardIndex);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBalanceDescriptionText(getActivity().getResources().getString(R.string.text_gc_balance));
		setCardText(card.getCardNumber());
		setCardImage(R.drawable.gift_card);
		reloadData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
		switch (item.getItemId()) {
		case R.id.delete_card:
			showDeleteConfirmation(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The index is read from the arguments again at click time; it equals
					// cardIndex, since both come from the same "card_index" entry.
					int index = getArguments().getInt("card_index");
					UserPrefs.getShared().removeGiftCard(index);		//confirm deleted
					// Finishing the host activity keeps the screen from staying on a slot that no
					// longer holds this card, as later cards shift down by one after removal.
					getActivity().finish();
				}
			});
			break;
			
		case R.id.refresh:
			reloadData();
			break;
			
		// Any other item goes to the superclass, and its return value is passed back unchanged.
		default: ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The id and args are ignored, so every loader is a HISTORY-type HistoryLoader for this
		// card's account id, turned into a String.
		return new HistoryLoader(getActivity(), String.valueOf(card.getAccountId()), HistoryLoader.HistoryType.HISTORY);
	}
	
	/**
	 * A null result, a null transaction list or an empty list all fall through to emptyView;
	 * otherwise historyLayout is shown and one transaction_row is appended to historyTable per
	 * transaction, in list order.
	 */
	protected void loadHistoryTable(Object data) {
		RecentTransactions recentTransactions = (RecentTransactions) data;
		
		if (recentTransactions != null && recentTransactions.getTransactions()!=null && !recentTransactions.getTransactions().isEmpty()) {
			historyLayout.setVisibility(View.VISIBLE);
			for(int i = 0; i<recentTransactions.getTransactions().size(); i++) {
				SimpleTransaction info = recentTransactions.getTransactions().get(i);
				View v = getActivity().getLayoutInflater().inflate(R.layout.transaction_row, null);
				TextView transactionAmount = (TextView) v.findViewById(R.id.transactionAmount);
				TextView transactionDate = (TextView) v.findViewById(R.id.transactionDate);
				ImageView icon = (ImageView) v.findViewById(R.id.imgTransactionType);
				
				transactionAmount.setText(Utility.formatIDR(info.getAmount()));
		        transactionDate.setText(Utility.formatDate(getActivity(), info.getTimestamp()));
		        // The icon is picked by exact, case-sensitive type string: "topup" and
		        // "activation" share the top-up icon, "void" gets its own, and any other type gets
		        // the sales icon.
		        if (info.getType().contentEquals("topup")||info.getType().contentEquals("activation")) {
		        	icon.setImageResource(R.drawable.icon_topup);
		        } else if (info.getType().contentEquals("void")) {
		        	icon.setImageResource(R.drawable.icon_void);
		        } else {
		        	icon.setImageResource(R.drawable.icon_sales);
		        }
		        
		        historyTable.addView(v);
			}
		} else {
			emptyView();
		}
		
	}
	
	/**
	 * The field accepts digits only, and the LengthFilter caps it at four characters, so the
	 * length check under Ok only rejects shorter entries. For example, "123" opens showError,
	 * while "1234" generates a virtual card from the card re-read at cardIndex. Any exception is
	 * printed, and the dialog closes showing nothing.
	 */
	protected void showQR() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getActivity().getResources().getString(R.string.text_ccv_required_title));
		alert.setMessage(getActivity().getResources().getString(R.string.text_ccv_required_msg));

		// Set an EditText view to get user input 
		final EditText input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter maxLengthFilter = new InputFilter.LengthFilter(4);
		input.setFilters(new InputFilter[]{maxLengthFilter});
		alert.setView(input);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			try {
				String userInput = input.getText().toString();
				if (userInput.length() == 4) {
					String cardData = UserPrefs.getShared().getCardList().get(cardIndex).generateVirtualCard(userInput);
					showVirtualCard(cardData);
				}
				else {
					showError();
				}
			} catch (Exception e) {
			    e.printStackTrace();
			}
		  }
		});
	
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		    
			}
		});
			
		alert.show();
	}
	
	/**
	 * The Ok listener does nothing, so pressing it only dismisses the dialog.
	 */
	private void showError() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getActivity().getResources().getString(R.string.text_ccv_invalid_title));
		alert.setMessage(getActivity().getResources().getString(R.string.text_ccv_invalid_msg));
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		    
			}
		});
			
		alert.show();
	}
	
	/**
	 * The balance is updated only for a non-null result with error code 0 and at least one
	 * account, and only the first account's balance is used. The updated card replaces its slot
	 * and the whole list is saved. Every other case shows the empty-balance text and leaves the
	 * stored balance as it was.
	 */
	@Override
	protected void dataInfoReceived(DataInfo result) {
		if (result != null && result.getError() == 0 && !result.getInfo().getAccounts().isEmpty()) {
			card.setAccountBalance(result.getInfo().getAccounts().get(0).getBalance());
			balance.setText(Utility.formatIDR(card.getAccountBalance()));
			LinkedList<AppsCard> cardList = UserPrefs.getShared().getCardList();
			cardList.set(cardIndex, card);
			UserPrefs.getShared().setCardList(cardList);
		} else {
			balance.setText(getActivity().getResources().getString(R.string.text_gc_empty_balance));
		}
	}
}
