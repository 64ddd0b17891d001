/*
 * Keeps the title and message in the fragment's arguments and the caller as its target fragment,
 * so both come back when the system re-creates the dialog. onCreateDialog rebuilds the dialog from
 * them each time.
 */
package com.welvazo.galerieslafayette.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

/**
 * A title and a message with an OK button. When a target fragment is given, OK reports
 * RESULT_OK to its onActivityResult under the request code.
 */
public class AlertDialogFragment extends DialogFragment {

	public static AlertDialogFragment newInstance(int requestCode, String title, String message,
			Fragment target) {
		AlertDialogFragment frag = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		frag.setArguments(args);
		// A null target is allowed; the OK button then only closes the dialog.
		frag.setTargetFragment(target, requestCode);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (getTargetFragment() != null) {
							// The data intent is always null, so the target tells dialogs apart
							// only by the request code.
							getTargetFragment().onActivityResult(getTargetRequestCode(),
									Activity.RESULT_OK, null);
						}
					}
				}).create();
	}
}
