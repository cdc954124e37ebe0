/*
 * Shows a short Android toast with the given text, using the activity held in the field as its
 * context.
 */
package com.teltetec.common.util;

import android.app.Activity;
import android.widget.Toast;

public class DataValidationUtil {
    
    private Activity activity;
    
    private void sendToastMessage(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

}
