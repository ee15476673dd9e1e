// Stand-in for Minecraft's BlockBehaviour (net.minecraft.world.level.block.state.BlockBehaviour): block properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) { hasCollision = properties.hasCollision; }

    public static final class Properties {
        /**
         * Only the collision flag is kept, unlike Minecraft's Properties, which holds many more
         * settings.
         */
        private boolean hasCollision = true;

        private Properties() {
        }

        public static Properties of() { return new Properties(); }

        public Properties noCollission() {
            hasCollision = false;
            return this;
        }
    }
}
