/*
 * Renders a conversation list in which each row holds either a "to" bubble or a "from" bubble,
 * plus an optional date header. The constructor derives a width unit from the screen width.
 * getView inflates or recycles a row with its Holder, and setData decides the header, which bubble
 * shows, the bubble's width and the link styling. Because rows are recycled, setData sets
 * visibility and width on every bind instead of relying on the inflated defaults.
 */
package com.zentetec.solution.facts.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.model.Chat;

import java.util.ArrayList;

public class Adapter_Chat extends BaseAdapter {
    Context context;
    ArrayList<Chat> chats;
    int screenWidth, screenHeight, bubbleWidthUnit;
    Typeface typefaceBody, typefaceExtra, typefaceExtraBold, typefaceDetail;

    public Adapter_Chat(Context context, int screenWidth, int screenHeight, ArrayList<Chat> chats, Typeface typefaceDetail, Typeface typefaceBody, Typeface typefaceExtra, Typeface typefaceExtraBold) {
        this.context = context;
        this.chats = chats;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.typefaceDetail = typefaceDetail;
        this.typefaceBody = typefaceBody;
        this.typefaceExtra = typefaceExtra;
        this.typefaceExtraBold = typefaceExtraBold;
        calculatePadding();
    }

    /**
     * One unit is 3.125% of the screen width, truncated: at 1080 px wide that is (int) 33.75 = 33
     * px. Long bubbles use 20 units, about 62.5% of the width (660 px here).
     */
    private void calculatePadding() {
        this.bubbleWidthUnit = (int) (((screenWidth * 3.125) / 100));
    }

    public static class Holder {
        FrameLayout frameLayout;
        LinearLayout mainLayout, dateLayout,
                toLayout, toDetailLayout, fromLayout, fromDetailLayout;
        TextView dateText, toText, fromText, toDateText, fromDateText;
    }

    /**
     * Caches every child view, giving the message and date text the body font and the time labels
     * the detail font; runs once per inflated row.
     */
    private void setview(Holder holder, View view) {

        holder.mainLayout = view.findViewById(R.id.linear_main);
        holder.dateLayout = view.findViewById(R.id.linearDate);
        holder.dateText = view.findViewById(R.id.txtDate);
        holder.dateText.setTypeface(typefaceBody);
        holder.frameLayout = view.findViewById(R.id.frame);

        holder.toLayout = view.findViewById(R.id.linearTo);
        holder.toDetailLayout = view.findViewById(R.id.linearToDetail);
        holder.toText = view.findViewById(R.id.txtTo);
        holder.toText.setTypeface(typefaceBody);

        holder.toDateText = view.findViewById(R.id.txtToDate);
        holder.toDateText.setTypeface(typefaceDetail);

        holder.fromLayout = view.findViewById(R.id.linearFrom);
        holder.fromDetailLayout = view.findViewById(R.id.linearFromDetail);
        holder.fromText = view.findViewById(R.id.txtFrom);
        holder.fromText.setTypeface(typefaceBody);
        holder.fromDateText = view.findViewById(R.id.txtFromDate);
        holder.fromDateText.setTypeface(typefaceDetail);

    }

    private void setData(Holder holder, Chat chat, int position) {
        // Show the date header only when it differs from the previous message
        if (position != 0 && chat.getDate().equals(chats.get(position - 1).getDate())) {
            holder.dateLayout.setVisibility(View.GONE);
        } else {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateText.setText(chat.getDate());
        }

        // An empty sender text selects the "to" bubble and hides the "from" one; any other value
        // shows the "from" bubble with that text.
        if (chat.getFrom().equals("")) {
            holder.fromLayout.setVisibility(View.GONE);
            holder.toLayout.setVisibility(View.VISIBLE);

            // Text longer than 25 characters gets the fixed 20-unit width and left gravity so it
            // wraps inside the bubble. Text of 25 characters or fewer goes back to WRAP_CONTENT,
            // which a recycled row needs after it has held a long message.
            if (chat.getTo().length() > 25) {
                holder.toText.getLayoutParams().width = bubbleWidthUnit * 20;
                holder.toText.setGravity(Gravity.LEFT);
            } else {
                holder.toText.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            holder.toText.setText(chat.getTo());
            holder.toDateText.setText(chat.getTime());

            // When the helper finds a link, Linkify turns the web URLs in the shown text into
            // tappable spans colored dark blue.
            if (Utility.isLinkContail(chat.getTo())) {
                Linkify.addLinks(holder.toText, Linkify.WEB_URLS);
                holder.toText.setLinkTextColor(context.getResources().getColor(R.color.colorDarkBlue));
            }
        } else {
            // Mirrors the "to" branch for the sender bubble, with the same 25-character width rule
            // and the same link styling.
            holder.fromLayout.setVisibility(View.VISIBLE);
            holder.toLayout.setVisibility(View.GONE);

            if (chat.getFrom().length() > 25) {
                holder.fromText.getLayoutParams().width = bubbleWidthUnit * 20;
                holder.fromText.setGravity(Gravity.LEFT);
            } else {
                holder.fromText.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            holder.fromText.setText(chat.getFrom());
            holder.fromDateText.setText(chat.getTime());

            if (Utility.isLinkContail(chat.getFrom())) {
                Linkify.addLinks(holder.fromText, Linkify.WEB_URLS);
                holder.fromText.setLinkTextColor(context.getResources().getColor(R.color.colorDarkBlue));
            }
        }
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int i) {
        return chats.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // This Holder is used as built only when a row is inflated; recycled rows take theirs from
        // the tag set at that point.
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.row_chat, null);
            setview(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Chat chat = (Chat) getItem(i);
        setData(holder, chat, i);
        return view;
    }

}
