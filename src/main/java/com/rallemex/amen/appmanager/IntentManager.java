/*
 * Builds an explicit Intent for the given component class from the given context.
 */
package com.rallemex.amen.appmanager;

import android.content.Context;
import android.content.Intent;

public class IntentManager {

    public static Intent createIntent(Context context, Class<?> clazz) {
        return new Intent(context, clazz);
    }
}
