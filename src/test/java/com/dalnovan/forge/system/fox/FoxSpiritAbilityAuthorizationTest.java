/*
 * Queries the fox spirit authorization for white blades under each failing case in turn and checks
 * the reason it returns: ready for the owner, carrier for another player, identity for the wrong
 * spirit id or a resident record moved in the ledger, and not_stored when the blade's tag no
 * longer matches the stored maid.
 */
package com.dalnovan.forge.system.fox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalnovan.ModTestServer;

import java.nio.file.Path;

import mods.flammpfeil.slashblade.SlashBlade;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoxSpiritAbilityAuthorizationTest {
    @Test
    void onlyTheOwnerWithTheRightResidentLedgerRecordAndStoredContractIsAllowed(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = FoxKit.player(server, 1);
        var blade = FoxKit.blade(owner, SlashBlade.FOX_WHITE.get(), FoxKit.WHITE);
        assertEquals(new FoxSpiritAbilityAuthorization.Result(true, "ready"),
                FoxSpiritAbilityAuthorization.query(owner, blade, FoxKit.WHITE));

        var other = FoxKit.player(server, 1);
        assertEquals("carrier", FoxSpiritAbilityAuthorization.query(other, blade, FoxKit.WHITE).reason());
        assertEquals("identity", FoxSpiritAbilityAuthorization.query(owner, blade, FoxKit.BLACK).reason());

        var stored = FoxKit.blade(owner, SlashBlade.FOX_WHITE.get(), FoxKit.WHITE);
        stored.m_41784_().m_128359_("DalnoVanEmbeddedSpirit", FoxKit.BLACK);
        assertEquals("not_stored", FoxSpiritAbilityAuthorization.query(owner, stored, FoxKit.WHITE).reason());

        // Moving the resident record to SEAL in the ledger makes the same query that passed at the
        // start fail on identity.
        FoxSpiritLedger.get(server).move(FoxSpiritState.resident(blade), "SEAL", "");
        assertEquals("identity", FoxSpiritAbilityAuthorization.query(owner, blade, FoxKit.WHITE).reason());
        server.stopServer();
    }
}
