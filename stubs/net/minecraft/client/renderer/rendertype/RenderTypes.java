// Stand-in of Minecraft: the shared render type instances.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private static final RenderType LINES = new RenderType("lines", RenderType.Mode.LINES);
    private static final RenderType LINES_TRANSLUCENT = new RenderType("lines_translucent", RenderType.Mode.LINES);
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", RenderType.Mode.QUADS);
    private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box", RenderType.Mode.TRIANGLES);
    private static final RenderType ITEM_ENTITY_TRANSLUCENT_CULL = new RenderType("item_entity_translucent_cull", RenderType.Mode.QUADS);

    private RenderTypes() {
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType linesTranslucent() {
        return LINES_TRANSLUCENT;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }

    /**
     * This stub takes no texture and shares one instance, while Minecraft's version takes a
     * texture argument.
     */
    public static RenderType itemEntityTranslucentCull() {
        return ITEM_ENTITY_TRANSLUCENT_CULL;
    }
}
