/*
 * Reads the server base URL from the string resource domain_url.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

public class clsVariables {

    public static String DomailUrl(Context context) {
        return context.getString(R.string.domain_url);
    }
}
