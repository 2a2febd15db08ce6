/*
 * Holds process-wide static state: the application context, set once in onCreate, plus Supplier_id
 * and WX_Pay_Way, which other code assigns.
 */
package com.fenrimex.team.fathermarket.base;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    public static Context context;
    public static String Supplier_id;
    public static int WX_Pay_Way;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
