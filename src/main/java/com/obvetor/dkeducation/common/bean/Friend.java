package com.obvetor.dkeducation.common.bean;

/** A member of a class list, ordered by the first letter of the name. */
public class Friend implements Comparable<Friend> {
    private final String name;
    private final String firstLetter;

    public Friend(String name, String firstLetter) {
        this.name = name;
        this.firstLetter = firstLetter;
    }

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public int compareTo(Friend other) {
        return firstLetter.compareTo(other.firstLetter);
    }
}
