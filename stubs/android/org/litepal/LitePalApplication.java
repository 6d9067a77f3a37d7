// Stand-in for LitePal (an ORM; not served here): the application base class that DataSupport opens its database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for LitePal (not served here): the application base class. It keeps the application
 * as the context that DataSupport opens its database with.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
