/*
 * Drives the black fox blade's slash art on a test server: releasing the charged blade deploys a
 * core, a second release makes that same core follow the owner, and each release costs proud
 * souls. The second test follows the core's drives, checking that they belong to an actor bound to
 * the core, that a nearby player is spared, that killing a marked target queues a chain, and that
 * clearing the core removes its drives. Both tests build their scene through armed and FoxKit and
 * stop the server at the end.
 */
package com.dalnovan.forge.system.fox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.compat.BlackFoxSwordArtCompat;
import com.dalnovan.forge.entity.BlackFoxSwordActorEntity;
import com.dalnovan.forge.system.mastery.ContractCombatCredits;

import java.nio.file.Path;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlackFoxSwordArtTest {
    /**
     * Holds what both tests need from the set-up: the server to tick and stop, the owner, the
     * blade stack and its blade state.
     */
    private record Armed(MinecraftServer server, ServerPlayer owner, ItemStack blade, SlashBladeState state) {}

    /** An owner at mastery 5 who has beaten the black fox, holding the black fox blade with 60 proud souls, unlocked. */
    private static Armed armed(Path dir) {
        var server = ModTestServer.start(dir);
        var owner = FoxKit.player(server, 5);
        FoxKit.defeated(owner);
        var blade = FoxKit.blade(owner, SlashBlade.FOX_BLACK.get(), FoxKit.BLACK);
        // The state is used unchecked below, so the blade must expose the blade-state capability.
        var state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        state.setProudSoulCount(60);
        // Twenty ticks run before any release; the first test expects the black fox art key on the
        // state by then.
        ModTestServer.tick(server, 20);
        return new Armed(server, owner, blade, state);
    }

    /** The owner charges the blade for 20 ticks and lets go. */
    private static void release(Armed armed) {
        // Passes a remaining use time of 72000 − 20 = 71980, which stands for 20 ticks of charge
        // out of a 72000-tick use.
        armed.blade().m_41720_().m_5551_(armed.blade(), armed.owner().m_9236_(), armed.owner(), 72000 - 20);
    }

    @Test
    void unlockedArtDeploysACoreThatStrikesHostilesForTheOwnerThenFollows(@TempDir Path dir) {
        var armed = armed(dir);
        assertEquals(BlackFoxSwordArtCompat.ID, armed.state().getSlashArtsKey());
        var target = FoxKit.target(armed.owner(), 5);

        release(armed);
        var core = BlackFoxSwordArtCompat.active(armed.owner());
        assertNotNull(core);
        // The first release costs 20 souls: 60 − 20 = 40.
        assertEquals(40, armed.state().getProudSoulCount());
        assertFalse(core.following());

        ModTestServer.tick(armed.server(), 30);
        assertTrue(target.m_21223_() < target.m_21233_());
        // resolveHit credits the target's last hit to the owner even though the core struck it.
        assertSame(armed.owner(), ContractCombatCredits.resolveHit(target.getLastDamageSource()).player());
        assertTrue(core.marked(target));

        release(armed);
        assertSame(core, BlackFoxSwordArtCompat.active(armed.owner()));
        assertTrue(core.following());
        // The second release costs 30 more, 40 − 30 = 10, and reuses the core rather than
        // deploying another.
        assertEquals(10, armed.state().getProudSoulCount());
        armed.server().stopServer();
    }

    @Test
    void coreDrivesBelongToItsActorAndTheirMarkedKillsChainThroughTheCore(@TempDir Path dir) {
        var armed = armed(dir);
        var target = FoxKit.target(armed.owner(), 5);
        // With 1000 maximum and current health the target outlives the core's strikes until the
        // deliberate kill below.
        target.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(1000.0);
        target.m_21153_(1000.0F);
        var bystander = FoxKit.player(armed.server(), 1);
        // The bystander is a second player one block beside the target, within reach of the core's
        // strikes.
        bystander.m_6034_(target.m_20185_() + 1.0, target.m_20186_(), target.m_20189_());
        release(armed);
        var core = BlackFoxSwordArtCompat.active(armed.owner());

        EntityDrive drive = null;
        // Polls one tick at a time, for at most 60 ticks, until any drive appears in the box
        // around the origin.
        for (int tick = 0; tick < 60 && drive == null; tick++) {
            ModTestServer.tick(armed.server(), 1);
            drive = armed.owner().serverLevel().m_6443_(EntityDrive.class, new AABB(-64, 0, -64, 64, 128, 64), shot -> true)
                    .stream().findFirst().orElse(null);
        }
        assertNotNull(drive);
        // The drive's owner is an actor entity bound to this core, and that actor reports the
        // player as its contract owner.
        assertTrue(drive.m_19749_() instanceof BlackFoxSwordActorEntity actor && actor.core() == core);
        assertSame(armed.owner(), ((BlackFoxSwordActorEntity) drive.m_19749_()).contractOwner());

        ModTestServer.tick(armed.server(), 10);
        assertTrue(core.marked(target));
        // the core's swords and drives pass over anyone it may not strike
        assertEquals(bystander.m_21233_(), bystander.m_21223_());
        // A 5000-point player attack from the owner kills the 1000-health marked target, which
        // should leave exactly one chain waiting on the core.
        target.m_6469_(armed.owner().m_269291_().m_269075_(armed.owner()), 5000.0F);
        assertEquals(1, core.pendingChains());
        // the core holds its drives: they end with it
        BlackFoxSwordArtCompat.clear(armed.owner());
        assertTrue(drive.m_213877_());
        armed.server().stopServer();
    }
}
