/*
 * Shows a list of FAQ entries, each row a question heading above its answer, in separate heading
 * and detail fonts. getView inflates a row only when none is recycled and keeps its two text views
 * in a Holder tag. setData then writes the texts and styles any links in the answer.
 */
package com.zentetec.solution.facts.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.model.FAQQuestion;

import java.util.ArrayList;

public class Adapter_FAQ extends BaseAdapter {
    Context context;
    int screenWidth, screenHeight,
            tinyGapH, smallPaddingW, smallGapH, mediumGapH, mediumPaddingW, largeGapH,
            largePaddingW, xlGapH, xxlGapH, indentW;
    Typeface typefaceDetail, typefaceHeading, typefaceExtra, typefaceExtraBold;
    ArrayList<FAQQuestion> questions;

    public Adapter_FAQ(Context context, int screenWidth, int screenHeight, ArrayList<FAQQuestion> questions, Typeface typefaceDetail, Typeface typefaceHeading, Typeface typefaceExtra, Typeface typefaceExtraBold) {
        this.context = context;
        this.questions = questions;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.typefaceDetail = typefaceDetail;
        this.typefaceHeading = typefaceHeading;
        this.typefaceExtra = typefaceExtra;
        this.typefaceExtraBold = typefaceExtraBold;
        calculatePadding();
    }

    /**
     * Sizes are screen percentages truncated to pixels. For example, on a 720 x 1280 screen,
     * smallPaddingW = (int) 2.25 = 2, mediumGapH = (int) 10.66 = 10 and largePaddingW = (int) 22.5
     * = 22.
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
        TextView headingView, detailView;
    }

    /**
     * Runs once per inflated row: finds the question and answer views and applies their fonts.
     */
    private void setview(Holder holder, View view) {
        holder.headingView = view.findViewById(R.id.txtFAQHeading);
        holder.headingView.setTypeface(typefaceHeading);

        holder.detailView = view.findViewById(R.id.txtFAQDetail);
        holder.detailView.setTypeface(typefaceDetail);

    }

    private void setData(Holder holder, FAQQuestion question, int position) {

        holder.headingView.setText(question.getFaqQuestion());
        holder.detailView.setText(question.getFaqAnswer());

        // Only the answer is checked for links. When the helper finds one, Linkify makes the web
        // URLs tappable and colors them black, while the question stays plain text.
        if (Utility.isLinkContail(question.getFaqAnswer())) {
            Linkify.addLinks(holder.detailView, Linkify.WEB_URLS);
            holder.detailView.setLinkTextColor(context.getResources().getColor(R.color.colorBlack));
        }

    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row replaces this Holder with the one saved in its tag, so the lookups in
        // setview happen once per row view.
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.row_faq, null);
            setview(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        FAQQuestion question = (FAQQuestion) getItem(i);
        setData(holder, question, i);
        return view;
    }
}
