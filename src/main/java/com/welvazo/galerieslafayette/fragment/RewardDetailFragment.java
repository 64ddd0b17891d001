/*
 * Shows one reward message as HTML, with a QR code when the message carries QR data. The id from
 * the arguments becomes the request and cache key. On success the QR data is drawn as a bitmap
 * sized to the screen, PNG-encoded, Base64-embedded in an img tag and appended to the content by
 * processString; the finished page is kept in page.
 */
package com.welvazo.galerieslafayette.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.spice.request.GLRewardDetailRequest;
import com.welvazo.paymentapi.QrCode;
import com.welvazo.paymentapi.model.MessageDetail;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.ByteArrayOutputStream;

public class RewardDetailFragment extends BaseSpiceSherlockFragment<MessageDetail> {
	
	private String page;
	private WebView myWebView;
	private GLRewardDetailRequest rewardDetailRequest;
	
	/**
	 * Sets the "reward_id" argument that onCreate reads without a null check.
	 */
	public static RewardDetailFragment newInstance(String id) {
		RewardDetailFragment fragment = new RewardDetailFragment();
		
		Bundle bundle = new Bundle();
		
		bundle.putString("reward_id", id);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		
		rewardDetailRequest = new GLRewardDetailRequest(bundle.getString("reward_id"));
		setSpiceRequest(rewardDetailRequest);
		setContentCacheKey(bundle.getString("reward_id"));
		setObject(MessageDetail.class);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setLayout(R.layout.post_detail);
		
        View v = super.onCreateView(inflater, container, savedInstanceState);
        myWebView = (WebView) v.findViewById(R.id.webView1);
        return v;
    }
	
	/**
	 * PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT wraps its output
	 * into lines.
	 */
	public static String encodeTobase64(Bitmap image)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

		return imageEncoded;
	}

	@Override
	protected void doOnRequestSuccess(MessageDetail message) {
		progressIndicatorView.setVisibility(View.INVISIBLE);
		// Only the first successful, error-free result is rendered, since page is set afterwards.
		// getData() is dereferenced without a check, so an error-free message must carry data.
		if ((message != null) && (page == null) && (message.getError() == 0)) {
			// Stays empty when there is no QR data, so processString then appends nothing after
			// the content.
			String qrBase64 = "";
			if (message.getData().getQrData() != null) {
				WindowManager manager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);  

				Display display = manager.getDefaultDisplay();  
				int width = display.getWidth();  
				int height = display.getHeight();  
				// The code is sized to two thirds of the shorter screen side so it fits either
				// orientation; e.g. 720 x 1280 gives 720 * 4 = 2880, then / 6 = 480 pixels.
				// Multiplying before dividing keeps integer division from dropping more.
				int smallerDimension = width < height ? width : height;  
				smallerDimension = smallerDimension * 4/6;  

				qrBase64 = encodeTobase64(QrCode.encodeBarcode(getActivity(), message.getData().getQrData(), smallerDimension));
				// A data URI embeds the image in the page itself, so the WebView needs no file or
				// request to show it.
				qrBase64 = "<img src=\"data:image/png;base64," + qrBase64 + "\"/>";
			}
			
			page = processString(message.getTitle(), message.getData().getContentHtml(), qrBase64);
			myWebView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
		}
	}

	@Override
	protected void doOnRequestFailure(SpiceException exception) {
		// Only a missing network gets a reaction: the connection layout when nothing is shown yet,
		// otherwise a toast over the existing page.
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
