/*
 * Shows the card data from the "card_data" extra as a QR code in a WebView. The code is drawn at
 * two thirds of the screen's smaller side, compressed to PNG and embedded as a Base64 data URI in
 * an HTML page built inline, which loads its stylesheet and footer image from the app's assets.
 * Tapping the footer image calls back into Java through the "jsinterface" bridge, which adds an
 * alert dialog fragment.
 */
package com.welvazo.galerieslafayette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welvazo.galerieslafayette.model.AlertDialogFragment;
import com.welvazo.paymentapi.QrCode;

import java.io.ByteArrayOutputStream;

public class VirtualCardActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qrcode_dialog);

		getSupportActionBar().setHomeButtonEnabled(true);

        int width;
        int height;
		// Display.getSize exists from API 13 onward; older versions fall back to the deprecated
		// getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        Display display = this.getWindowManager().getDefaultDisplay();
	        Point size = new Point(); 
	        display.getSize(size);
	        width = size.x;
	        height = size.y;
		} else {
	        WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	        Display display = manager.getDefaultDisplay();
	        width = display.getWidth();
	        height = display.getHeight();
		}

		int smallerDimension = Math.min(width, height);
		// For a 1080x1920 screen the smaller side is 1080, and 1080*4/6 gives 720; multiplying
		// before dividing keeps integer precision.
		smallerDimension = smallerDimension * 4 / 6;

		
		String cardData = getIntent().getStringExtra("card_data");
	    String qrBase64 = encodeTobase64(QrCode.encodeBarcode(this, cardData, smallerDimension));
		// The prefix turns the Base64 text into a data URI that the img tag can load directly.
		qrBase64 = "data:image/png;base64," + qrBase64;

		WebView myWebView = (WebView)findViewById(R.id.qrCode);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes JSInterface to page scripts under the name jsinterface; from API 17 only methods
		// marked @JavascriptInterface can be called.
		myWebView.addJavascriptInterface(new JSInterface(this), "jsinterface");


		String title = "SHOW THIS CODE TO CASHIER";
		String data , align = "center";

		data = "<img src=\"" + qrBase64 + "\"/>";

		String page = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"content_detail.css\"/><script type=\"text/javascript\">";
		page += "function init() {jsinterface.showDialog(); }</script></head><body><div id=\"primary\"><div role=\"main\" id=\"content\"><article class=\"post-5026 post type-post status-publish format-standard hentry category-actualite category-beaute\" >";
		page += "<header style=\"text-align:" + align + ";\" class=\"entry-header\"><h1 class=\"entry-title\">" + title + "</h1></header><div class=\"entry-content\">";
		page += data;
		page += "</div>";
		page += "<footer style=\"text-align:" + align + ";\"><input type=\"image\" src=\"appsindologo_animasi5.gif\" id=\"showDialog\" onclick=\"javascript:return init();\" /></footer></article></div></div></body></html>";
		// The asset base URL makes the relative paths content_detail.css and the footer gif
		// resolve against the app's assets folder.
		myWebView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
	}
	
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

		return imageEncoded;
	}

	public class JSInterface {

		Context mContext;

		JSInterface(Context c) {
			mContext = c;

		}

		@JavascriptInterface
		public void showDialog() {
			Fragment alertDialog = AlertDialogFragment.newInstance( 1,
					VirtualCardActivity.this.getBaseContext().getResources().getString(R.string.seal_title),
					VirtualCardActivity.this.getBaseContext().getResources().getString(R.string.seal_msg), null);

			// commitAllowingStateLoss lets the dialog be added even after the activity saved its
			// state, but then the dialog is not restored on recreation.
			VirtualCardActivity.this.getSupportFragmentManager().beginTransaction()
					.add(alertDialog, "dialog").commitAllowingStateLoss();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
