// Stand-in of Minecraft: what a component says (literal text or a translation key with arguments).
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

public interface ComponentContents {
    String resolve();

    record Literal(String text) implements ComponentContents {
        public static final Literal EMPTY = new Literal("");

        @Override
        public String resolve() {
            return text;
        }
    }

    /** Resolves through Language at read time; %s and %1$s take the arguments, %% is a percent sign. */
    final class Translatable implements ComponentContents {
        private final String key;
        private final String fallback;
        private final Object[] args;

        public Translatable(String key, String fallback, Object[] args) {
            this.key = key;
            this.fallback = fallback;
            this.args = args == null ? new Object[0] : args;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String resolve() {
            Language language = Language.getInstance();
            String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
            return format(format);
        }

        private String format(String format) {
            StringBuilder out = new StringBuilder();
            int nextArg = 0;
            int i = 0;
            while (i < format.length()) {
                char c = format.charAt(i);
                if (c != '%' || i + 1 >= format.length()) {
                    out.append(c);
                    i++;
                    continue;
                }
                char next = format.charAt(i + 1);
                if (next == '%') {
                    out.append('%');
                    i += 2;
                } else if (next == 's') {
                    out.append(argText(nextArg++));
                    i += 2;
                } else {
                    int j = i + 1;
                    while (j < format.length() && Character.isDigit(format.charAt(j))) {
                        j++;
                    }
                    if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                        out.append(argText(Integer.parseInt(format.substring(i + 1, j)) - 1));
                        i = j + 2;
                    } else {
                        out.append(c);
                        i++;
                    }
                }
            }
            return out.toString();
        }

        private String argText(int index) {
            // An argument index out of range, such as %3$s with two arguments, gives an empty
            // string here, whereas Minecraft raises a translation format error for it.
            if (index < 0 || index >= args.length) {
                return "";
            }
            Object arg = args[index];
            return arg instanceof Component component ? component.getString() : String.valueOf(arg);
        }

        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof Translatable t && key.equals(t.key)
                && java.util.Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
        }

        @Override
        public int hashCode() {
            return 31 * key.hashCode() + Arrays.hashCode(args);
        }

        @Override
        public String toString() {
            return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        }
    }
}
