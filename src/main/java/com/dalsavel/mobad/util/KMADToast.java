package com.dalsavel.mobad.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The own ad SDK's short tips (a download started...).
 */
public class KMADToast {

    public static void setToastStrShort(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
