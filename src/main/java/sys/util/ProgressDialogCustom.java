/*
 * Plain ProgressDialog subclass adding nothing beyond the base constructor.
 */
package sys.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogCustom extends ProgressDialog {
	public ProgressDialogCustom(Context context) {
		super(context);
	}
}
