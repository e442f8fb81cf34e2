/*
 * Binds facts to rows that show the fact text and three actions: share, copy and toggle favourite.
 * The constructor derives spacing sizes from the screen dimensions. getView inflates or recycles a
 * row with its Holder, and setData sets the text, tints the star by the fact's favourite flag and
 * wires the three click handlers. The favourite handler opens the database through setDatabase,
 * writes the new state, then updates the Facts object in the list and redraws. The adapter keeps
 * the caller's list reference, so changes to favourite flags show up in that list too.
 */
package com.zentetec.solution.facts.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.database.DbHelper;
import com.zentetec.solution.facts.model.Facts;

import java.util.ArrayList;

public class Adapter_Facts extends BaseAdapter {
    Context context;
    DbHelper dbHelper;
    ArrayList<Facts> facts;
    int screenWidth, screenHeight, tinyGapH, smallPaddingW, smallGapH, mediumGapH, mediumPaddingW, largeGapH, largePaddingW, xlGapH, xxlGapH, indentW, oneThirdWidth;
    Typeface typefaceBold, typefaceContent, typefaceLight, typefaceSmall;

    public Adapter_Facts(Context context, int screenWidth, int screenHeight, ArrayList<Facts> facts, Typeface typefaceBold, Typeface typefaceContent, Typeface typefaceLight, Typeface typefaceSmall) {
        this.context = context;
        this.facts = facts;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.typefaceBold = typefaceBold;
        this.typefaceContent = typefaceContent;
        this.typefaceLight = typefaceLight;
        this.typefaceSmall = typefaceSmall;
        calculatePadding();
    }

    /**
     * oneThirdWidth uses integer division, for example 1080 / 3 = 360. The rest are truncated
     * screen percentages, for example mediumPaddingW = (int) 16.875 = 16 on a 1080-wide screen.
     */
    private void calculatePadding() {
        this.oneThirdWidth = screenWidth / 3;
        this.smallPaddingW = (int) ((screenWidth * 0.3125) / 100);
        this.tinyGapH = (int) ((screenHeight * 0.2083) / 100);
        this.smallGapH = (int) ((screenHeight * 0.625) / 100);
        this.mediumGapH = (int) ((screenHeight * 0.8333) / 100);
        this.mediumPaddingW = (int) ((screenWidth * 1.5625) / 100);
        this.largeGapH = (int) ((screenHeight * 1.042) / 100);
        this.xlGapH = (int) ((screenHeight * 1.6667) / 100);
        this.largePaddingW = (int) ((screenWidth * 3.125) / 100);
        this.xxlGapH = (int) ((screenHeight * 2.083) / 100);
        this.indentW = (screenWidth * 15) / 100;
    }

    public static class Holder {
        LinearLayout shareLayout, copyLayout, favouriteLayout;
        TextView contentView;
        AppCompatImageView shareImage, copyImage, favouriteImage;
    }

    private void setview(Holder holder, View view) {
        holder.contentView = view.findViewById(R.id.txtFacts);
        holder.contentView.setTypeface(typefaceContent);

        holder.shareLayout = view.findViewById(R.id.linearShare);
        holder.shareImage = view.findViewById(R.id.imgShare);
        // Any earlier filter is cleared first; SRC_ATOP then paints the icon's opaque pixels black
        // while keeping its shape.
        holder.shareImage.setColorFilter(null);
        holder.shareImage.setColorFilter(context.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

        holder.copyLayout = view.findViewById(R.id.linearCopy);
        holder.copyImage = view.findViewById(R.id.imgCopy);
        holder.copyImage.setColorFilter(null);
        holder.copyImage.setColorFilter(context.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

        holder.favouriteLayout = view.findViewById(R.id.linearFavourite);
        holder.favouriteImage = view.findViewById(R.id.imgFavourite);
        holder.favouriteImage.setColorFilter(null);
        holder.favouriteImage.setColorFilter(context.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * The parameter named facts shadows the list field of the same name, so the listeners reach
     * the list as Adapter_Facts.this.facts. All three parameters are final so the anonymous
     * listeners can capture them.
     */
    private void setData(final Holder holder, final Facts facts, final int position) {
        holder.contentView.setText(facts.getFactsContent());

        // The star color is set on every bind because rows are recycled. A flag of 1 paints it
        // yellow and any other value black; without this, a reused row could keep the previous
        // fact's color.
        if (facts.getIsFavourite() == 1) {
            holder.favouriteImage.setColorFilter(null);
            holder.favouriteImage.setColorFilter(context.getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.favouriteImage.setColorFilter(null);
            holder.favouriteImage.setColorFilter(context.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        }

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = facts.getFactsContent();
                // Sends the text as a plain-text ACTION_SEND with a fixed subject, wrapped in a
                // chooser titled by the share_using string so the user always picks the target
                // app.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Facts");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_using)));
            }
        });

        holder.copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the fact text on the system clipboard and confirms with a short toast.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(facts.getFactsContent());
                Toast.makeText(context, context.getResources().getString(R.string.txtCopyStatus), Toast.LENGTH_SHORT).show();
            }
        });


        holder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new DbHelper is built on each tap, after the database file has been made to
                // exist.
                setDatabase();
                // A flag of 0 means not favourite, so the fact is marked; any other value is
                // treated as favourite and cleared. The model, list and star change only when the
                // database call returns true; on false, only the failure toast is shown.
                if (facts.getIsFavourite() == 0) {
                    if (dbHelper.setFavourite(facts.getFactsId())) {
                        facts.setIsFavourite(1);
                        // Replaces the list entry at the row's position with the updated object,
                        // which is the same object already held there.
                        Adapter_Facts.this.facts.set(position, facts);

                        // The star is recolored at once through the captured holder, and
                        // notifyDataSetChanged then rebinds the visible rows from the list.
                        holder.favouriteImage.setColorFilter(null);
                        holder.favouriteImage.setColorFilter(context.getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_ATOP);

                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.updateSuccessFavourite), Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.updateUnuccessFavourite), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (dbHelper.setUnfavourite(facts.getFactsId())) {
                        facts.setIsFavourite(0);
                        Adapter_Facts.this.facts.set(position, facts);

                        holder.favouriteImage.setColorFilter(null);
                        holder.favouriteImage.setColorFilter(context.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.updateSuccessUnFavourite), Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.updateUnuccessFavourite), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // Copies the bundled database on first use
    private void setDatabase() {
        dbHelper = new DbHelper(context);
        // Looks for the database file by name in the app's database folder. Only when it is absent
        // does getReadableDatabase create it, and Utility.copyDatabase is then called.
        if (!context.getApplicationContext().getDatabasePath("fatcscategory.jet").exists()) {
            dbHelper.getReadableDatabase();
            Utility.copyDatabase(context);
        }
    }

    @Override
    public int getCount() {
        return facts.size();
    }

    @Override
    public Object getItem(int i) {
        return facts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The Holder comes either from inflation or from the recycled view's tag.
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.row_facts, null);
            setview(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Facts facts = (Facts) getItem(i);
        setData(holder, facts, i);
        return view;
    }

}
