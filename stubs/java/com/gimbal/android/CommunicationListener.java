// Stand-in for the Gimbal SDK (com.gimbal.android), written for this project; not the library.
package com.gimbal.android;

/** Listener for communications (messages tied to places); the app only declares one. */
public abstract class CommunicationListener {
}
