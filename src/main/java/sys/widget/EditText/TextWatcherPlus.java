/*
 * Upper-cases an Editable after each change, in the pt-BR locale.
 */
package sys.widget.EditText;

import android.text.Editable;
import android.text.TextWatcher;

import sys.util.Const;

/** Turns what is typed to upper case (pt-BR). */
public class TextWatcherPlus implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String upper = s.toString().toUpperCase(Const.LBR);
		// Replacing the text calls afterTextChanged again; this check ends that second pass
		// instead of recursing forever.
		if (!upper.equals(s.toString()))
			s.replace(0, s.length(), upper);
	}
}
