package com.zentetec.solution.facts;

/** The task screen of the Animals facts (category 6). */
public class AnimalsActivity extends TaskActivity {
    @Override
    int getCategoryId() {
        return 6;
    }
}
