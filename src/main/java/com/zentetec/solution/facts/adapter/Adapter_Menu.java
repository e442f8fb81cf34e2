/*
 * Renders each Menu as a single TextView row. The entry whose flag is set shows in bold and the
 * accent colour, while the rest stay regular and black. The flag lives on the Menu objects, so
 * changing the selection means updating them and refreshing the adapter.
 */
package com.zentetec.solution.facts.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.model.Menu;

import java.util.ArrayList;

/**
 * Side-menu list. The selected entry shows in the accent colour.
 */
public class Adapter_Menu extends BaseAdapter {
    Context context;
    ArrayList<Menu> menus;
    Typeface font_regular, font_bold;

    public Adapter_Menu(Context context, ArrayList<Menu> menus, Typeface font_regular, Typeface font_bold) {
        this.context = context;
        this.menus = menus;
        this.font_regular = font_regular;
        this.font_bold = font_bold;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates against the parent without attaching, so the layout params from row_menu's root
        // apply; recycled rows are reused as they are.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false);
        }
        Menu menu = menus.get(position);
        // No holder is kept: the TextView is looked up on every call.
        TextView txtMenuName = convertView.findViewById(R.id.txtMenuName);
        txtMenuName.setText(menu.getMenuName());
        txtMenuName.setTypeface(menu.isIs_select() ? font_bold : font_regular);
        txtMenuName.setTextColor(context.getResources().getColor(menu.isIs_select() ? R.color.colorAccent : R.color.colorBlack));
        return convertView;
    }
}
