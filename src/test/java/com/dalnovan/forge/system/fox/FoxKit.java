/*
 * Builds the scenes the fox tests share on a started test server. player places a new player at a
 * fixed spot and mastery level; blade stores a spirit maid inside a fox blade, gives the blade a
 * resident spirit identity and a matching origin tag, and puts it in the owner's main hand;
 * defeated writes the black fox defeat flag into persistent data; target spawns a hostile mob
 * ahead of the owner. The other helpers all work from a player made by player, whose position
 * target relies on.
 */
package com.dalnovan.forge.system.fox;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.system.mastery.ContractMasteryService;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;

import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Set-up shared by the fox tests: a player at a mastery level, a fox blade whose spirit maid lives in it, a hostile mob. */
final class FoxKit {
    /**
     * Spirit ids written into the maid, the blade tag and the resident identity; tests pass one or
     * the other to choose the fox.
     */
    static final String WHITE = "maid_weapon:fox_white";
    static final String BLACK = "maid_weapon:fox_black";

    static final class Target extends Mob implements Enemy {
        Target(EntityType<Target> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Registered under test:fox_target in the entity type registry when the class loads, so the
     * type exists before target spawns one.
     */
    static final EntityType<Target> TARGET = Registry.register(BuiltInRegistries.f_256780_, new ResourceLocation("test", "fox_target"),
            EntityType.Builder.<Target>m_20704_(Target::new, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("test:fox_target"));

    static ServerPlayer player(MinecraftServer server, int mastery) {
        var player = ModTestServer.player(server);
        // Each player starts at (0.5, 64, 0.5) with yaw 0, facing +z, so target's +z offset puts
        // the mob straight ahead.
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        ContractMasteryService.setLevel(server.createCommandSourceStack(), player, mastery);
        return player;
    }

    /** A SlashBlade fox blade holding the owner's spirit maid, with the resident spirit born in it, in the owner's hand. */
    static ItemStack blade(ServerPlayer owner, Item item, String spirit) {
        var maid = TouhouLittleMaid.MAID.get().m_20615_(owner.serverLevel());
        maid.setOwnerUUID(owner.m_20148_());
        maid.getPersistentData().m_128359_("DalnoVanEmbeddedSpirit", spirit);
        var blade = new ItemStack(item);
        // The blade carries the same spirit tag as the maid; the authorization test changes only
        // the blade's copy to produce a mismatch.
        blade.m_41784_().m_128359_("DalnoVanEmbeddedSpirit", spirit);
        assertTrue(ContractMaidStorage.commit(owner, blade, maid.saveWithoutId(new CompoundTag())));
        // One random origin is shared by the resident identity and the blade's own origin tag,
        // tying the two together.
        var origin = UUID.randomUUID();
        var identity = new CompoundTag();
        identity.m_128359_("SpiritId", spirit);
        identity.m_128362_("OwnerUUID", owner.m_20148_());
        identity.m_128362_("Origin", origin);
        blade.m_41784_().m_128365_(FoxSpiritState.RESIDENT, identity);
        blade.m_41784_().m_128362_("DalnoVanFoxOrigin", origin);
        // Setting the main hand replaces whatever was there, so a second call leaves only the
        // newer blade held.
        owner.m_21008_(InteractionHand.MAIN_HAND, blade);
        return blade;
    }

    /** The owner has beaten the black fox. */
    static void defeated(ServerPlayer owner) {
        var persisted = new CompoundTag();
        persisted.m_128379_("DalnoVanBlackFoxDefeated", true);
        // Writes a fresh PlayerPersisted compound, replacing any that was already in the player's
        // persistent data.
        owner.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /** A hostile mob {@code distance} blocks from the owner along +z. */
    static Target target(ServerPlayer owner, double distance) {
        Target target = TARGET.m_20615_(owner.serverLevel());
        target.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_() + distance);
        owner.serverLevel().m_7967_(target);
        return target;
    }

    private FoxKit() {}
}
