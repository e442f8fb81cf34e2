/*
 * Feeds a list of categories into a list view, one row per category showing its name and record
 * count in the supplied fonts. getView inflates a row only when no recycled view is offered, keeps
 * the row's child views in a Holder stored as the view's tag, and then calls setData to fill the
 * row and wire its click handlers. A tap on either the name or the row stores the position in
 * MainActivity.categorySelect. It then replaces the main frame with a FactsFragment built from the
 * same screen size and fonts plus the tapped category's id and name.
 */
package com.zentetec.solution.facts.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.fragment.FactsFragment;
import com.zentetec.solution.facts.model.Category;

import java.util.ArrayList;

public class Adapter_Category extends BaseAdapter {
    Context context;
    int screenWidth, screenHeight;
    ArrayList<Category> categories;
    Typeface typefaceTitle, typefaceName, typefaceCount, typefaceExtra;
    FragmentManager fragmentManager;
    // Begun afresh by each click, since a transaction can be committed once.
    FragmentTransaction fragmentTransaction;

    /**
     * The category and detail fonts are kept as the name and count fonts, and are passed on in
     * that order to FactsFragment together with the title and extra fonts.
     */
    public Adapter_Category(Context context, int screenWidth, int screenHeight, ArrayList<Category> categories, Typeface typefaceTitle, Typeface typefaceCategory, Typeface typefaceDetail, Typeface typefaceExtra, FragmentManager fragmentManager) {
        this.context = context;
        this.categories = categories;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.typefaceTitle = typefaceTitle;
        this.typefaceName = typefaceCategory;
        this.typefaceCount = typefaceDetail;
        this.typefaceExtra = typefaceExtra;
        this.fragmentManager = fragmentManager;
    }

    public static class Holder {
        LinearLayout layout;
        TextView nameView, countView;
    }

    /**
     * Finds the row's child views and applies their fonts once per inflated row, so recycled rows
     * skip these lookups.
     */
    private void setview(Holder holder, View view) {
        holder.layout = view.findViewById(R.id.linear);
        holder.nameView = view.findViewById(R.id.txtCategoryName);
        holder.nameView.setTypeface(typefaceName);
        holder.countView = view.findViewById(R.id.txtCategoryNumRecords);
        holder.countView.setTypeface(typefaceCount);

    }

    private void setData(Holder holder, final Category category, final int position) {
        holder.nameView.setText(category.getCategoryName());
        // The concatenation gives setText a String whatever type the count has; an int passed
        // directly would be read as a string resource id.
        holder.countView.setText(category.getCategoryNumOfRecords() + "");

        // Giving the name text its own listener makes it clickable, so it takes taps over its own
        // area; that is why it repeats the row's action below.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the tapped row's index in a static field on MainActivity, for example 2
                // for the third category.
                MainActivity.categorySelect = position;
                int catId = category.getCategoryId();
                String catName = category.getCategoryName();
                // Each tap begins a fresh transaction, and the slide animations are set before
                // replace so they apply to it. The new fragment goes into main_frame under the tag
                // "FactsFragment".
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.main_frame, FactsFragment.newInstance(context, context.getResources(), screenWidth, screenHeight, typefaceTitle, typefaceName, typefaceCount, typefaceExtra, catId, catName), "FactsFragment");
                fragmentTransaction.commit();
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.categorySelect = position;
                int catId = category.getCategoryId();
                String catName = category.getCategoryName();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.main_frame, FactsFragment.newInstance(context, context.getResources(), screenWidth, screenHeight, typefaceTitle, typefaceName, typefaceCount, typefaceExtra, catId, catName), "FactsFragment");
                fragmentTransaction.commit();
            }
        });

    }


    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The new Holder is filled only for a freshly inflated row; for a recycled view it is
        // replaced by the one saved in the tag.
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.row_category, null);
            setview(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Category category = (Category) getItem(i);
        setData(holder, category, i);
        return view;
    }
}
