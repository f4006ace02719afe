// Stand-in of Minecraft: thrown for a malformed Identifier.
package net.minecraft.resources;

public class IdentifierException extends RuntimeException {
    public IdentifierException(String message) {
        super(message);
    }
}
