/*
 * Marks mastery growth on an incoming item stack as client-supplied unless it matches what the
 * server has already recorded. A channel whose MaidData has a Level stays unmarked only if it
 * passes validLegacy, names this player as its owner, and has a source and data equal to the
 * record in ContractMasterySavedData. The item-level progress compounds are marked whenever the
 * stack has a tag at all.
 */
package com.dalnovan.forge.system.mastery;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ContractMasteryCreativeGuard {
    public static void sanitize(ServerPlayer player, ItemStack incoming) {
        if (incoming.m_41619_()) return;
        var known = ContractMasterySavedData.get(player.m_20194_());
        for (CompoundTag channel : ContractMasteryMigration.channels(incoming)) {
            if (!channel.m_128469_("MaidData").m_128441_("Level")) continue;
            boolean trusted = ContractMasteryMigration.validLegacy(channel)
                    && channel.m_128342_("OwnerUUID").equals(player.m_20148_())
                    && known.matchesSource(player.m_20148_(),
                            ContractMasteryMigration.source(channel),
                            ContractMasteryCodec.read(channel.m_128469_("MaidData")));
            // The flag makes validLegacy reject this channel, so ContractMasteryMigration.observe
            // will not import it later.
            if (!trusted) channel.m_128469_("MaidData").m_128379_("ClientSuppliedGrowth", true);
        }
        if (incoming.m_41782_()) {
            CompoundTag tag = incoming.m_41783_();
            tag.m_128469_("DalnoVanProgress").m_128379_("ClientSuppliedGrowth", true);
            CompoundTag forge = tag.m_128469_("MaidInfo").m_128469_("ForgeData");
            CompoundTag progress = forge.m_128469_("DalnoVanEmergencyProgress");
            if (progress.m_128441_("Level")) progress.m_128379_("ClientSuppliedGrowth", true);
        }
    }

    private ContractMasteryCreativeGuard() {}
}
