package com.brametec.drfrench.model;

/**
 * A level. The level id is stored as the order; two units are equal when their orders are.
 */
public class Unit {
    private int order;
    private String title;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Unit && ((Unit) o).order == order;
    }

    @Override
    public int hashCode() {
        return order;
    }
}
