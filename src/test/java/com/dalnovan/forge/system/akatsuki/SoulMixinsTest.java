package com.dalnovan.forge.system.akatsuki;

import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.akatsuki;
import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.player;
import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.tick;
import static com.dalnovan.forge.system.akatsuki.AkatsukiDomainTest.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.system.akatsuki.soul.SoulDamageEngine;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.resonance.ResonanceService;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The soul mixins, applied by the host's agent as the event and entity classes load. */
class SoulMixinsTest {
    /** A hostile mob of another mod, which no adapter knows. */
    static final class Ghoul extends PathfinderMob implements Enemy {
        Ghoul(EntityType<Ghoul> type, Level level) { super(type, level); }
    }

    static final EntityType<Ghoul> GHOUL = Registry.register(BuiltInRegistries.f_256780_, new ResourceLocation("othermod", "ghoul"),
            EntityType.Builder.<Ghoul>m_20704_(Ghoul::new, MobCategory.MISC).m_20712_("othermod:ghoul"));

    @Test
    void anotherHandlersCutOrCancelDoesNotTakeAStrikeBelowItsRequest(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var blade = akatsuki(owner, true);
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), ResonanceService.maximum());
        owner.m_21051_(Attributes.f_22281_).m_22100_(40.0);
        MinecraftForge.EVENT_BUS.addListener((LivingAttackEvent e) -> e.setCanceled(true));
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> e.setAmount(e.getAmount() / 4));
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> e.setAmount(0.0F));
        var start = zombie(owner, 2.0);
        tick(server, 10);
        owner.attack(start);

        var ghoul = GHOUL.m_20615_(owner.serverLevel());
        ghoul.m_6034_(owner.m_20185_() + 3.0, owner.m_20186_(), owner.m_20189_());
        owner.serverLevel().m_7967_(ghoul);
        var feedback = SoulDamageEngine.cut(owner, ghoul, AkatsukiDomainService.session(owner));
        assertNotNull(feedback);
        assertTrue(feedback.requested() > 0);
        assertEquals(ghoul.m_21233_() - feedback.requested(), ghoul.m_21223_(), 1.0E-4);
        assertTrue(feedback.cancellations() > 0 && feedback.reductions() > 0);
        server.stopServer();
    }
}
