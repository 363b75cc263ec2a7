/*
 * Four filter choices, ALL plus three named options.
 */
package de.rentalin.RetterNews.helper.db;

public enum FilterType {
    ALL,
    FIRE,
    RESCUE,
    THW
}
