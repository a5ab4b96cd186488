package com.bravinia.converto.ui.home;

/**
 * A list row: a drawable resource id and a title.
 */
public class Home {
    private int img;
    private String title;

    public Home(int img, String title) {
        this.img = img;
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
