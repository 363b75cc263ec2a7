/*
 * Four selection choices: ALL, TODAY, UNREAD and STARRED.
 */
package de.rentalin.RetterNews.helper.db;

public enum SelectionType {
    ALL,
    TODAY,
    UNREAD,
    STARRED
}
