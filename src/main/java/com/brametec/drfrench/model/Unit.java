/*
 * A level with an id and a title; equals and hashCode both use only the id, so two Unit objects
 * for the same level match in sets and as map keys.
 */
package com.brametec.drfrench.model;

/**
 * A level. Two units are equal when their ids are.
 */
public class Unit {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Unit && ((Unit) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
