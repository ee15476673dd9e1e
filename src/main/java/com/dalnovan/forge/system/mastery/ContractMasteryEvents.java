/*
 * Wires Forge events to the contract credit and mastery services. Damage records credit, and each
 * death settles it. When an Enemy dies, the credited player's mastery is advanced by a tier taken
 * from its maximum health. A dying player's pending credits are voided before settling. Login,
 * equipment and logout hooks keep the player's mastery view in step, and a command forwards set
 * requests.
 */
package com.dalnovan.forge.system.mastery;

import com.dalnovan.forge.api.ContractCombatCreditResolver;
import com.dalnovan.forge.network.ContractMasteryNetwork;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 熟练度成长的起点：契约命中记入 {@link ContractCombatCredits}，怪物（{@link Enemy}）死亡时结算并按其 TIER 推进主人的熟练度；
 * 主人死亡使未结算的击杀失效（无死亡击杀）。登录时同步熟练度与提示快照，另有管理员命令 /dalnovan mastery set。
 */
@Mod.EventBusSubscriber(modid = "maid_weapon")
public final class ContractMasteryEvents {
    /** TIER by maximum health: below 20 → 1, 40 → 2, 100 → 3, 200 → 4, else 5 (the ender dragon and the wither). */
    public static int tier(LivingEntity slain) {
        float health = slain.m_21233_();
        // Each bound is exclusive: maximum health 20 gives 2, 199.9 gives 4 and 200 gives 5.
        return health < 20.0F ? 1 : health < 40.0F ? 2 : health < 100.0F ? 3 : health < 200.0F ? 4 : 5;
    }

    /**
     * LOWEST priority means the hit is recorded after earlier handlers have adjusted the amount;
     * zero-damage hits and client levels are skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hit(LivingDamageEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && event.getAmount() > 0.0F)
            ContractCombatCredits.record(event.getEntity(), event.getSource());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        LivingEntity slain = event.getEntity();
        if (slain.m_9236_().f_46443_) return;
        // A dying player's unsettled credits are voided first; settling still runs for that
        // player, but as a non-Enemy the player advances no mastery.
        if (slain instanceof ServerPlayer owner) ContractCombatCredits.invalidate(owner.m_20148_());
        ContractCombatCreditResolver.Credit credit = ContractCombatCredits.settle(slain, event.getSource());
        // settle runs for every death before the Enemy check, so non-enemy deaths still go through
        // settlement but never advance mastery.
        if (credit == null || !(slain instanceof Enemy)) return;
        var id = BuiltInRegistries.f_256780_.m_7981_(slain.m_6095_());
        // The slain entity type's registry id is passed along with the tier.
        ContractMasteryService.tryAdvance(credit.player(), tier(slain), id == null ? "" : id.toString());
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ContractMasteryService.observeInventory(player);
        ContractMasteryService.sync(player);
    }

    @SubscribeEvent
    public static void equipment(LivingEquipmentChangeEvent event) {
        // Fires on every equipment change of a server player; ContractMasteryNetwork decides
        // whether anything is resent.
        if (event.getEntity() instanceof ServerPlayer player) ContractMasteryNetwork.refreshIfChanged(player);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) ContractMasteryNetwork.forget(player);
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The command shape is /dalnovan mastery set <player> <level>, and any int parses here.
        event.getDispatcher().register(Commands.m_82127_("dalnovan").then(Commands.m_82127_("mastery")
                .then(Commands.m_82127_("set").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer())
                                .executes(ctx -> set(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"),
                                        IntegerArgumentType.getInteger(ctx, "level"))))))));
    }

    private static int set(CommandSourceStack source, ServerPlayer player, int level) {
        try {
            ContractMasteryService.setLevel(source, player, level);
        } catch (SecurityException | IllegalArgumentException refused) {
            source.m_81352_(Component.m_237113_(refused.getMessage()));
            return 0;
        }
        // The true flag also broadcasts the success feedback to operators.
        source.m_288197_(() -> Component.m_237110_("maid_weapon.command.mastery.set", level), true);
        return 1;
    }

    private ContractMasteryEvents() {}
}
