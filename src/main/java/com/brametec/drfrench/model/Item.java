package com.brametec.drfrench.model;

/**
 * A lesson. Two items are equal when their ids are.
 */
public class Item {
    private int id;
    private String name;
    private String label;
    private Unit unit;
    private int score;
    /** True when the lesson is in the homework list. */
    private boolean homework;
    /** True when the lesson, or the exercise, is completed. */
    private boolean completed;
    private boolean enabled;
    private int idTopic;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The label, or the name when there is no label.
     */
    public String getDisplayName() {
        return label == null || label.isEmpty() ? name : label;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isHomework() {
        return homework;
    }

    public void setHomework(boolean homework) {
        this.homework = homework;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIdTopic() {
        return idTopic;
    }

    public void setIdTopic(int idTopic) {
        this.idTopic = idTopic;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Item && ((Item) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
