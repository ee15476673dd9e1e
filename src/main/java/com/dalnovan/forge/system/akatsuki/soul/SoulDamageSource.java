/*
 * Defines a player-owned damage source whose tag query grants the bypass tags only while the
 * thread's current SoulStrikeContext matches this exact source. Outside such a scope those tags
 * answer false. Every other tag falls through to the parent's answer.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

final class SoulDamageSource extends DamageSource {
    /**
     * Paths of "minecraft" tags whose answer SoulStrikePermissions decides instead of the damage
     * type.
     */
    private static final Set<String> DEFENSE = Set.of(
            "bypasses_armor", "bypasses_cooldown", "bypasses_resistance",
            "bypasses_enchantments", "bypasses_shield", "bypasses_effects");

    SoulDamageSource(Holder<DamageType> type, ServerPlayer owner) {
        // The owner is passed as the causing entity, and no direct entity is set.
        super(type, null, owner);
    }

    @Override
    public boolean m_269533_(TagKey<DamageType> tag) {
        SoulStrikeContext context = SoulStrikeContext.current();
        // When there is no context, scoped is false, so the && short-circuits before context is
        // dereferenced below.
        boolean scoped = context != null && context.matches(this);
        ResourceLocation id = tag.f_203868_();
        if (id.m_135827_().equals("minecraft")) {
            if (DEFENSE.contains(id.m_135815_())) return scoped && SoulStrikePermissions.bypassTag(
                    context.mode, context.recovery, context.strong, id.m_135815_());
            if (id.m_135815_().equals("bypasses_invulnerability")) return scoped && SoulStrikePermissions.bypassTag(
                    context.mode, context.recovery, context.strong, id.m_135815_());
        }
        if (id.toString().equals("cataclysm:bypasses_hurt_time")) return scoped && SoulStrikePermissions.bypassTag(
                context.mode, context.recovery, context.strong, "cataclysm:bypasses_hurt_time");
        return super.m_269533_(tag);
    }
}
