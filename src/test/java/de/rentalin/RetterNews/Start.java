/*
 * A command-line driver, run as a JUnit test so that Robolectric sets up the Android environment.
 * It replays steps on one Phone and prints describe() after each step, so a session can be
 * followed as text. Each step is a word and an optional argument, passed to the matching Phone
 * method.
 */
package de.rentalin.RetterNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app on the phone that Robolectric stands in for and prints what the screen
 * shows, first at the start, then after each step of -Dactions, separated by ';':
 * "menu TITLE" (a menu item), "open N" (grid cell N, from 0), "star N" (its star button),
 * "search WORDS", "tap TITLE" (a settings row or list entry), "back", "offline".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        System.out.println("== start\n" + phone.describe());
        // Without -Dactions, the empty string splits into one empty step, which is skipped, so
        // only the start screen is printed.
        for (String action : System.getProperty("actions", "").split(";")) {
            // The limit of 2 keeps spaces inside the argument, so "tap Landkreis Nordheim" passes
            // the full county name.
            String[] words = action.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1].trim() : "";
            switch (words[0]) {
                case "":
                    // Empty steps, such as one after a trailing ';', are skipped without printing.
                    continue;
                case "menu":
                    phone.menu(argument);
                    break;
                case "open":
                    // A missing or non-numeric argument throws NumberFormatException and ends the
                    // run.
                    phone.open(Integer.parseInt(argument));
                    break;
                case "star":
                    phone.star(Integer.parseInt(argument));
                    break;
                case "search":
                    phone.search(argument);
                    break;
                case "tap":
                    phone.tap(argument);
                    break;
                case "back":
                    phone.back();
                    break;
                case "offline":
                    phone.offline();
                    break;
                default:
                    // An unknown word stops the run instead of being skipped.
                    throw new IllegalArgumentException("unknown step " + action);
            }
            System.out.println("== " + action.trim() + "\n" + phone.describe());
        }
    }
}
