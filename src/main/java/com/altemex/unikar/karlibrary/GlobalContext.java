package com.altemex.unikar.karlibrary;

import android.content.Context;

/**
 * Holds the application Context for library code that has none at hand. The value is static, so
 * any instance reads what the Application set at start-up.
 */
public class GlobalContext {
    private static Context sContext;

    public void setContext(Context context) {
        sContext = context;
    }

    public Context getContext() {
        return sContext;
    }
}
