// Stand-in of Minecraft: text style (only the colour is kept).
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF);
    }

    public boolean isEmpty() {
        return color == null;
    }
}
