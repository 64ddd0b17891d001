// Stand-in for the camera barcode scanner (ZXing's CaptureActivity): the person types the
// code's text, OK returns it as the "SCAN_RESULT" extra with RESULT_OK (an empty field returns
// nothing, as a scanner keeps scanning until it reads a code), Cancel returns RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		final EditText text = new EditText(this);
		text.setHint("Code text");
		layout.addView(text);

		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (text.length() == 0)
					return;
				Intent result = new Intent();
				// Only SCAN_RESULT is returned; ZXing's scanner also adds extras such as
				// SCAN_RESULT_FORMAT.
				result.putExtra("SCAN_RESULT", text.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});
		layout.addView(ok);

		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(cancel);

		setContentView(layout);
	}
}
