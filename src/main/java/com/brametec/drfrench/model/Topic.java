package com.brametec.drfrench.model;

/**
 * A topic, sorted by its category's position, then its own order, then its id.
 */
public class Topic implements Comparable<Topic> {
    private int id;
    private String name;
    private String note;
    private String title;
    private int order;
    /** The topic's category. */
    private Lesson type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Lesson getType() {
        return type;
    }

    public void setType(Lesson type) {
        this.type = type;
    }

    @Override
    public int compareTo(Topic other) {
        int result = Integer.compare(type.getPosition(), other.type.getPosition());
        if (result == 0) {
            result = Integer.compare(order, other.order);
        }
        if (result == 0) {
            result = Integer.compare(id, other.id);
        }
        return result;
    }
}
