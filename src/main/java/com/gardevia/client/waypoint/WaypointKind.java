/*
 * Waypoint categories; LAST_DEATH and DEATH_HISTORY count as death waypoints.
 */
package com.gardevia.client.waypoint;

public enum WaypointKind {
    NORMAL,
    LAST_DEATH,
    DEATH_HISTORY,
    TEMPORARY;

    public boolean isDeathWaypoint() {
        return this == LAST_DEATH || this == DEATH_HISTORY;
    }
}
