/*
 * Extends Exercise with one question: its id, sentence, mode, type title and description, and its
 * terms held twice, as a list in load order and as a map keyed by each term's Correct_answer
 * value. setMode takes the stored mode text and converts it to the enum, so getMode returns an
 * ExerciseMode.
 */
package com.brametec.drfrench.model;

import java.util.List;
import java.util.Map;

/**
 * One question of an exercise.
 */
public class Worksheet extends Exercise {
    public enum ExerciseMode { quiz, fill, puzzle }

    private int questionId;
    private String sentence;
    private ExerciseMode mode;
    /** The question type name. */
    private String title;
    /** The question type description. */
    private String description;
    /** Every term, in database order. */
    private List<Term> questions;
    /** The terms keyed by their Correct_answer value. */
    private Map<Integer, Term> terms;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public ExerciseMode getMode() {
        return mode;
    }

    public void setMode(String mode) {
        // valueOf needs an exact, case-sensitive match of quiz, fill or puzzle; any other string
        // throws IllegalArgumentException, and null throws NullPointerException.
        this.mode = ExerciseMode.valueOf(mode);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Term> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Term> questions) {
        this.questions = questions;
    }

    public Map<Integer, Term> getTerms() {
        return terms;
    }

    public void setTerms(Map<Integer, Term> terms) {
        this.terms = terms;
    }
}
