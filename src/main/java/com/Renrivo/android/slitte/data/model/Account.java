package com.Renrivo.android.slitte.data.model;

/**
 * An account of the logged-in user, e.g. the one a card belongs to.
 */
public class Account {
    /**
     * Set once at construction and never changed.
     */
    private final String personId;

    public Account(String personId) {
        this.personId = personId;
    }

    public String getPersonId() {
        return personId;
    }
}
