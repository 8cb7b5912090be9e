package com.brametec.drfrench.model;

import android.content.Context;

import com.brametec.drfrench.R;

/**
 * An exercise of a lesson, with its best result.
 */
public class Exercise extends Item {
    private int id2;
    private int lessonId;
    /** The question type id. */
    private String type;
    private String lessonTitle;
    private String buttonTitle;
    /** The question type name. */
    private String text;
    private String subtitle;
    private String instructions;
    /** The best result, null when never run. */
    private Integer score2;
    /** True when the exercise is completed. */
    private boolean completed2;
    private int number;
    /** The number of the exercise within its type. */
    private int timeLimit;

    public int getId2() {
        return id2;
    }

    public void setId2(int id2) {
        this.id2 = id2;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public Integer getScore2() {
        return score2;
    }

    public void setScore2(Integer score2) {
        this.score2 = score2;
    }

    public boolean isCompleted2() {
        return completed2;
    }

    public void setCompleted2(boolean completed2) {
        this.completed2 = completed2;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * The type name and the number within the type, then the best score on a second line.
     */
    public String buildDisplayText(Context context) {
        String displayText = context.getString(R.string.exerciseButtonText, text, timeLimit);
        if (score2 != null) {
            displayText += "\n" + context.getString(R.string.exerciseButtonBestScore, score2);
        }
        return displayText;
    }
}
