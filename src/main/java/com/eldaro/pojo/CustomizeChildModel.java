package com.eldaro.pojo;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One row of the configuration lists: a group row carries its position and child rows, a child row
 * carries a description; both have a name, an icon and a selected flag.
 */
public class CustomizeChildModel {

    private String name;

    private Drawable icon;

    private String description;

    private boolean selected;

    private int position;

    private List<CustomizeChildModel> childModelList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<CustomizeChildModel> getChildModelList() {
        return childModelList;
    }

    public void setChildModelList(List<CustomizeChildModel> childModelList) {
        this.childModelList = childModelList;
    }
}
