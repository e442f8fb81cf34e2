/*
 * Supplies the favourites list by reusing the facts adapter unchanged. No member is overridden, so
 * row inflation, binding and the row actions all come from Adapter_Facts.
 */
package com.zentetec.solution.facts.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.zentetec.solution.facts.model.Facts;

import java.util.ArrayList;

/**
 * The favourite facts list. Rows look and act like Adapter_Facts rows (share, copy, favourite).
 */
public class Adapter_Favourite extends Adapter_Facts {

    /**
     * Passes every argument through in the same order.
     */
    public Adapter_Favourite(Context context, int screenWidth, int screenHeight, ArrayList<Facts> facts, Typeface typefaceBold, Typeface typefaceContent, Typeface typefaceLight, Typeface typefaceSmall) {
        super(context, screenWidth, screenHeight, facts, typefaceBold, typefaceContent, typefaceLight, typefaceSmall);
    }
}
