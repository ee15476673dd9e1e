// Stand-in for SlashBlade's ComboStateRegistry (mods.flammpfeil.slashblade.registry.ComboStateRegistry): the
// slashblade:combo_state registry with "none" and the B combo, combo_b1 to combo_b7, each step a melee sweep.
package mods.flammpfeil.slashblade.registry;

import java.util.function.Supplier;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;

public final class ComboStateRegistry {
    public static final ResourceLocation NONE = new ResourceLocation("slashblade", "none");
    public static final Supplier<IForgeRegistry<ComboState>> REGISTRY = SlashBlade.newRegistry("combo_state");
    public static final DeferredRegister<ComboState> COMBO_STATE = DeferredRegister.create(REGISTRY.get().getRegistryKey(), "slashblade");

    static {
        COMBO_STATE.register("none", () -> ComboState.Builder.newInstance().next(user -> NONE).nextOfTimeout(user -> NONE).build());
        for (int step = 1; step <= 7; step++) {
            ResourceLocation next = step < 7 ? new ResourceLocation("slashblade", "combo_b" + (step + 1)) : NONE;
            // Only "none" and the B combo exist here; SlashBlade's own registry also holds its
            // other combos and its slash art states.
            COMBO_STATE.register("combo_b" + step, () -> ComboState.Builder.newInstance().startAndEnd(0, 10)
                    .next(user -> next).nextOfTimeout(user -> NONE)
                    .addTickAction(user -> AttackManager.areaAttack(user, 1.0F)).build());
        }
    }

    private ComboStateRegistry() {
    }
}
