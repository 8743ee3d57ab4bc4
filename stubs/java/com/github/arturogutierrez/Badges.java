// Stand-in for the "Badges" launcher-badge library (com.github.arturogutierrez), written for this project.
package com.github.arturogutierrez;

import android.content.Context;
import android.content.Intent;

/**
 * App icon badge count. There is no launcher here, so the count goes out the way launchers
 * without their own interface take it: a BADGE_COUNT_UPDATE broadcast with the count and the
 * app's package (removeBadge sends 0).
 */
public final class Badges {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private Badges() {
    }

    public static void setBadge(Context context, int count) throws BadgesNotSupportedException {
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void removeBadge(Context context) throws BadgesNotSupportedException {
        setBadge(context, 0);
    }
}
