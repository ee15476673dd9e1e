/*
 * Registers operator commands that inspect and repair a player's contract carrier, which is always
 * the item in that player's main hand. status prints recovery state, bound maid, binding, journal
 * location, legacy incident and carrier losses. migrate-film replaces the held item with the
 * migrated result. cleanup runs recovery cleanup. Every action other than status and migrate-film
 * ends with the native backup message. confirm-absent marks the bound maid absent only after its
 * checks pass and no loaded entity has her UUID.
 */
package com.dalnovan.forge.event;

import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractAnomalyRecoveryService;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractRecoveryJournal;
import com.dalnovan.forge.system.deployment.ContractCarrierLossJournal;
import com.dalnovan.forge.system.deployment.ContractWeaponLocator;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Operator recovery commands under /dalnovan recovery, restricted to permission level 2. */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractRecoveryCommand {
    @SubscribeEvent public static void register(RegisterCommandsEvent event) {
        // The permission requirement sits on the recovery node, so every subcommand below inherits
        // it.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("recovery").requires(stack -> stack.m_6761_(2));
        // Each action string is captured by its own lambda. preflight and restore have no branch
        // in execute, so they only send the native backup message.
        for (String action : List.of("status", "cleanup", "migrate-film", "preflight", "restore"))
            root.then(Commands.m_82127_(action).then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> execute(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), action))));
        // The literal after-world-audit must follow the player argument before this command runs.
        root.then(Commands.m_82127_("confirm-absent").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82127_("after-world-audit")
                .executes(ctx -> confirmAbsent(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"))))));
        event.getDispatcher().register(Commands.m_82127_("dalnovan").then(root));
    }

    private static int execute(CommandSourceStack source, ServerPlayer player, String action) {
        // Uses the target player's main-hand item, not the sender's.
        ItemStack carrier = player.m_21205_();
        if (action.equals("status")) {
            // Location is looked up in the journal with the same bound maid UUID. Losses are
            // looked up by the player's UUID.
            source.m_288197_(() -> Component.m_237113_("State=" + ContractAnomalyRecoveryService.state(player, carrier)
                    + " Maid=" + ContractCarrierData.getBoundMaidUUID(carrier) + " Binding="
                    + ContractCarrierData.getBindingId(carrier) + " Location="
                    + ContractRecoveryJournal.get(player.m_20194_()).transfer(ContractCarrierData.getBoundMaidUUID(carrier))
                    + " Legacy=" + ContractAnomalyRecoveryService.incident(player, carrier)
                    + " Losses=" + ContractCarrierLossJournal.get(player.m_20194_()).describe(player.m_20148_())), false);
            return 1;
        }
        if (action.equals("migrate-film")) {
            ItemStack result = SoulTalismanService.migrateLegacy(player, carrier);
            // An empty result reports a failure and leaves the hand unchanged. Otherwise the
            // result replaces the main-hand stack.
            if (result.m_41619_()) {
                source.m_81352_(Component.m_237115_("maid_weapon.transfer.failed"));
                return 0;
            }
            player.m_21008_(InteractionHand.MAIN_HAND, result);
            return 1;
        }
        if (action.equals("cleanup")) ContractAnomalyRecoveryService.cleanup(player, carrier);
        source.m_288197_(() -> Component.m_237115_("maid_weapon.recovery.native_backup"), false);
        return 1;
    }

    private static int confirmAbsent(CommandSourceStack source, ServerPlayer owner) {
        ItemStack carrier = owner.m_21205_();
        String maid = ContractCarrierData.getBoundMaidUUID(carrier);
        ContractRecoveryJournal journal = ContractRecoveryJournal.get(owner.m_20194_());
        // Returns 0 unless all of these hold: the source still has level 2, the carrier is infused
        // and owned by this player, its contract is not superseded, the journal schema is known,
        // and a non-blank maid UUID is bound. The UUID must also parse.
        if (!source.m_6761_(2) || !MaidInfusion.isInfused(carrier)
                || !ContractCarrierData.isOwner(carrier, owner)
                || ContractCarrierData.isContractSuperseded(carrier)
                || !journal.knownSchema() || maid == null || maid.isBlank()) return 0;
        try { UUID.fromString(maid); } catch (IllegalArgumentException invalid) { return 0; }
        // If ContractWeaponLocator still finds an entity for this UUID, absence is refused with an
        // error.
        if (ContractWeaponLocator.findEntity(owner, maid) != null) {
            source.m_81352_(Component.m_237113_("Maid UUID is still loaded; absence cannot be confirmed."));
            return 0;
        }
        // Absence is recorded before cleanup runs. A warning naming the source is then logged
        // before the feedback is sent.
        journal.markMaidAbsent(maid);
        ContractAnomalyRecoveryService.cleanup(owner, carrier);
        LogUtils.getLogger().warn("[Contract Blade] Operator {} confirmed absence of maid {} after world audit",
                source.m_81368_(), maid);
        source.m_288197_(() -> Component.m_237113_("Absence corrected for " + maid
                + "; existing snapshots/native backup may now be restored."), true);
        return 1;
    }

    private ContractRecoveryCommand() {}
}
