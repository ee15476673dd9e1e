// Stand-in for SlashBlade's ComboState (mods.flammpfeil.slashblade.registry.combo.ComboState): one step of a combo, with
// its length, what follows it (on input and on timeout), and what it does when clicked into and on each tick.
package mods.flammpfeil.slashblade.registry.combo;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * This stub keeps no animation, motion or speed data; SlashBlade's combo state also carries the
 * motion it plays and its speed.
 */
public class ComboState {
    private final int start;
    private final int end;
    private final int priority;
    private final Function<LivingEntity, ResourceLocation> next;
    private final Function<LivingEntity, ResourceLocation> nextOfTimeout;
    private final Consumer<LivingEntity> clickAction;
    private final Consumer<LivingEntity> tickAction;

    private ComboState(Builder builder) {
        start = builder.start;
        end = builder.end;
        priority = builder.priority;
        next = builder.next;
        nextOfTimeout = builder.nextOfTimeout;
        clickAction = builder.clickAction;
        tickAction = builder.tickAction;
    }

    public ResourceLocation getNext(LivingEntity user) { return next.apply(user); }

    public ResourceLocation getNextOfTimeout(LivingEntity user) { return nextOfTimeout.apply(user); }

    /** The step's length: its frames at 20 a second. */
    public int getTimeoutMS() { return (end - start) * 50; }

    public void clickAction(LivingEntity user) { clickAction.accept(user); }

    public void tickAction(LivingEntity user) { tickAction.accept(user); }

    public static final class Builder {
        private int start;
        private int end = 1;
        private int priority;
        private Function<LivingEntity, ResourceLocation> next;
        private Function<LivingEntity, ResourceLocation> nextOfTimeout;
        private Consumer<LivingEntity> clickAction = user -> { };
        private Consumer<LivingEntity> tickAction = user -> { };

        private Builder() {
        }

        public static Builder newInstance() { return new Builder(); }

        public Builder startAndEnd(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder next(Function<LivingEntity, ResourceLocation> next) {
            this.next = next;
            return this;
        }

        public Builder nextOfTimeout(Function<LivingEntity, ResourceLocation> next) {
            this.nextOfTimeout = next;
            return this;
        }

        public Builder clickAction(Consumer<LivingEntity> action) {
            this.clickAction = action;
            return this;
        }

        public Builder addTickAction(Consumer<LivingEntity> action) {
            this.tickAction = tickAction.andThen(action);
            return this;
        }

        /** The step; both followers must be set. */
        public ComboState build() {
            if (next == null || nextOfTimeout == null) throw new IllegalStateException("A combo state needs its next states");
            return new ComboState(this);
        }
    }
}
