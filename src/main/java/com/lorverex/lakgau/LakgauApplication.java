/*
 * Application subclass whose onCreate only delegates to the superclass.
 */
package com.lorverex.lakgau;

import android.app.Application;

public class LakgauApplication extends Application {

	@Override
    public void onCreate() {
        super.onCreate();
    }
}
