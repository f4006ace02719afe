/*
 * Holds a scope key and display label, using "default:session" and "Current Session" when either
 * is null or blank; only the label is trimmed.
 */
package com.gardevia.client.scope;

public record ClientScope(String key, String label) {
    public ClientScope {
        key = key == null || key.isBlank() ? "default:session" : key;
        label = label == null || label.isBlank() ? "Current Session" : label.trim();
    }

    public static ClientScope create(String key, String label) {
        return new ClientScope(key, label);
    }
}
