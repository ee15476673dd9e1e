// Stand-in for SlashBlade's SlashArts (mods.flammpfeil.slashblade.slasharts.SlashArts): a slash art names the combo state
// it starts (a super-charged one may name another) and costs proud souls.
package mods.flammpfeil.slashblade.slasharts;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SlashArts {
    private final Function<LivingEntity, ResourceLocation> comboState;
    private Function<LivingEntity, ResourceLocation> comboStateSuper;
    private int proudSoulCost = 20;

    public SlashArts(Function<LivingEntity, ResourceLocation> comboState) {
        this.comboState = comboState;
        this.comboStateSuper = comboState;
    }

    public void setComboStateSuper(Function<LivingEntity, ResourceLocation> comboStateSuper) { this.comboStateSuper = comboStateSuper; }

    public void setProudSoulCost(int cost) { proudSoulCost = cost; }

    public int getProudSoulCost() { return proudSoulCost; }

    /** The combo state the art starts for this user. */
    public ResourceLocation doArts(LivingEntity user, boolean superCharged) {
        return (superCharged ? comboStateSuper : comboState).apply(user);
    }
}
