/*
 * Abstract screen for one payment card that shows its balance and transaction history. After the
 * activity is created, reloadData runs two loads in parallel. GetDataInfoTask fetches balance data
 * off the main thread and passes it to dataInfoReceived. Loader 0 supplies history data, which is
 * cleared and redrawn through loadHistoryTable. Subclasses must set card before onActivityCreated
 * and provide the loader, the QR display and the history rows. Helpers cover the balance label,
 * card number, virtual card screen, delete confirmation and an empty-history row.
 */
package com.welvazo.galerieslafayette.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.VirtualCardActivity;
import com.welvazo.paymentapi.model.AppsCard;
import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;
import com.welvazo.paymentapi.model.DataInfo;

public abstract class CardDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Object> {
	protected TableLayout historyTable;
	protected View historyLayout;
	private TextView historyTitle;
	private TextView cardNo;
	protected TextView balance;
	protected ProgressBar balanceProgress;
	private Button btnShowQR;

	/**
	 * Card shown by this screen; the balance task and setCardText both read it, so a subclass must
	 * set it before reloadData runs.
	 */
	protected AppsCard card;
	private ImageView cardImage;
	private Typeface boldCondensed;
	private GetDataInfoTask loadCardDataTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu below would not be called and the card menu would not
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.card_detail, null);
		historyLayout = v.findViewById(R.id.history);
		historyTable = (TableLayout) v.findViewById(R.id.cards);
		historyTitle = (TextView) v.findViewById(R.id.txtTitle2);
		cardNo = (TextView) v.findViewById(R.id.txtCardNo);
		balance = (TextView) v.findViewById(R.id.txtBalance);
		balanceProgress = (ProgressBar) v.findViewById(R.id.progressBar2);
		boldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-BoldCondensed.ttf");

		btnShowQR = (Button) v.findViewById(R.id.imageButton1);
		btnShowQR.setTypeface(boldCondensed);
		cardImage = (ImageView) v.findViewById(R.id.imageCard);

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.detail_card_menu, menu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Typeface menuFont = Typeface.createFromAsset(getActivity().getAssets(), "AshbyGLBol.otf");
		cardNo.setTypeface(menuFont);
		historyTitle.setTypeface(menuFont);

		// Exceptions from the subclass's showQR are caught and printed so a failure does not crash
		// the click handler.
		btnShowQR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showQR();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Started here and not in onCreateView because getLoaderManager and the fonts need the
		// attached activity.
		reloadData();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling means onPostExecute is skipped, so the task does not touch views after the
		// fragment stops.
		if (loadCardDataTask != null)
			loadCardDataTask.cancel(true);
	}

	protected class GetDataInfoTask extends AsyncTask<AppsCard, Void, DataInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// INVISIBLE keeps the balance's space in the layout while the spinner sits over it, so
			// the screen does not shift.
			balance.setVisibility(View.INVISIBLE);
			balanceProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected DataInfo doInBackground(AppsCard... params) {
			DataInfo dataInfo;
			try {
				// Runs on a background thread; the network call must not run on the main thread.
				dataInfo = AppsApi.getSharedClient().getDataInfo(params[0].getCardData());
			} catch (AppsApiException e) {
				e.printStackTrace();
				// On failure null is passed on, so dataInfoReceived implementations must accept
				// null.
				dataInfo = null;
			}
			return dataInfo;
		}

		@Override
		protected void onPostExecute(DataInfo result) {
			super.onPostExecute(result);
			balance.setVisibility(View.VISIBLE);
			balanceProgress.setVisibility(View.INVISIBLE);
			dataInfoReceived(result);
		}
	}

	protected void setCardImage(int resId) {
		cardImage.setImageResource(resId);
	}

	protected abstract void showQR();

	protected abstract void loadHistoryTable(Object data);

	protected void reloadData() {
		// Cancels any earlier task so an older, slower response cannot overwrite the newer one.
		if (loadCardDataTask != null)
			loadCardDataTask.cancel(true);
		loadCardDataTask = new GetDataInfoTask();
		loadCardDataTask.execute(card);
		// restartLoader, unlike initLoader, discards a previous loader's data so history is
		// fetched again on each reload.
		getLoaderManager().restartLoader(0, null, this);
	}

	protected abstract void dataInfoReceived(DataInfo dataInfo);

	protected void setBalanceDescriptionText(String desc) {
		((TextView) getView().findViewById(R.id.txtBalanceDescription)).setText(desc.toUpperCase());
		((TextView) getView().findViewById(R.id.txtBalanceDescription)).setTypeface(boldCondensed);
	}

	protected void setCardText(String cardNumber) {
		// The label joins R.string.text_card_id, a space and card.getCardNumber(), so card must be
		// non-null here.
		cardNo.setText(getActivity().getResources().getString(R.string.text_card_id) + " " + card.getCardNumber());
	}

	protected void showVirtualCard(String pbData) {
		Intent i = new Intent(getActivity(), VirtualCardActivity.class);
		// VirtualCardActivity reads the data from the "card_data" extra.
		i.putExtra("card_data", pbData);
		startActivity(i);
	}

	protected void showDeleteConfirmation(DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getActivity().getResources().getString(R.string.text_delete_confirm_title));
		alert.setMessage(getActivity().getResources().getString(R.string.text_delete_confirm_msg));
		// The Ok button runs the caller's listener; Cancel only dismisses the dialog.
		alert.setPositiveButton("Ok", listener);
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		alert.show();
	}

	protected void setHistoryTable(Object data) {
		// Clears old rows before the subclass adds new ones, so reloads do not stack duplicate
		// history.
		historyTable.removeAllViews();
		loadHistoryTable(data);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		setHistoryTable(data);
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
		// On reset the subclass receives null and must draw no rows for it.
		setHistoryTable(null);
	}


	/**
	 * With a network the history area stays visible and shows a single "no transactions" row.
	 * Without one, the whole area is hidden and a toast is shown.
	 */
	public void emptyView() {
		if (isNetworkAvailable()) {
			historyLayout.setVisibility(View.VISIBLE);
			View v = this.getActivity().getLayoutInflater().inflate(R.layout.empty_trx, null);
			historyTable.addView(v);
		} else {
			historyLayout.setVisibility(View.GONE);
			Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_toast), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both checks are needed.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
}
