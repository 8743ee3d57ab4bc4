// Stand-in for Realm Java written for this project (keeps objects in memory).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
