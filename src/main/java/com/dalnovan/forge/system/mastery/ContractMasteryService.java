/*
 * Reads and changes a player's mastery. On the server, progress comes from
 * ContractMasterySavedData, and each change is written back and then pushed to the client through
 * sync. On the client, progress comes from a snapshot that applyClientSnapshot stores in the
 * player's persistent data. observe runs the legacy migration for one carrier and syncs only when
 * something was imported.
 */
package com.dalnovan.forge.system.mastery;

import com.dalnovan.common.compat.ModCompatManager;
import com.dalnovan.common.data.ContractMasteryData;
import com.dalnovan.forge.network.ContractMasteryNetwork;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ContractMasteryService {
    private static final String CLIENT_SNAPSHOT = "maid_weapon:mastery_view";

    public static ContractMasteryData getProgress(Player player) {
        if (player instanceof ServerPlayer server) {
            return ContractMasterySavedData.get(server.m_20194_()).read(server.m_20148_());
        }
        // A null player gets default progress; any other player that is not a ServerPlayer reads
        // the stored snapshot.
        return player == null ? new ContractMasteryData() : ContractMasteryCodec.read(
                player.getPersistentData().m_128469_(CLIENT_SNAPSHOT));
    }
    public static int getLevel(Player player) { return getProgress(player).getLevel(); }
    /**
     * Migrating the carrier first lets an imported legacy level show up in the returned value.
     */
    public static int getLevel(Player player, ItemStack carrier) {
        observe(player, carrier);
        return getLevel(player);
    }
    public static void observe(Player player, ItemStack carrier) {
        if (player instanceof ServerPlayer server && ContractMasteryMigration.observe(server, carrier)) sync(server);
    }
    public static void observeInventory(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            observe(player, player.m_150109_().m_8020_(i));
        }
    }

    public static boolean tryAdvance(ServerPlayer player, int tier, String entityId) {
        // Returns before counting the kill when the record is read-only, since write would throw
        // in that case.
        if (!ContractMasterySavedData.get(player.m_20194_()).writable(player.m_20148_())) return false;
        ContractMasteryData data = getProgress(player);
        int oldLevel = data.getLevel();
        data.addKill();
        // The boss flags are exact id matches; for example, "minecraft:wither" sets only the
        // second flag. The kill was already counted whether or not the upgrade succeeds.
        boolean upgraded = data.tryUpgrade(tier, entityId.equals("minecraft:ender_dragon"),
                entityId.equals("minecraft:wither"), entityId);
        ContractMasterySavedData.get(player.m_20194_()).write(player.m_20148_(), data);
        sync(player);
        // The sound, particles, message and compat notification fire only after the data has been
        // saved and synced.
        if (upgraded) {
            player.m_5496_(SoundEvents.f_12275_, 1.0F, 1.0F);
            player.m_284548_().m_8767_(ParticleTypes.f_123808_,
                    player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 50, 1.5D, 1.0D, 1.5D, 0.5D);
            player.m_5661_(Component.m_237110_(
                    "maid_weapon.message.weapon_upgraded", data.getLevel()), true);
            ModCompatManager.notifyUpgrade("maid_sword", oldLevel, data.getLevel());
        }
        return upgraded;
    }

    public static void setLevel(CommandSourceStack admin, ServerPlayer player, int level) {
        if (!admin.m_6761_(2)) throw new SecurityException("Operator permission 2 required");
        if (level < 1 || level > ContractMasteryData.MAX_LEVEL) throw new IllegalArgumentException("Mastery level must be 1..10");
        // Pending legacy imports from the inventory are applied before the level is overwritten.
        observeInventory(player);
        ContractMasteryData data = getProgress(player);
        data.setLevel(level);
        ContractMasterySavedData.get(player.m_20194_()).write(player.m_20148_(), data);
        sync(player);
    }

    public static void sync(ServerPlayer player) {
        ContractMasteryNetwork.send(player, getProgress(player));
    }

    public static void applyClientSnapshot(Player player, ContractMasteryData data) {
        if (player != null && player.m_9236_().f_46443_)
            player.getPersistentData().m_128365_(CLIENT_SNAPSHOT, ContractMasteryCodec.write(data));
    }

    private ContractMasteryService() {}
}
