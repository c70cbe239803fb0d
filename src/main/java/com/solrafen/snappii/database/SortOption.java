/*
 * A sort setting given as a field id and an ascending flag.
 */
package com.solrafen.snappii.database;

/**
 * Sorts a server query by one field; nothing in the app sends the sort.
 */
public class SortOption {

    public SortOption(String fieldId, boolean ascending) {
    }
}
