/*
 * Turns a level's letter string and word placement strings into objects: the letters become an
 * array of one-character strings, and each placement string becomes a WordItem holding a start
 * column and row, an ori string, the word and a shown flag. The constructor runs setCharacter,
 * fixes count from the string length, then setWords. WordItem is an inner, non-static class, so
 * every item holds a reference to its WordAction, and both are Serializable.
 */
package com.ixtafen.wordgame.entity.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class WordAction implements Serializable {
    private int color;
    /**
     * One entry per char of the input, each a one-character String; substring works on UTF-16
     * units, so a character outside the BMP becomes two entries.
     */
    private CharSequence[] charcters;
    /**
     * Set from characters.length() only in the constructor; a later setCharacter call does not
     * update it.
     */
    private int count;
    private int row;
    private int column;
    /**
     * Stays null when the constructor gets an empty words array, so getWords can return null.
     */
    private ArrayList<WordItem> words;
    /**
     * Each words entry must have the form "column,row,ori,word". A null characters or words
     * argument throws.
     */
    public WordAction(int color, String characters, int row, int column, String[] words) {
        super();
        this.color = color;
        this.setCharacter(characters);
        this.count = characters.length();
        this.row = row;
        this.column = column;
        this.setWords(words);
    }
    public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
    }
    public CharSequence[] getCharcters() {
        return charcters;
    }
    /**
     * "abc" becomes {"a", "b", "c"}; an empty string gives an empty array.
     */
    public void setCharacter(String characters) {
        String[] item = new String[characters.length()];
        for (int i = 0; i < characters.length(); i++) {
            item[i] = characters.substring(i,i+1);
        }
        this.charcters = item;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getRow() {
        return row;
    }
    public void setRow(int row) {
        this.row = row;
    }
    public int getColumn() {
        return column;
    }
    public void setColumn(int column) {
        this.column = column;
    }
    public ArrayList<WordItem> getWords() {
        return words;
    }
    /**
     * An empty array returns before a list is made. Each entry is split on commas: "2,5,o,tea"
     * becomes column 2, row 5, ori "o", word "tea", not shown. A non-numeric first or second part
     * throws NumberFormatException, and fewer than four parts throws
     * ArrayIndexOutOfBoundsException; since split drops trailing empty strings, "2,5,o," also
     * throws. Parts after the fourth are ignored.
     */
    private void setWords(String[] words) {
        if(words.length==0)
            return;
        this.words = new ArrayList<WordAction.WordItem>();
        for (String str : words) {
            String[] item = str.split(",");
            WordItem wordItem = new WordItem(
                    Integer.parseInt(item[0]), Integer.parseInt(item[1]), item[2], item[3], false);
            this.words.add(wordItem);
        }
    }
    @Override
    public String toString() {
        return "WordAction{" +
                "color=" + color +
                ", charcters=" + Arrays.toString(charcters) +
                ", count=" + count +
                ", row=" + row +
                ", column=" + column +
                ", words=" + words +
                '}';
    }

    /**
     * 单词对象（含起点位置，朝向，单词，是否已被展示出来）
     */
    public class WordItem implements Serializable {
        private int columnItem;
        private int rowItem;
        private String ori;
        private String word;
        /**
         * setWords always passes false here; only setShow changes it afterwards.
         */
        private boolean isShow;

        public WordItem(int columnItem, int rowItem, String ori, String word, boolean isShow) {
            super();
            this.columnItem = columnItem;
            this.rowItem = rowItem;
            this.ori = ori;
            this.word = word;
            this.isShow = isShow;
        }

        public int getColumnItem() {
            return columnItem;
        }

        public void setColumnItem(int columnItem) {
            this.columnItem = columnItem;
        }

        public int getRowItem() {
            return rowItem;
        }

        public void setRowItem(int rowItem) {
            this.rowItem = rowItem;
        }

        public String getOri() {
            return ori;
        }

        public void setOri(String ori) {
            this.ori = ori;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

        @Override
        public String toString() {
            return "WordItem{" +
                    "columnItem=" + columnItem +
                    ", rowItem=" + rowItem +
                    ", ori='" + ori + '\'' +
                    ", word='" + word + '\'' +
                    ", isShow=" + isShow +
                    '}';
        }
    }
}
