/*
 * Starts the app on the play screen and gives that screen a way to show the no-connection dialog
 * and short toasts. onCreate adds FragmentStream only on a fresh start.
 */
package com.oblario.myradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Toast;

import com.oblario.myradio.fragment.FragmentStream;

/**
 * Launcher activity: holds the play screen (FragmentStream) and shows its dialogs and toasts.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the saved state, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new FragmentStream(), FragmentStream.TAG).commit();
		}
	}

	/** Shows the dialog with this id; 1 is the no-connection dialog. */
	public void showDialogFragment(int idDialog) {
		if (idDialog == 1) {
			// The tag DIALOG_1 is what the tests look up; any other id shows nothing.
			new NoConnectionDialog().show(getFragmentManager(), "DIALOG_" + idDialog);
		}
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resolves the string resource, then shows it like a plain message.
	 */
	public void showToast(int idMessage) {
		showToast(getString(idMessage));
	}

	/**
	 * Static, so the framework can rebuild it after recreation; OK only dismisses it.
	 */
	public static class NoConnectionDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity()).setTitle(R.string.title_no_connection)
					.setMessage(R.string.info_no_connection).setPositiveButton(android.R.string.ok, null).create();
		}
	}
}
