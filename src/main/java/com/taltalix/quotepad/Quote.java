package com.taltalix.quotepad;

/**
 * One row of a quote table: id, author or category name, text, and the star key of a favourite
 * (0 for rows that are not from the stars table).
 */
public class Quote {
    private int id;
    private String name;
    private String text;
    private int star;

    public Quote(int id, String name, String text) {
        this(id, name, text, 0);
    }

    public Quote(int id, String name, String text, int star) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.star = star;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getStar() {
        return star;
    }
}
