// Stand-in for the form-validation library's callback: told the result and the failed fields in order.
package eu.inmite.android.lib.validations.form.callback;

import eu.inmite.android.lib.validations.form.ValidationFail;

import java.util.List;

public interface ValidationCallback {
	void validationComplete(boolean result, List<ValidationFail> fails);
}
