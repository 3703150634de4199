package com.talrivex.magnifier.model.newmodel;

import java.io.Serializable;

/**
 * 产品
 */
public class Product implements Serializable {

    private int loddyType;

    public int getLoddyType() {
        return loddyType;
    }
}
