// Stand-in for the form-validation library's SimpleErrorPopupCallback: shows each failed field's message as
// the field's error and, if focusFirst, focuses the first failed field.
package eu.inmite.android.lib.validations.form.callback;

import android.content.Context;

import eu.inmite.android.lib.validations.form.ValidationFail;

import java.util.List;

public class SimpleErrorPopupCallback implements ValidationCallback {

	private final Context context;
	private final boolean focusFirst;

	public SimpleErrorPopupCallback(Context context, boolean focusFirst) {
		this.context = context;
		this.focusFirst = focusFirst;
	}

	@Override
	public void validationComplete(boolean result, List<ValidationFail> fails) {
		for (int i = 0; i < fails.size(); i++) {
			ValidationFail fail = fails.get(i);
			fail.view.setError(context.getString(fail.messageId));
			if (focusFirst && i == 0) {
				fail.view.requestFocus();
			}
		}
	}
}
