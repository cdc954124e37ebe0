// Stand-in for the form-validation library: one failed field, the view it holds and the message to show.
package eu.inmite.android.lib.validations.form;

import android.widget.TextView;

public class ValidationFail {

	public final TextView view;
	public final int messageId;

	public ValidationFail(TextView view, int messageId) {
		this.view = view;
		this.messageId = messageId;
	}
}
