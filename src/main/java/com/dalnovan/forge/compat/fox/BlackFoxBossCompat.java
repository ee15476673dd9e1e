/*
 * Creates the black fox sword core, sword actor and seal core entities by looking up their types
 * by registry name. Each entity is initialised before it is added to the level. The sword core and
 * actor also need SlashBlade loaded, checked through available(); the seal core checks only that
 * its own type resolves. Each spawn returns null when the type is missing or the created entity is
 * not of the expected class.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.compat.SlashBladeCompat;
import com.dalnovan.forge.entity.BlackFoxCoreEntity;
import com.dalnovan.forge.entity.BlackFoxSwordActorEntity;
import com.dalnovan.forge.entity.BlackFoxSwordCoreEntity;
import com.dalnovan.forge.system.fox.BlackFoxSwordCoreGrowth;
import com.dalnovan.forge.system.fox.challenge.BlackFoxCombatant;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 黑狐剑阵的实体：剑阵核心与剑侍。它们的实体类型随黑狐 Boss 一起注册（需要 SlashBlade），
 * 这里按注册名取用；未注册时不可用，生成返回 null。
 */
public final class BlackFoxBossCompat {
    private static final ResourceLocation SWORD_CORE = new ResourceLocation("maid_weapon:black_fox_sword_core");
    private static final ResourceLocation SEAL_CORE = new ResourceLocation("maid_weapon:black_fox_core");
    private static final ResourceLocation SWORD_ACTOR = new ResourceLocation("maid_weapon:black_fox_sword_actor");

    public static boolean available() {
        return SlashBladeCompat.isLoaded() && type(SWORD_CORE) != null && type(SWORD_ACTOR) != null;
    }

    /** 在玩家面前展开剑阵核心。 */
    public static BlackFoxSwordCoreEntity spawnSwordCore(ServerPlayer player, BlackFoxSwordCoreGrowth.Profile profile) {
        // initialize runs before the entity is added, so the core is fully set up when the level
        // first ticks or tracks it.
        if (!available() || !(create(SWORD_CORE, player.m_9236_()) instanceof BlackFoxSwordCoreEntity core)) return null;
        core.initialize(player, profile);
        player.m_9236_().m_7967_(core);
        return core;
    }

    /** 剑阵核心派出的剑侍；target 为 null 时是发射用的剑侍。 */
    public static BlackFoxSwordActorEntity spawnSwordActor(BlackFoxSwordCoreEntity core, ServerPlayer player,
            LivingEntity target) {
        if (!available() || !(create(SWORD_ACTOR, core.m_9236_()) instanceof BlackFoxSwordActorEntity actor)) return null;
        actor.initialize(core, player, target);
        core.m_9236_().m_7967_(actor);
        return actor;
    }

    /** 封印阵的核心：在 position 生成属于黑狐 boss 的第 slot 个封印核心；未注册时为 null。 */
    public static BlackFoxCoreEntity spawnSeal(BlackFoxCombatant boss, Vec3 position, int slot) {
        Level level = boss.body().m_9236_();
        if (!(create(SEAL_CORE, level) instanceof BlackFoxCoreEntity core)) return null;
        core.initializeSeal(boss, slot);
        // The position is applied after initializeSeal and before the entity enters the level.
        core.m_146884_(position);
        level.m_7967_(core);
        return core;
    }

    private static EntityType<?> type(ResourceLocation id) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        // The defaulted entity registry maps unknown names to its default type, so a type is
        // accepted only when its own name equals id.
        return type != null && id.equals(BuiltInRegistries.f_256780_.m_7981_(type)) ? type : null;
    }

    private static Entity create(ResourceLocation id, Level level) {
        EntityType<?> type = type(id);
        // A null from creation falls through the callers' instanceof tests and becomes a null
        // result.
        return type == null ? null : type.m_20615_(level);
    }

    private BlackFoxBossCompat() {}
}
