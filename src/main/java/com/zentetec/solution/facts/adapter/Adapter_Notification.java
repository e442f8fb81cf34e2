/*
 * Adapts a list of Notification records to a ListView using the row_notification layout. Each new
 * row gets a Holder with its two TextViews and their typefaces. Every getView call then writes the
 * message and date text for its position into that Holder.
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
import com.zentetec.solution.facts.model.Notification;

import java.util.ArrayList;

/**
 * Notification list. Each row shows the message with its local date and time below. The list is
 * NotificationFragment's own, which it changes in place before notifyDataSetChanged. The sizes
 * and the last two typefaces are not used.
 */
public class Adapter_Notification extends BaseAdapter {
    Context context;
    Typeface typefaceDate, typefaceMessage;
    ArrayList<Notification> notifications;

    public Adapter_Notification(Context context, int screenWidth, int screenHeight, ArrayList<Notification> notifications, Typeface typefaceDate, Typeface typefaceMessage, Typeface typefaceExtra, Typeface typefaceExtraBold) {
        this.context = context;
        this.notifications = notifications;
        this.typefaceDate = typefaceDate;
        this.typefaceMessage = typefaceMessage;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    public static class Holder {
        TextView messageView, dateView;
    }

    private void setview(Holder holder, View view) {
        holder.messageView = view.findViewById(R.id.txtNotification);
        holder.messageView.setTypeface(typefaceMessage);

        holder.dateView = view.findViewById(R.id.txtNotificationDate);
        holder.dateView.setTypeface(typefaceDate);
    }

    /**
     * Called for every position, recycled or not, so a reused row never keeps the previous item's
     * text.
     */
    private void setData(Holder holder, Notification notification) {
        holder.messageView.setText(notification.getNotificationText());
        holder.dateView.setText(notification.getDateTime());
    }

    @Override
    public int getCount() {
        // Reads the shared list's current size, so an in-place change is counted once
        // notifyDataSetChanged runs.
        return notifications.size();
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id; nothing is taken from the record itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Discarded when a recycled row supplies its own Holder.
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its Holder in the tag, so typefaces are set once per inflated view.
        if (view == null) {
            // Inflated without a parent, so layout params on the root of row_notification are not
            // applied.
            view = inflater.inflate(R.layout.row_notification, null);
            setview(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        setData(holder, (Notification) getItem(i));
        return view;
    }
}
