/*
 * Intro screen for linking a loyalty card. The button scans a QR code, and the scanned text is
 * passed to RegistrationActivity. When registration succeeds, the returned card data is stored in
 * UserPrefs as an AppsCard and the host activity is told through OnRegistrationSuccesful. Both
 * activity results come back through onActivityResult, one after the other, and are told apart by
 * request code. Scanning starts only when a network is connected or connecting; otherwise a toast
 * is shown.
 */
package com.welvazo.galerieslafayette.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvazo.galerieslafayette.MainActivity;
import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.RegistrationActivity;
import com.welvazo.galerieslafayette.UserPrefs;
import com.welvazo.paymentapi.model.AppsCard;
import com.google.zxing.client.android.CaptureActivity;

public class LoyaltyCardFragment extends Fragment
{
	OnRegistrationSuccesful mListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.loyalty_card_intro, null);        
		return v;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
			// The host activity must implement OnRegistrationSuccesful, otherwise attaching fails
			// with a ClassCastException that names the activity.
			mListener = (OnRegistrationSuccesful) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRegistrationSuccesful");
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		TextView t = (TextView)getView().findViewById(R.id.txtTitle);
		TextView link = (TextView)getView().findViewById(R.id.textLink);
		TextView title = (TextView)getView().findViewById(R.id.textTitle);
		TextView content = (TextView)getView().findViewById(R.id.textContent);
		// The font is loaded by file name from the app's assets, so that file must be present
		// under exactly this name.
		Typeface menuFont = Typeface.createFromAsset(getActivity().getAssets(), "AshbyGLBol.otf");
		t.setTypeface(menuFont);
		
		title.setTextColor(getActivity().getResources().getColor(R.color.bright_red_color));
		
		Button btnLinkCard = (Button)getView().findViewById(R.id.btnLinkCard);
		btnLinkCard.setTypeface(menuFont);
		btnLinkCard.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(isNetworkAvailable())
				{
					Intent intent = new Intent(getActivity(),CaptureActivity.class);
					// The action and the SCAN_MODE extra ask the zxing CaptureActivity for QR
					// codes only; the decoded text comes back in the "SCAN_RESULT" extra.
					intent.setAction("com.google.zxing.client.android.SCAN");
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					startActivityForResult(intent, MainActivity.SCAN_REQUEST_CODE);
				}
				else if(!isNetworkAvailable())
				{
					Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network_toast), Toast.LENGTH_SHORT);  
					toast.show();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK) 
		{
			// The scan result starts registration with the scanned text as "card_data", and the
			// registration result supplies its own "card_data" for the stored card; each request
			// code triggers only its own branch.
			if (requestCode == MainActivity.SCAN_REQUEST_CODE) 
			{
				String cardData = data.getStringExtra("SCAN_RESULT");
				Intent i = new Intent(getActivity(), RegistrationActivity.class);
				i.putExtra("card_data", cardData);
				startActivityForResult(i, MainActivity.REGISTRATION_REQUEST_CODE);
			}
			if(requestCode==MainActivity.REGISTRATION_REQUEST_CODE)
			{
				String cardData = data.getStringExtra("card_data");
				// The card is saved before the listener fires, so anything the host reads from
				// UserPrefs in its callback already finds the new card.
				UserPrefs.getShared().setLoyaltyCard(new AppsCard(cardData));
				mListener.onRegistrationSuccesful();
		  }
		}
   }
	
	private boolean isNetworkAvailable() 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A connecting network counts as available; no active network gives null and therefore
		// false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	public interface OnRegistrationSuccesful 
	{
		void onRegistrationSuccesful();
	}
	

}
