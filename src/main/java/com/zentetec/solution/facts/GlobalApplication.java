package com.zentetec.solution.facts;

import android.app.Application;
import android.content.Context;

/**
 * Keeps which screen's back button is active. CategoryFragment and FactsFragment set it when their
 * view is built; MainActivity reads backButton to decide what back does. It also keeps the
 * application's context for code that runs without MainActivity.
 */
public class GlobalApplication extends Application {

    public static final int categoryFragment = 1;
    public static final int factsFragment = 2;

    public static int backButton = categoryFragment;

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static void setBackButton(int screen) {
        backButton = screen;
    }
}
