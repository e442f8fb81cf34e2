/*
 * Binds a list of History records to a ListView, one row_history row per record. getView inflates
 * a row only when the ListView has none to recycle. setview then looks up the five TextViews once,
 * sets their typefaces and stores them in a Holder on the row's tag. setData fills the texts from
 * the record at that position on every call. The adapter reads the caller's list directly, so the
 * count follows whatever the list holds when the ListView asks.
 */
package com.zentetec.solution.facts.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.model.History;

import java.util.ArrayList;

/**
 * Lists withdrawal requests: method and amount, the number paid to, date and time, status.
 */
public class Adapter_History extends BaseAdapter {
    Context context;
    int screenWidth, screenHeight;
    Typeface typefaceDate, typefaceLabel, typefaceValue, typefaceExtra;
    /**
     * Held by reference; changes the caller makes to it show after notifyDataSetChanged.
     */
    ArrayList<History> histories;

    public Adapter_History(Context context, int screenWidth, int screenHeight, ArrayList<History> histories, Typeface typefaceDate, Typeface typefaceLabel, Typeface typefaceValue, Typeface typefaceExtra) {
        this.context = context;
        this.histories = histories;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.typefaceDate = typefaceDate;
        this.typefaceLabel = typefaceLabel;
        this.typefaceValue = typefaceValue;
        this.typefaceExtra = typefaceExtra;
    }

    public static class Holder {
        TextView optionView, amountView, numView, dateView, statusView;
    }

    /**
     * Called only for freshly inflated rows, so typefaces are not reapplied to recycled rows.
     */
    private void setview(Holder holder, View view) {
        holder.optionView = view.findViewById(R.id.txtHistoryOption);
        holder.optionView.setTypeface(typefaceLabel);

        holder.amountView = view.findViewById(R.id.txtHistoryAmount);
        holder.amountView.setTypeface(typefaceValue);

        holder.numView = view.findViewById(R.id.txtHistoryNum);
        holder.numView.setTypeface(typefaceExtra);

        holder.dateView = view.findViewById(R.id.txtHistoryDate);
        holder.dateView.setTypeface(typefaceDate);

        holder.statusView = view.findViewById(R.id.txtHistoryStatus);
        holder.statusView.setTypeface(typefaceValue);
    }

    private void setData(Holder holder, History history) {
        holder.optionView.setText(history.getHistoryOption());
        // The amount is turned into display text by Utility.formatLongNumber before it is set.
        holder.amountView.setText(Utility.formatLongNumber(history.getHistoryAmount()));
        holder.numView.setText(history.getHistoryNum());
        holder.dateView.setText(history.getDateTime());
        holder.statusView.setText(history.getHistoryStatus());
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int i) {
        return histories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with a record when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // On a recycled row this fresh Holder is replaced by the tagged one below.
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.row_history, null);
            setview(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        setData(holder, (History) getItem(i));
        return view;
    }
}
