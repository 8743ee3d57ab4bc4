// Stand-in for the "Badges" launcher-badge library (com.github.arturogutierrez), written for this project.
package com.github.arturogutierrez;

import android.content.Context;

/** App icon badge count. No launcher supports badges here, so both calls throw. */
public final class Badges {

    private Badges() {
    }

    public static void setBadge(Context context, int count) throws BadgesNotSupportedException {
        throw new BadgesNotSupportedException("Badges are not supported by this launcher");
    }

    public static void removeBadge(Context context) throws BadgesNotSupportedException {
        throw new BadgesNotSupportedException("Badges are not supported by this launcher");
    }
}
