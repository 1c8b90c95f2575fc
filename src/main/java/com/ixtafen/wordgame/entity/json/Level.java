package com.ixtafen.wordgame.entity.json;

import java.io.Serializable;

/**
 * One level as stored in R.raw.base (a serialized ArrayList of these). DrawingIntroGameView.setLevel
 * hands the fields to WordAction in this order: colour, wheel letters, row count (cells across),
 * column count (cells down), and the words as "column,row,ori,word".
 */
public class Level implements Serializable {
    private static final long serialVersionUID = 1L;

    private int a;
    private String b;
    private int c;
    private int d;
    private String[] e;

    public int getColor() {
        return a;
    }

    public String getCharacters() {
        return b;
    }

    public int getRow() {
        return c;
    }

    public int getColumn() {
        return d;
    }

    public String[] getWords() {
        return e;
    }
}
