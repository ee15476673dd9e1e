/*
 * Tests the Akatsuki domain on a server. The tests check who may open it and how mastery levels
 * unlock its growth route and parameters. They check how an attack starts the edge cut that hits
 * nearby mobs and an incoming arrow's shooter while resonance pays, plus the near-lethal rescue
 * with its saved cooldown and the space cut's share of attack. The helpers akatsuki, mastery and
 * zombie and the ZOMBIE type are shared with SoulAnchorTest and AkatsukiVisualsTest. akatsuki has
 * to run before any domain check, since it builds the blade, commits the spirit maid into it and
 * puts it in the owner's main hand.
 */
package com.dalnovan.forge.system.akatsuki;

import static com.dalnovan.ModTestServer.player;
import static com.dalnovan.ModTestServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.dalnovan.ModTestServer;
import com.dalnovan.forge.api.event.ContractMaidCapturedEvent;
import com.dalnovan.forge.compat.AkatsukiCombatCompat;
import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.mastery.ContractMasteryService;
import com.dalnovan.forge.system.akatsuki.soul.SoulDamageEngine;
import com.dalnovan.forge.system.resonance.ResonanceService;
import com.dalnovan.forge.system.resonance.SpiritAbilityResonanceCosts;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import dev.bladetetra.BladeTetra;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AkatsukiDomainTest {
    /** A plain hostile mob standing for a vanilla zombie (the stand-in host has no vanilla mobs). */
    static final class Zombie extends PathfinderMob implements Enemy {
        Zombie(EntityType<Zombie> type, Level level) { super(type, level); }
    }

    /**
     * Registered once when the class loads, under minecraft:zombie with category MISC, so every
     * test in the run shares this one type.
     */
    static final EntityType<Zombie> ZOMBIE = Registry.register(BuiltInRegistries.f_256780_, new ResourceLocation("minecraft", "zombie"),
            EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MISC).m_20712_("minecraft:zombie"));

    /** Blade Tetra's Akatsuki blade holding the owner's Akatsuki spirit maid, in the owner's hand; the capture records its origin. */
    public static ItemStack akatsuki(ServerPlayer owner, boolean recordOrigin) {
        // A fresh maid owned by the player, not added to the world here, supplies the data
        // committed into the blade.
        var maid = TouhouLittleMaid.MAID.get().m_20615_(owner.serverLevel());
        maid.setOwnerUUID(owner.m_20148_());
        // Maid and blade carry the same DalnoVanEmbeddedSpirit value; the first test shows that
        // removing it from the blade alone withdraws permission.
        maid.getPersistentData().m_128359_("DalnoVanEmbeddedSpirit", AkatsukiDomainAuthorization.SPIRIT);
        var blade = new ItemStack(BladeTetra.AKATSUKI.get());
        blade.m_41784_().m_128359_("DalnoVanEmbeddedSpirit", AkatsukiDomainAuthorization.SPIRIT);
        assertTrue(ContractMaidStorage.commit(owner, blade, maid.saveWithoutId(new CompoundTag())));
        // The binding id is read from the blade after the commit and copied onto the maid.
        maid.getPersistentData().m_128359_("DalnoVanBindingId", ContractCarrierData.getBindingId(blade));
        // Posting ContractMaidCapturedEvent is what records the origin. With recordOrigin false,
        // as for the stranger in the first test, the blade is otherwise alike but the domain is
        // refused.
        if (recordOrigin) MinecraftForge.EVENT_BUS.post(new ContractMaidCapturedEvent(owner, maid, blade));
        owner.m_21008_(InteractionHand.MAIN_HAND, blade);
        return blade;
    }

    static void mastery(MinecraftServer server, ServerPlayer player, int level) {
        // The levels used across these tests run from 1 to 10.
        ContractMasteryService.setLevel(server.createCommandSourceStack(), player, level);
    }

    static Zombie zombie(ServerPlayer near, double dx) {
        // The mob is placed dx blocks along x from the player at the same y and z; tests that need
        // an offset on z move it afterwards.
        var zombie = ZOMBIE.m_20615_(near.serverLevel());
        zombie.m_6034_(near.m_20185_() + dx, near.m_20186_(), near.m_20189_());
        near.serverLevel().m_7967_(zombie);
        return zombie;
    }

    /**
     * Only the owner may open the domain, holding an Akatsuki blade that has its spirit tag and a
     * recorded origin. Another holder, the same tag on a MAID_SWORD, a removed tag or no recorded
     * origin each refuse. At mastery L exactly the first L route features are present (at level 3,
     * indices 0 to 2), and the player's space_cut_multiplier equals the table value for L, which
     * is 0.25 at level 5.
     */
    @Test
    void domainIsTheOwnersOnAnAwakeAkatsukiOfMatchingOriginAndGrowsByMastery(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var blade = akatsuki(owner, true);
        assertTrue(AkatsukiDomainAuthorization.allows(owner, blade));

        var other = player(server);
        other.m_21008_(InteractionHand.MAIN_HAND, blade);
        assertFalse(AkatsukiDomainAuthorization.allows(other, blade));
        var sword = new ItemStack(ModItems.MAID_SWORD.get());
        // The sword gets a copy of the blade's whole tag, so only the item type differs.
        sword.m_41751_(blade.m_41783_().m_6426_());
        owner.m_21008_(InteractionHand.MAIN_HAND, sword);
        assertFalse(AkatsukiDomainAuthorization.allows(owner, sword));
        owner.m_21008_(InteractionHand.MAIN_HAND, blade);
        blade.m_41783_().m_128473_("DalnoVanEmbeddedSpirit");
        assertFalse(AkatsukiDomainAuthorization.allows(owner, blade));
        var stranger = player(server);
        assertFalse(AkatsukiDomainAuthorization.allows(stranger, akatsuki(stranger, false)));

        var growing = player(server);
        akatsuki(growing, true);
        for (int level = 1; level <= 10; level++) {
            mastery(server, growing, level);
            var features = AkatsukiDomainGrowth.capabilities(growing);
            for (int i = 0; i < AkatsukiDomainGrowth.ROUTE.size(); i++)
                assertEquals(i < level, AkatsukiDomainGrowth.has(features, AkatsukiDomainGrowth.ROUTE.get(i)), level + ":" + i);
            assertEquals(AkatsukiDomainGrowth.parameters(level).get(AkatsukiDomainGrowth.id("space_cut_multiplier")),
                    AkatsukiDomainGrowth.parameter(growing, "space_cut_multiplier"));
        }
        assertEquals(0.25, AkatsukiDomainGrowth.parameters(5).get(AkatsukiDomainGrowth.id("space_cut_multiplier")));
        server.stopServer();
    }

    /** Entities hurt by Akatsuki domain damage since the listener was added. */
    static List<LivingEntity> domainHits() {
        // The list grows with every later damage event whose source AkatsukiDomainDamage counts as
        // domain damage.
        List<LivingEntity> hit = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> {
            if (AkatsukiDomainDamage.domain(e.getSource())) hit.add(e.getEntity());
        });
        return hit;
    }

    /**
     * At mastery 6 with full resonance, one attack hits the target 2 east, a mob 4 north and the
     * shooter 7 west, whose arrow is removed. A mob 8 south is missed, resonance falls and the
     * phase stays NORMAL. At mastery 10 with health at 40 percent, the next attack reaches the far
     * mob and the phase becomes RAMPAGE.
     */
    @Test
    void anAttackStartsTheEdgeCutAndTheLevelsFeaturesFollowWhileResonancePays(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var blade = akatsuki(owner, true);
        mastery(server, owner, 6);
        String binding = ContractCarrierData.getBindingId(blade);
        ResonanceService.set(owner, blade, binding, ResonanceService.maximum());
        owner.m_21051_(Attributes.f_22281_).m_22100_(4.0);
        var hits = domainHits();
        var target = zombie(owner, 2.0);
        var ringed = zombie(owner, 0.0);
        ringed.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_() + 4.0);
        var shooter = zombie(owner, -7.0);
        var far = zombie(owner, 0.0);
        far.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_() - 8.0);
        // ARROW's declared type does not match a plain Projectile, so a raw cast is needed to
        // build an anonymous projectile with that type.
        @SuppressWarnings({"unchecked", "rawtypes"})
        Projectile arrow = new Projectile((EntityType) EntityType.ARROW, owner.serverLevel()) {};
        // The arrow is given the shooter through m_5602_ and starts 3 blocks west at eye height,
        // moving 1 block per tick east toward the owner.
        arrow.m_5602_(shooter);
        arrow.m_6034_(owner.m_20185_() - 3.0, owner.m_20188_(), owner.m_20189_());
        arrow.m_20256_(new Vec3(1.0, 0.0, 0.0));
        owner.serverLevel().m_7967_(arrow);
        // Ten ticks without an attack must bring no domain hits, so the domain does not cut on its
        // own.
        tick(server, 10);
        assertTrue(hits.isEmpty());

        owner.attack(target);
        tick(server, 16);
        assertTrue(hits.contains(target));
        assertTrue(hits.contains(ringed));
        assertTrue(arrow.m_213877_());
        assertTrue(hits.contains(shooter));
        assertFalse(hits.contains(far));
        assertTrue(ResonanceService.current(owner, blade, binding) < ResonanceService.maximum());
        assertEquals(AkatsukiDomainState.Phase.NORMAL, AkatsukiDomainService.session(owner).lifecycle.phase());

        mastery(server, owner, 10);
        // Health at 40 percent of maximum, together with mastery 10, is what the next attack turns
        // into RAMPAGE.
        owner.m_21153_(owner.m_21233_() * 0.4F);
        tick(server, 10);
        owner.attack(target);
        tick(server, 16);
        assertTrue(hits.contains(far));
        assertEquals(AkatsukiDomainState.Phase.RAMPAGE, AkatsukiDomainService.session(owner).lifecycle.phase());
        server.stopServer();
    }

    /**
     * After an opening attack at mastery 8, an 18.5 hit is cut so that a quarter of maximum health
     * remains, which is 5 of 20 for example. A 40 hit right after is refused and health stays the
     * same, and the rescue's ready time is stored as now plus 3600 ticks. Fifty ticks later the
     * cooldown still holds, so a 100 hit takes health to 0. On stop the rescue data is written to
     * maid_weapon_akatsuki_rescue.dat under world/data.
     */
    @Test
    void aNearlyLethalHitIsRescuedWithProtectionThenTheCooldownHolds(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var blade = akatsuki(owner, true);
        mastery(server, owner, 8);
        ResonanceService.set(owner, blade, ContractCarrierData.getBindingId(blade), ResonanceService.maximum());
        var zombie = zombie(owner, 2.0);
        tick(server, 10);
        owner.attack(zombie);
        tick(server, 1);
        var other = player(server);
        var hit = other.m_269291_().m_269075_(other);

        owner.m_6469_(hit, 18.5F);
        assertEquals(owner.m_21233_() * 0.25F, owner.m_21223_());
        assertFalse(owner.m_6469_(hit, 40.0F));
        assertEquals(owner.m_21233_() * 0.25F, owner.m_21223_());
        long now = server.overworld().m_46467_();
        assertEquals(now + 3600, AkatsukiRescueSavedData.get(server).readyAt(owner.m_20148_()));

        tick(server, 50);
        owner.m_6469_(hit, 100.0F);
        assertEquals(0.0F, owner.m_21223_());
        server.stopServer();
        assertTrue(Files.exists(dir.resolve("world/data/maid_weapon_akatsuki_rescue.dat")));
    }

    /**
     * With 40 attack and full resonance, a cut before any mastery call requests 2.0, a twentieth
     * of the attack, taking the first mob to 18. The cost of one RED_SPACE_CUT is taken from
     * resonance. After mastery 5 a cut deals 10.0, which is 40 times the level 5 multiplier of
     * 0.25, and AkatsukiCombatCompat marks both cuts secondary.
     */
    @Test
    void aSpaceCutTakesTheLevelsShareOfAttackUpToItsCapPaidAndGuarded(@TempDir Path dir) {
        var server = ModTestServer.start(dir);
        var owner = player(server);
        var blade = akatsuki(owner, true);
        String binding = ContractCarrierData.getBindingId(blade);
        ResonanceService.set(owner, blade, binding, ResonanceService.maximum());
        owner.m_21051_(Attributes.f_22281_).m_22100_(40.0);
        List<Float> amounts = new ArrayList<>();
        List<Boolean> guarded = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent e) -> {
            if (!AkatsukiDomainDamage.domain(e.getSource())) return;
            amounts.add(e.getAmount());
            guarded.add(AkatsukiCombatCompat.secondary(e.getSource()));
        });
        var struck = zombie(owner, 2.0);
        // The struck mob gets 200 health so the opening attack that starts the session cannot kill
        // it.
        struck.m_21051_(Attributes.f_22276_).m_22100_(200.0);
        struck.m_21153_(200.0F);
        tick(server, 10);
        owner.attack(struck);

        var first = zombie(owner, 3.0);
        // The cut is called directly on the owner's session. amounts ends up holding only the two
        // cuts, so the opening attack adds no domain damage before them.
        var feedback = SoulDamageEngine.cut(owner, first, AkatsukiDomainService.session(owner));
        assertEquals(2.0, feedback.requested());
        assertEquals(18.0F, first.m_21223_());
        assertEquals(ResonanceService.maximum() - SpiritAbilityResonanceCosts.cost(SpiritAbilityResonanceCosts.Action.RED_SPACE_CUT),
                ResonanceService.current(owner, blade, binding));
        mastery(server, owner, 5);
        var second = zombie(owner, -3.0);
        SoulDamageEngine.cut(owner, second, AkatsukiDomainService.session(owner));
        assertEquals(10.0F, second.m_21223_());
        assertEquals(List.of(2.0F, 10.0F), amounts);
        assertEquals(List.of(true, true), guarded);
        server.stopServer();
    }
}
