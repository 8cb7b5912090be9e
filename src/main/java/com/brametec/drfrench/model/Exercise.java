/*
 * Holds one exercise of a lesson as loaded data: its ids, the question type and its name, lesson
 * and button titles, subtitle, instructions, its numbers and its best score. It extends Item, so
 * equals and hashCode come from Item and compare only Item's id, not exerciseId. buildDisplayText
 * combines the type name, the number within the type and the best score into one label.
 */
package com.brametec.drfrench.model;

import android.content.Context;

import com.brametec.drfrench.R;

/**
 * An exercise of a lesson, with its best result.
 */
public class Exercise extends Item {
    /**
     * Kept apart from the inherited Item id; two exercises with the same Item id are equal
     * whatever their exerciseId.
     */
    private int exerciseId;
    private int lessonId;
    /** The question type id. */
    private String type;
    private String lessonTitle;
    private String buttonTitle;
    /** The question type name. */
    private String typeName;
    private String subtitle;
    private String instructions;
    /** The best result, null when never run. */
    private Integer bestScore;
    private int number;
    /** The number of the exercise within its type. */
    private int numberInType;

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public Integer getBestScore() {
        return bestScore;
    }

    public void setBestScore(Integer bestScore) {
        this.bestScore = bestScore;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumberInType() {
        return numberInType;
    }

    public void setNumberInType(int numberInType) {
        this.numberInType = numberInType;
    }

    /**
     * The type name and the number within the type, then the best score on a second line.
     */
    public String buildDisplayText(Context context) {
        // Example: typeName "Quiz" and numberInType 2 are passed as the two arguments of
        // exerciseButtonText; a best score of 80 then adds a second line formatted from
        // exerciseButtonBestScore with 80.
        String displayText = context.getString(R.string.exerciseButtonText, typeName, numberInType);
        // A null score, for an exercise never run, leaves the text on one line.
        if (bestScore != null) {
            displayText += "\n" + context.getString(R.string.exerciseButtonBestScore, bestScore);
        }
        return displayText;
    }
}
