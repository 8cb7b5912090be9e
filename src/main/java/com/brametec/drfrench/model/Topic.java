/*
 * Holds a topic with its category and orders topics by category order, then topic order, then id,
 * so a sorted collection keeps each category's topics together.
 */
package com.brametec.drfrench.model;

/**
 * A topic, sorted by its category's order, then its own order, then its id.
 */
public class Topic implements Comparable<Topic> {
    private int id;
    private String name;
    private String labelTitle;
    private String title;
    private int order;
    /** The topic's category. */
    private Lesson category;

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

    public String getLabelTitle() {
        return labelTitle;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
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

    public Lesson getCategory() {
        return category;
    }

    public void setCategory(Lesson category) {
        this.category = category;
    }

    @Override
    public int compareTo(Topic other) {
        // Both topics need a category; a null category on either side throws here. Example:
        // category orders 1 and 2 decide at once; equal category orders and equal topic orders 3
        // and 3 fall through to the ids.
        int result = Integer.compare(category.getOrder(), other.category.getOrder());
        if (result == 0) {
            result = Integer.compare(order, other.order);
        }
        if (result == 0) {
            // With the id as the last step, two topics compare equal only when they share an id,
            // so a TreeSet or TreeMap keeps topics with distinct ids apart.
            result = Integer.compare(id, other.id);
        }
        return result;
    }
}
