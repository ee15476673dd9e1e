/*
 * Moves an eligible player into their own arena in the challenge dimension and back out again.
 * enter saves a return point in persistent data, claims a free arena slot, then spawns and
 * registers the boss. leave ends the encounter, clears the collapse, drops the saved keys and
 * teleports the player home. inside requires both the dimension and the stored origin key.
 */
package com.dalnovan.forge.system.fox.challenge;

import com.dalnovan.forge.compat.SlashBladeCompat;
import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.dalnovan.forge.init.ModFoxEntities;
import com.dalnovan.forge.system.fox.FoxSpiritAbilityAuthorization;
import com.dalnovan.forge.system.fox.FoxSpiritState;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 黑狐挑战的出入口：持有栖宿白狐的白狐刀者经 {@code /dalnovan challenge enter} 进入挑战维度中
 * 自己的竞技场，与黑狐对决；{@code leave}（或胜利后的崩塌）送回进入前的位置。
 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class FoxChallengeService {
    public static final ResourceKey<Level> LEVEL = ResourceKey.m_135785_(Registries.DIMENSION,
        new ResourceLocation("maid_weapon:fox_challenge"));
    /**
     * ORIGIN holds the arena centre packed as a long; RETURN holds a compound with the level id,
     * the position and the yaw.
     */
    private static final String ORIGIN = "DalnoVanFoxChallengeOrigin";
    private static final String RETURN = "DalnoVanFoxChallengeReturn";
    /** 相邻竞技场中心的间距。 */
    private static final int SPACING = 256;

    public static boolean inside(ServerPlayer player) {
        return player.m_9236_().m_46472_().equals(LEVEL) && player.getPersistentData().m_128441_(ORIGIN);
    }

    public static BlockPos origin(ServerPlayer player) {
        return BlockPos.m_122022_(player.getPersistentData().m_128454_(ORIGIN));
    }

    /** 主手是白狐刀，其栖宿白狐在原本的家中且归玩家所有。 */
    public static boolean eligible(ServerPlayer player) {
        ItemStack blade = player.m_21205_();
        return SlashBladeCompat.isNamedBlade(blade, "item.slashblade.fox_white")
            && FoxSpiritState.isOriginalHome(blade)
            && FoxSpiritAbilityAuthorization.allows(player, blade, "maid_weapon:fox_white");
    }

    /** 建好（或沿用）一座空闲的竞技场，把玩家送进去，开始与新的黑狐的战斗。 */
    public static boolean enter(ServerPlayer player) {
        ServerLevel level = player.server.getLevel(LEVEL);
        // Refuses when the dimension does not load, when the player already holds an origin there
        // or a registered boss, or when the player is not eligible.
        if (level == null || inside(player) || BlackFoxEncounters.get(player) != null || !eligible(player)) return false;
        BlockPos origin = freeArena(level);
        FoxChallengeArenaDesign.upgrade(level, origin);
        // Only yaw is saved, so leave restores pitch as 0.
        CompoundTag back = new CompoundTag();
        back.m_128359_("Level", player.m_9236_().m_46472_().m_135782_().toString());
        back.m_128347_("X", player.m_20185_());
        back.m_128347_("Y", player.m_20186_());
        back.m_128347_("Z", player.m_20189_());
        back.m_128350_("Yaw", player.m_146908_());
        player.getPersistentData().m_128365_(RETURN, back);
        player.getPersistentData().m_128356_(ORIGIN, origin.m_121878_());
        // The player lands 8 blocks south of centre facing yaw 180 (north), and the boss 8 blocks
        // north facing 0, so they start 17 blocks apart, face to face.
        player.m_8999_(level, origin.m_123341_() + 0.5, origin.m_123342_() + 1.0, origin.m_123343_() + 8.5, 180.0F, 0.0F);
        BlackFoxBossEntity boss = ModFoxEntities.BOSS.get().m_20615_(level);
        boss.begin(player, origin);
        boss.m_7678_(origin.m_123341_() + 0.5, origin.m_123342_() + 1.0, origin.m_123343_() - 8.5, 0.0F, 0.0F);
        level.m_7967_(boss);
        // The boss is keyed by the player's UUID, and BlackFoxEncounters.registered later compares
        // against this exact body.
        BlackFoxEncounters.register(boss);
        return true;
    }

    /** 结束战斗并送回进入前的位置；不在挑战中或归处已不存在时为 false。 */
    public static boolean leave(ServerPlayer player) {
        if (!inside(player)) return false;
        CompoundTag back = player.getPersistentData().m_128469_(RETURN);
        ServerLevel home = player.server.getLevel(ResourceKey.m_135785_(Registries.DIMENSION,
            new ResourceLocation(back.m_128461_("Level"))));
        // Nothing changes when the saved level no longer loads, so the player stays inside and can
        // try again.
        if (home == null) return false;
        BlackFoxEncounters.end(player.m_20148_());
        FoxChallengeCollapse.clear(player);
        // Removing ORIGIN makes inside false, which also frees this arena slot for freeArena.
        player.getPersistentData().m_128473_(ORIGIN);
        player.getPersistentData().m_128473_(RETURN);
        player.m_8999_(home, back.m_128459_("X"), back.m_128459_("Y"), back.m_128459_("Z"), back.m_128457_("Yaw"), 0.0F);
        return true;
    }

    private static BlockPos freeArena(ServerLevel level) {
        Set<Long> used = new HashSet<>();
        // Only players now in the challenge level with a stored origin reserve a slot; a player
        // who left the level without leave reserves none.
        for (ServerPlayer other : level.m_6907_()) if (inside(other)) used.add(origin(other).m_121878_());
        // Slots run along +x every 256 blocks at y 64; e.g. with slots 0 and 1 used, slot 2 at x
        // 512 is returned.
        for (int slot = 0; ; slot++) {
            BlockPos origin = new BlockPos(slot * SPACING, 64, 0);
            if (!used.contains(origin.m_121878_())) return origin;
        }
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("dalnovan").then(Commands.m_82127_("challenge")
            .then(Commands.m_82127_("enter").executes(ctx -> {
                ServerPlayer player = ctx.getSource().m_81375_();
                // Every false from enter produces the same translated refusal message.
                if (enter(player)) return 1;
                ctx.getSource().m_81352_(Component.m_237115_("maid_weapon.fox.challenge.refused"));
                return 0;
            }))
            .then(Commands.m_82127_("leave").executes(ctx -> leave(ctx.getSource().m_81375_()) ? 1 : 0))));
    }

    /** 胜利后的崩塌随挑战者每 tick 推进。 */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs at the end of each player tick, on server players only, and only while that
        // player's collapse is active.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player
                && FoxChallengeCollapse.active(player)) {
            FoxChallengeCollapse.tick(player);
        }
    }

    private FoxChallengeService() {}
}
