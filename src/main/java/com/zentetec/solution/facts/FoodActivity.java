package com.zentetec.solution.facts;

/** The task screen of the Food facts (category 5). */
public class FoodActivity extends TaskActivity {
    @Override
    int getCategoryId() {
        return 5;
    }
}
