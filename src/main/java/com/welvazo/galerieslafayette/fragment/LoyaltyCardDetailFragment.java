/*
 * Shows the stored loyalty card's point balance and transaction history, reusing the card detail
 * screen of CardDetailFragment. onCreate reads the card from UserPrefs, and onActivityCreated
 * fills the header text and image before calling reloadData. onCreateLoader supplies a
 * HistoryLoader for the card number, and results are handed to loadHistoryTable and
 * dataInfoReceived. dataInfoReceived writes the refreshed account id and points back into
 * UserPrefs. Deleting the card clears it from UserPrefs and then tells the host activity through
 * OnLoyaltyCardListener.
 */
package com.welvazo.galerieslafayette.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.UserPrefs;
import com.welvazo.galerieslafayette.util.Utility;
import com.welvazo.paymentapi.StatusCode;
import com.welvazo.paymentapi.loader.HistoryLoader;
import com.welvazo.paymentapi.model.DataInfo;
import com.welvazo.paymentapi.model.MetaTransaction;
import com.welvazo.paymentapi.model.RecentMetaTransactions;

public class LoyaltyCardDetailFragment extends CardDetailFragment
{

	OnLoyaltyCardListener mListener;
	
	public static LoyaltyCardDetailFragment newInstance()
	{
		LoyaltyCardDetailFragment f = new LoyaltyCardDetailFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A loyalty card must already be stored when this fragment is created, because the later
		// callbacks dereference card without a check; MenuListFragment opens this screen only when
		// getLoyaltyCard() is non-null.
		card = UserPrefs.getShared().getLoyaltyCard();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		setBalanceDescriptionText(getActivity().getResources().getString(R.string.text_point));
		setCardText(card.getCardNumber());
		setCardImage(R.drawable.fidelita_card);
		reloadData();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
			// The host activity must implement OnLoyaltyCardListener, otherwise attaching fails
			// with a ClassCastException that names the activity.
			mListener = (OnLoyaltyCardListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLoyaltyCardListener");
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Delete and refresh are consumed here and return true; every other item falls through to
		// the base class.
		boolean retValue = true;
		int itemId = item.getItemId();
		if(itemId == R.id.delete_card)
		{
			// The card is removed only when the confirmation dialog invokes this listener, and the
			// host is notified after the preference is cleared, so it already sees no stored card.
			showDeleteConfirmation(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UserPrefs.getShared().removeLoyaltyCard();
					if(mListener != null)
						mListener.onLoyaltyCardDeleted();
				}
			}); 
		}
		else if(itemId == R.id.refresh)
		{
			reloadData();
		}
		else
		{
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args)
	{
		// The META history type makes the loaded object a RecentMetaTransactions, which is the
		// cast loadHistoryTable relies on.
		return new HistoryLoader(getActivity(), card.getCardNumber(), HistoryLoader.HistoryType.META);
	}
	
	@Override
	protected void loadHistoryTable(Object data)
	{
		RecentMetaTransactions recentTransaction = (RecentMetaTransactions)data;
		// A null result, a null list or an empty list all end in emptyView; otherwise each
		// transaction is inflated into one transaction_row and appended to historyTable in list
		// order.
		if(recentTransaction == null || recentTransaction.getTransactions() == null || recentTransaction.getTransactions().isEmpty())
		{
			emptyView();
		}
		else
		{
			historyLayout.setVisibility(View.VISIBLE);
			for(int i =0; i<recentTransaction.getTransactions().size();i++)
			{
				MetaTransaction info = recentTransaction.getTransactions().get(i);
				View v = getActivity().getLayoutInflater().inflate(R.layout.transaction_row, null);
				TextView transactionAmount = (TextView)v.findViewById(R.id.transactionAmount);
				TextView transactionDate = (TextView) v.findViewById(R.id.transactionDate);
				ImageView icon = (ImageView) v.findViewById(R.id.imgTransactionType);
				// Amounts go through Utility.formatIDR, and every row gets the same sales icon
				// whatever the transaction was.
				transactionAmount.setText(Utility.formatIDR(info.getTrxAmount()));
				transactionDate.setText(Utility.formatDate(getActivity(), info.getTrxDateTime()));
				icon.setImageResource(R.drawable.icon_sales);
				historyTable.addView(v);
			}
		}
	}
	
	@Override
	public void dataInfoReceived(DataInfo result)
	{
		// There are three outcomes: a null result or a non-zero error shows the empty-points text;
		// error 0 with at least one account shows that account's points; a CARD_BLOCKED error also
		// shows a short toast.
		if(result == null)
		{
			balance.setText(getActivity().getResources().getString(R.string.text_lc_empty_points));
		}
		else if(result.getError()==0)
		{
			if(result == null || result.getInfo().getAccounts().isEmpty())
			{
				balance.setText(getActivity().getResources().getString(R.string.text_lc_empty_points));
			}
			else
			{
				// Only the first account is used, and the updated card is saved to UserPrefs
				// before display, so the stored balance matches what is shown.
				card.setAccountId(result.getInfo().getAccounts().get(0).getId());
				card.setPoints(result.getInfo().getAccounts().get(0).getPoint());
				UserPrefs.getShared().setLoyaltyCard(card);
				balance.setText(String.valueOf(card.getPoints()));
			}
		}
		else
		{
			balance.setText(getActivity().getResources().getString(R.string.text_lc_empty_points));
			if(result.getError() == StatusCode.CARD_BLOCKED)
			{
				Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.lc_blocked_toast), Toast.LENGTH_SHORT);  
				toast.show();
			}
		}
	}
	
	@Override
	protected void showQR()
	{
		try
		{
			// Any exception from generating the virtual card is only printed, so on failure
			// nothing is shown and the user gets no message.
			showVirtualCard(card.generateVirtualCard(null));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public interface OnLoyaltyCardListener
	{
		void onLoyaltyCardDeleted();
	}
}
