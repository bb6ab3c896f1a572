package com.belnolin.administrator.kanasinamane;

/**
 * One spinner entry: the code kept as id and the text shown. The id is kept exactly as given, so
 * a placeholder made with the literal "0" stays that same string.
 */
public class SpinnerObject {
    private String id;
    private String name;

    public SpinnerObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
