package com.brametec.drfrench.model;

/**
 * A question parameter: its word and its Correct_answer value.
 */
public class Term {
    private String word;
    private int correctAnswer;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }
}
