// Stand-in for the "Badges" launcher-badge library (com.github.arturogutierrez), written for this project.
package com.github.arturogutierrez;

/** Thrown when the launcher cannot show an app icon badge. */
public class BadgesNotSupportedException extends Exception {

    public BadgesNotSupportedException(String message) {
        super(message);
    }
}
