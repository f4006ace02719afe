// Stand-in of Minecraft: the outcome of using an item or a block (SUCCESS/CONSUME/FAIL/PASS...).
package net.minecraft.world;

public sealed interface InteractionResult
    permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    Success SUCCESS = new Success(SwingSource.CLIENT);
    Success SUCCESS_SERVER = new Success(SwingSource.SERVER);
    Success CONSUME = new Success(SwingSource.NONE);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    /**
     * Holds only the swing source; the game's Success also carries an item context for the stack
     * the used item turns into.
     */
    record Success(SwingSource swingSource) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }

    enum SwingSource {
        NONE,
        CLIENT,
        SERVER
    }
}
