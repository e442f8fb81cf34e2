package com.zentetec.solution.facts;

/** The task screen of the Computer facts (category 1). */
public class ComputerActivity extends TaskActivity {
    @Override
    int getCategoryId() {
        return 1;
    }
}
