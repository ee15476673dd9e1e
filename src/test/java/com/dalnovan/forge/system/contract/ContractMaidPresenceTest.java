/*
 * Checks that adding a Touhou Little Maid entity to a ServerLevel marks it present in the server's
 * ContractRecoveryJournal: its presence reads UNKNOWN before the add and present after it.
 */
package com.dalnovan.forge.system.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.dalnovan.ModTestServer;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Maid presence: ContractEntityPresenceMixin, applied to ServerLevel.addEntity as the class loads. */
class ContractMaidPresenceTest {
    @Test
    void maidAddedToServerLevelIsMarkedPresent(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var level = server.overworld();
        var maid = TouhouLittleMaid.MAID.get().m_20615_(level);
        var journal = ContractRecoveryJournal.get(server);
        // The new maid is not in any level yet, so the journal has no presence for it.
        assertEquals(ContractRecoveryJournal.Presence.UNKNOWN, journal.presence(maid.m_20149_()));

        // The add must report success before presence is checked.
        assertTrue(level.m_7967_(maid));
        assertTrue(journal.isMaidPresent(maid.m_20149_()));
        server.stopServer();
    }
}
