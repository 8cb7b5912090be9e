package com.brametec.drfrench.model;

/**
 * A question parameter: its word and its Correct_answer value.
 */
public class Term {
    private String word;
    private int count;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
