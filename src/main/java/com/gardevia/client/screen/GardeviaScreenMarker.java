/*
 * Empty marker interface that all three screens below implement; it declares no members.
 */
package com.gardevia.client.screen;

public interface GardeviaScreenMarker {
}
