/*
 * Lists apps with their names and dates. Each row shows the app's own icon when the helper reports
 * its package as installed, and the launcher icon otherwise. The constructor derives a set of
 * spacing sizes as percentages of the screen size. getView inflates or recycles a row and keeps
 * its views in a Holder tag, and setData fills them.
 */
package com.zentetec.solution.facts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.model.DownApp;

import java.util.ArrayList;

public class Adapter_Down extends BaseAdapter {
    Context context;
    int screenWidth, screenHeight,
            tinyGapH, smallPaddingW, smallGapH, mediumGapH, mediumPaddingW, largeGapH,
            largePaddingW, xlGapH, xxlGapH, indentW;
    Typeface typefaceDate, typefaceName, typefaceExtra, typefaceExtraBold;
    ArrayList<DownApp> apps;

    public Adapter_Down(Context context, int screenWidth, int screenHeight, ArrayList<DownApp> apps, Typeface typefaceDate, Typeface typefaceName, Typeface typefaceExtra, Typeface typefaceExtraBold) {
        this.context = context;
        this.apps = apps;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.typefaceDate = typefaceDate;
        this.typefaceName = typefaceName;
        this.typefaceExtra = typefaceExtra;
        this.typefaceExtraBold = typefaceExtraBold;
        calculatePadding();
    }

    /**
     * Each size is a percentage of the screen truncated to whole pixels. For example, on a 1080 x
     * 1920 screen, largePaddingW = (int) 33.75 = 33, xxlGapH = (int) 39.99 = 39, and indentW = 162
     * through integer arithmetic.
     */
    private void calculatePadding() {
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
        ImageView icon;
        TextView nameView, dateView;
    }

    private void setview(Holder holder, View view) {
        holder.icon = view.findViewById(R.id.img);

        holder.nameView = view.findViewById(R.id.txtAppName);
        holder.nameView.setTypeface(typefaceName);

        holder.dateView = view.findViewById(R.id.txtDownloadDate);
        holder.dateView.setTypeface(typefaceDate);

    }

    private void setData(Holder holder, DownApp app, int position) {

        // Both values are converted with toString and trimmed, so leading or trailing spaces are
        // never shown.
        holder.nameView.setText(app.getApplicationName().toString().trim());
        holder.dateView.setText(app.getDate().toString().trim());

        // Installation is checked by package name before asking the package manager, which throws
        // NameNotFoundException for an unknown package.
        if (Utility.appInstalledOrNot(context, app.getApplicationPackage())) {
            try {
                Drawable drawable = context.getPackageManager().getApplicationIcon(app.getApplicationPackage());
                holder.icon.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Adapter", e.getMessage());
            }
        } else {
            // Packages that are not installed fall back to this app's launcher icon.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
        }

    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflates and caches the views only when no recycled view is offered; otherwise the
        // Holder comes from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.row_down, null);
            setview(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        DownApp app = (DownApp) getItem(i);
        setData(holder, app, i);
        return view;
    }
}
