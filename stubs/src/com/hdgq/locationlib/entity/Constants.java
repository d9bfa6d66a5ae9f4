/* Stand-in for the freight-location SDK of the Ministry of Transport platform (com.hdgq.locationlib), not on any registry: only the members this app calls. The platform cannot be reached here: auth and send answer onFailure; start/pause/restart/stop keep the named shipping notes in memory and answer onSuccess. */
package com.hdgq.locationlib.entity;

public final class Constants {
    private Constants() {
    }

    public static final String ENVIRONMENT_DEBUG = "debug";
    public static final String ENVIRONMENT_RELEASE = "release";
}
