/*
 * Holds the school list reply. The private fields have no setters, so only a reflection-based JSON
 * mapper fills them.
 */
package com.obvetor.dkeducation.common.bean;

import java.io.Serializable;
import java.util.List;

/** The school list reply. */
public class GetSchoolListBean {
    private String res;
    private String desc;
    private List<School> data;

    public String getRes() {
        return res;
    }

    public List<School> getData() {
        return data;
    }

    /** A school, ordered by its first letter. */
    public static class School implements Serializable, Comparable<School> {
        private String id;
        private String customerName;
        private String firstLetter;

        public String getId() {
            return id;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getFirstLetter() {
            // A missing letter reads as "#", which keeps compareTo from hitting null and sorts
            // such schools before "A", since '#' comes before letters in character order.
            return firstLetter == null ? "#" : firstLetter;
        }

        @Override
        public int compareTo(School other) {
            return getFirstLetter().compareTo(other.getFirstLetter());
        }
    }
}
