package com.zentetec.solution.facts;

/** The task screen of the Celebrities facts (category 3). */
public class CelebritiesActivity extends TaskActivity {
    @Override
    int getCategoryId() {
        return 3;
    }
}
