package com.eldaro.Bean;

/**
 * One entry of the home menu: its icon, its name, whether it is the selected entry, and the
 * position that NavigationActivity.changeFragment opens for it.
 */
public class SideMenuModel {

    private int image;
    private String name;
    private boolean selected;
    private int position;

    public SideMenuModel(int image, String name, boolean selected, int position) {
        this.image = image;
        this.name = name;
        this.selected = selected;
        this.position = position;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }
}
