// Stand-in of Fabric API: keeps the HUD elements in layer order; renderAll draws them (called by the frame).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Fabric API's registry also holds the vanilla HUD layers and offers attachElementBefore,
 * attachElementAfter and replaceElement; this stub has only mod elements and none of those
 * methods.
 */
public final class HudElementRegistry {
    private static final LinkedHashMap<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addFirst(Identifier id, HudElement element) {
        checkNew(id, element);
        LinkedHashMap<Identifier, HudElement> copy = new LinkedHashMap<>();
        copy.put(id, element);
        copy.putAll(ELEMENTS);
        ELEMENTS.clear();
        ELEMENTS.putAll(copy);
    }

    public static void addLast(Identifier id, HudElement element) {
        checkNew(id, element);
        ELEMENTS.put(id, element);
    }

    public static void removeElement(Identifier id) {
        ELEMENTS.remove(id);
    }

    /** The registered elements in draw order. */
    public static Map<Identifier, HudElement> elements() {
        return Collections.unmodifiableMap(ELEMENTS);
    }

    /** Draws every registered element in order, as the game's HUD pass does. */
    public static void renderAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (HudElement element : new ArrayList<>(ELEMENTS.values())) {
            element.extractRenderState(graphics, deltaTracker);
        }
    }

    private static void checkNew(Identifier id, HudElement element) {
        if (id == null || element == null) {
            throw new NullPointerException("HUD element id and element must not be null");
        }
        if (ELEMENTS.containsKey(id)) {
            throw new IllegalArgumentException("A HUD element with id " + id + " is already registered");
        }
    }
}
