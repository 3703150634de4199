/*
 * Holds one article's id, banner address and title.
 */
package com.talrivex.magnifier.model.newmodel.information;

/**
 * 投资教育文章
 */
public class Article {

    private int id;
    private String bannerUrl;
    private String title;

    public int getId() {
        return id;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTitle() {
        return title;
    }

}
