/*
 * Value holder for one menu entry. The id and name are fixed at construction, and only the
 * selection flag can change afterwards; Adapter_Menu reads that flag to style the row.
 */
package com.zentetec.solution.facts.model;

/**
 * One side-menu entry: the string resource of its title, the title text and whether it is the
 * selected entry.
 */
public class Menu {
    int menuId;
    String menuName;
    boolean is_select;

    public Menu(int menuId, String menuName, boolean is_select) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.is_select = is_select;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
