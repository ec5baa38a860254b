/*
 * Validator that can also describe its latest failure in localized text.
 */
package com.zaldedor.configlib.metadata.validation;

import android.content.Context;

public interface UiValidator extends Validator {

	public String getMessage(Context context);

}
