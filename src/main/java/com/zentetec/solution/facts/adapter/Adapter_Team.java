/*
 * Turns each Team record into a row_team row showing name, join date, email, mobile and a follower
 * line. Rows are inflated only when no recycled view is offered. setview then finds the five
 * TextViews once, gives them the bold, light, regular and semi-bold typefaces and parks them in a
 * Holder on the view's tag. setData runs for every position and overwrites all five texts, so
 * recycled rows never show stale data.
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
import com.zentetec.solution.facts.model.Team;

import java.util.ArrayList;

/**
 * Lists the team members: name, join date, email, mobile number and follower count. It keeps the
 * list it is given, which TeamFragment refills in place before notifyDataSetChanged.
 */
public class Adapter_Team extends BaseAdapter {
    Context context;
    int screenWidth, screenHeight;
    Typeface typefaceRegular, typefaceBold, typefaceSemiBold, typefaceLight;
    ArrayList<Team> teamList;

    public Adapter_Team(Context context, int screenWidth, int screenHeight, ArrayList<Team> teamList, Typeface typefaceRegular, Typeface typefaceBold, Typeface typefaceSemiBold, Typeface typefaceLight) {
        this.context = context;
        this.teamList = teamList;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.typefaceRegular = typefaceRegular;
        this.typefaceBold = typefaceBold;
        this.typefaceSemiBold = typefaceSemiBold;
        this.typefaceLight = typefaceLight;
    }

    /**
     * Holds the looked-up views of one row between getView calls.
     */
    public static class Holder {
        TextView nameView, dateView, emailView, mobileView, followerView;
    }

    private void setview(Holder holder, View view) {
        holder.nameView = view.findViewById(R.id.txtTeamName);
        holder.nameView.setTypeface(typefaceBold);

        holder.dateView = view.findViewById(R.id.txtTeamDate);
        holder.dateView.setTypeface(typefaceLight);

        holder.emailView = view.findViewById(R.id.txtTeamEmail);
        holder.emailView.setTypeface(typefaceRegular);

        holder.mobileView = view.findViewById(R.id.txtTeamMobile);
        holder.mobileView.setTypeface(typefaceRegular);

        holder.followerView = view.findViewById(R.id.txtTeamFollower);
        holder.followerView.setTypeface(typefaceSemiBold);
    }

    private void setData(Holder holder, Team team) {
        holder.nameView.setText(team.getName());
        holder.dateView.setText(team.getDateOfJoin());
        holder.emailView.setText(team.getEmailId());
        holder.mobileView.setText(team.getMobileNum());
        // The follower line is the lblFollowers string with the count appended directly, so any
        // separator must be part of the string resource; with a label "Followers: " and 12
        // followers it reads "Followers: 12".
        holder.followerView.setText(context.getResources().getString(R.string.lblFollowers) + team.getFollwer());
    }

    @Override
    public int getCount() {
        return teamList.size();
    }

    @Override
    public Object getItem(int i) {
        return teamList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows are identified only by position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            // No parent is passed, so layout params on the root of row_team are ignored.
            view = inflater.inflate(R.layout.row_team, null);
            setview(holder, view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Runs on both branches so the row always shows position i.
        setData(holder, (Team) getItem(i));
        return view;
    }
}
