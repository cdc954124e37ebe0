// Stand-in for the form-validation library's FormValidator: checks the annotated TextView fields of a target
// (private ones included) against their text, each field's rules in their order, and reports the first
// failure of each field to the callback.
package eu.inmite.android.lib.validations.form;

import android.widget.TextView;

import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.callback.ValidationCallback;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FormValidator {

	/**
	 * @return true only if every annotated field passed
	 */
	public static boolean validate(Object target, ValidationCallback callback) {
		List<ValidationFail> fails = new ArrayList<ValidationFail>();
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				List<Annotation> rules = new ArrayList<Annotation>();
				for (Annotation a : field.getAnnotations()) {
					if (order(a) != null) {
						rules.add(a);
					}
				}
				if (rules.isEmpty()) {
					continue;
				}
				Object view;
				try {
					field.setAccessible(true);
					view = field.get(target);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (!(view instanceof TextView)) {
					continue;
				}
				Collections.sort(rules, new Comparator<Annotation>() {
					@Override
					public int compare(Annotation a, Annotation b) {
						return order(a) - order(b);
					}
				});
				String text = ((TextView) view).getText().toString();
				for (Annotation rule : rules) {
					int messageId = check(rule, text);
					if (messageId != 0) {
						fails.add(new ValidationFail((TextView) view, messageId));
						break;
					}
				}
			}
		}
		boolean result = fails.isEmpty();
		callback.validationComplete(result, fails);
		return result;
	}

	private static Integer order(Annotation a) {
		if (a instanceof NotEmpty) {
			return ((NotEmpty) a).order();
		} else if (a instanceof MaxLength) {
			return ((MaxLength) a).order();
		} else if (a instanceof MinLength) {
			return ((MinLength) a).order();
		} else if (a instanceof RegExp) {
			return ((RegExp) a).order();
		}
		return null;
	}

	/**
	 * @return the rule's messageId if text fails it, else 0
	 */
	private static int check(Annotation a, String text) {
		if (a instanceof NotEmpty) {
			return text.trim().length() == 0 ? ((NotEmpty) a).messageId() : 0;
		} else if (a instanceof MaxLength) {
			return text.length() > ((MaxLength) a).value() ? ((MaxLength) a).messageId() : 0;
		} else if (a instanceof MinLength) {
			return text.length() < ((MinLength) a).value() ? ((MinLength) a).messageId() : 0;
		} else {
			return text.matches(((RegExp) a).value()) ? 0 : ((RegExp) a).messageId();
		}
	}
}
