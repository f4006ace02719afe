// Stand-in of Minecraft: collects what the GUI draws in a frame (text, fills, items, tooltips) in screen coordinates.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Minecraft minecraft;
    private final int guiWidth;
    private final int guiHeight;
    private final Pose pose = new Pose();
    private final List<TextEntry> texts = new ArrayList<>();
    private final List<FillEntry> fills = new ArrayList<>();
    private final List<ItemEntry> items = new ArrayList<>();
    private final List<TooltipEntry> tooltips = new ArrayList<>();

    public GuiGraphicsExtractor(Minecraft minecraft, int guiWidth, int guiHeight) {
        this.minecraft = minecraft;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return this.guiWidth;
    }

    public int guiHeight() {
        return this.guiHeight;
    }

    public Pose pose() {
        return this.pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        this.fillGradient(minX, minY, maxX, maxY, color, color);
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        int x0 = this.pose.x(Math.min(minX, maxX));
        int y0 = this.pose.y(Math.min(minY, maxY));
        int x1 = this.pose.x(Math.max(minX, maxX));
        int y1 = this.pose.y(Math.max(minY, maxY));
        this.fills.add(new FillEntry(x0, y0, x1, y1, colorFrom, colorTo));
    }

    public void text(Font font, String text, int x, int y, int color) {
        this.text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return;
        }
        this.texts.add(new TextEntry(text, this.pose.x(x), this.pose.y(y), color, dropShadow, this.pose.scaleX()));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        this.text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        if (text != null) {
            this.text(font, text.getString(), x, y, color, dropShadow);
        }
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        this.text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        this.text(font, text, x - font.width(text) / 2, y, color);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int lineWidth, int color) {
        this.textWithWordWrap(font, text, x, y, lineWidth, color, true);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int lineWidth, int color, boolean dropShadow) {
        int lineY = y;
        for (String line : font.wrap(text.getString(), lineWidth)) {
            this.text(font, line, x, lineY, color, dropShadow);
            lineY += font.lineHeight;
        }
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        this.items.add(new ItemEntry(stack.copy(), this.pose.x(x), this.pose.y(y), this.pose.scaleX()));
    }

    /** Stack count (when not 1) and durability bar, as vanilla draws them over an item. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // The bar shows only for damaged damageable items; the game asks the item whether and how
        // to draw a bar, so items such as bundles can show one, and it also draws a cooldown
        // overlay, which this stub never records.
        if (stack.isDamageableItem() && stack.isDamaged()) {
            int maxDamage = Math.max(1, stack.getMaxDamage());
            int damage = stack.getDamageValue();
            int barWidth = Math.round(13.0F - damage * 13.0F / maxDamage);
            float fraction = Math.max(0.0F, (float) (maxDamage - damage) / maxDamage);
            // Hue from red (worn out) to green (new), full saturation and value.
            float hue6 = fraction * 2.0F;
            int red = hue6 <= 1.0F ? 255 : Math.round((2.0F - hue6) * 255.0F);
            int green = hue6 >= 1.0F ? 255 : Math.round(hue6 * 255.0F);
            int barColor = 0xFF000000 | red << 16 | green << 8;
            this.fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            this.fill(x + 2, y + 13, x + 2 + barWidth, y + 14, barColor);
        }
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            this.text(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, -1, true);
        }
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        this.setTooltipForNextFrame(font, List.of(text), x, y);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        List<String> strings = new ArrayList<>();
        for (Component line : lines) {
            strings.add(line.getString());
        }
        // Every call adds another tooltip here, while the game keeps a single deferred tooltip for
        // the frame.
        this.tooltips.add(new TooltipEntry(List.copyOf(strings), x, y));
    }

    public List<TextEntry> texts() {
        return Collections.unmodifiableList(this.texts);
    }

    /** Every recorded text string, in drawing order. */
    public List<String> textStrings() {
        List<String> strings = new ArrayList<>();
        for (TextEntry entry : this.texts) {
            strings.add(entry.text());
        }
        return strings;
    }

    public boolean hasTextContaining(String part) {
        for (TextEntry entry : this.texts) {
            if (entry.text().contains(part)) {
                return true;
            }
        }
        return false;
    }

    public List<FillEntry> fills() {
        return Collections.unmodifiableList(this.fills);
    }

    public List<ItemEntry> items() {
        return Collections.unmodifiableList(this.items);
    }

    public List<TooltipEntry> tooltips() {
        return Collections.unmodifiableList(this.tooltips);
    }

    public record TextEntry(String text, int x, int y, int color, boolean dropShadow, float scale) {
    }

    public record FillEntry(int minX, int minY, int maxX, int maxY, int color, int colorTo) {
    }

    public record ItemEntry(ItemStack stack, int x, int y, float scale) {
    }

    public record TooltipEntry(List<String> lines, int x, int y) {
    }

    /**
     * The 2D transform stack (in the game a JOML Matrix3x2fStack): translation and scale.
     */
    public static final class Pose {
        /**
         * Each entry holds scaleX, scaleY, translateX and translateY only, so the rotation and
         * shear the game's matrix stack allows can't be expressed.
         */
        private final Deque<float[]> stack = new ArrayDeque<>();
        private float[] current = {1.0F, 1.0F, 0.0F, 0.0F};

        public Pose pushMatrix() {
            this.stack.push(this.current.clone());
            return this;
        }

        public Pose popMatrix() {
            if (this.stack.isEmpty()) {
                throw new IllegalStateException("Pose stack underflow");
            }
            this.current = this.stack.pop();
            return this;
        }

        public Pose translate(float x, float y) {
            this.current[2] += x * this.current[0];
            this.current[3] += y * this.current[1];
            return this;
        }

        public Pose scale(float x, float y) {
            this.current[0] *= x;
            this.current[1] *= y;
            return this;
        }

        public Pose scale(float scale) {
            return this.scale(scale, scale);
        }

        public Pose identity() {
            this.current = new float[] {1.0F, 1.0F, 0.0F, 0.0F};
            return this;
        }

        public float scaleX() {
            return this.current[0];
        }

        public float scaleY() {
            return this.current[1];
        }

        public int x(float localX) {
            return Math.round(this.current[2] + localX * this.current[0]);
        }

        public int y(float localY) {
            return Math.round(this.current[3] + localY * this.current[1]);
        }
    }
}
