package com.zentetec.solution.facts;

/** The task screen of the City facts (category 2). */
public class CityActivity extends TaskActivity {
    @Override
    int getCategoryId() {
        return 2;
    }
}
