package com.zentetec.solution.facts;

import android.app.Application;

/**
 * Keeps which screen's back button is active. CategoryFragment and FactsFragment set it when their
 * view is built; MainActivity reads backButton to decide what back does.
 */
public class GlobalApplication extends Application {

    public static final int categoryFragment = 1;
    public static final int factsFragment = 2;

    public static int backButton = categoryFragment;

    public static void setBackButton(int screen) {
        backButton = screen;
    }
}
