/*
 * Immutable notebook value whose compact constructor normalizes its input. A null title becomes
 * empty and any title is trimmed, null lines become empty strings in an unmodifiable copy, and
 * negative timestamps become 0.
 */
package com.gardevia.client.notebook;

import java.util.ArrayList;
import java.util.List;

public record ServerNotebook(String title, List<String> lines, long updatedAt) {
    public ServerNotebook {
        title = title == null ? "" : title.trim();
        lines = normalizeLines(lines);
        updatedAt = Math.max(0L, updatedAt);
    }

    public static ServerNotebook empty() {
        return new ServerNotebook("", List.of(), 0L);
    }

    private static List<String> normalizeLines(List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return List.of();
        }

        ArrayList<String> normalized = new ArrayList<>();
        for (String line : lines) {
            normalized.add(line == null ? "" : line);
        }

        return List.copyOf(normalized);
    }
}
