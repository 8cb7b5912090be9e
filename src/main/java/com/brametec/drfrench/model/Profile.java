package com.brametec.drfrench.model;

/**
 * A language: its id as the name, its display name as the email, Default_Language as active.
 */
public class Profile {
    private String name;
    private String email;
    private int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
