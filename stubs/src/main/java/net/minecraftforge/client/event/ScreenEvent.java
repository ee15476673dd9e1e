// Stand-in for Forge's ScreenEvent (net.minecraftforge.client.event): only what maid_weapon calls.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

/** Posted around what a screen does: opening, closing, mouse buttons. */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Opening extends ScreenEvent {
        public Opening(Screen screen) {
            super(screen);
        }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }

    /**
     * This stub carries no mouse position or button, unlike Forge's, which offers getMouseX,
     * getMouseY and getButton.
     */
    public abstract static class MouseButtonPressed extends ScreenEvent {
        protected MouseButtonPressed(Screen screen) {
            super(screen);
        }

        public static class Post extends MouseButtonPressed {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public abstract static class MouseButtonReleased extends ScreenEvent {
        protected MouseButtonReleased(Screen screen) {
            super(screen);
        }

        public static class Post extends MouseButtonReleased {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
