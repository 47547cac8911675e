package com.brivetor.common.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of a phone keypad, 1 to 9 in order: each key's digit in the centre and its letters
 * round it, from the left clockwise.
 */
public class T9KeyProvider {

    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};

    public static class T9Key {
        private final String centre;
        private final String[] sides = {"", "", "", ""};

        T9Key(String centre, String letters) {
            this.centre = centre;
            for (int i = 0; i < letters.length(); i++) {
                sides[i] = letters.substring(i, i + 1);
            }
        }

        public String getCentre() {
            return centre;
        }

        public String getLeft() {
            return sides[0];
        }

        public String getUp() {
            return sides[1];
        }

        public String getRight() {
            return sides[2];
        }

        public String getDown() {
            return sides[3];
        }
    }

    public List<T9Key> getKeys() {
        List<T9Key> keys = new ArrayList<>();
        for (int i = 0; i < LETTERS.length; i++) {
            keys.add(new T9Key(String.valueOf(i + 1), LETTERS[i]));
        }
        return keys;
    }
}
