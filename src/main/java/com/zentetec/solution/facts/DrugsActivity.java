package com.zentetec.solution.facts;

/** The task screen of the Drugs facts (category 4). */
public class DrugsActivity extends TaskActivity {
    @Override
    int getCategoryId() {
        return 4;
    }
}
