/*
 * Plain holder for a language entry: a string id, a display name and an integer default-language
 * value, each with a getter and setter and no other behaviour.
 */
package com.brametec.drfrench.model;

/**
 * A language: its id, its display name and its Default_Language value.
 */
public class Profile {
    private String id;
    private String name;
    private int defaultLanguage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(int defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }
}
