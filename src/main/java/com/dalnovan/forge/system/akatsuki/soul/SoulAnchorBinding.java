/*
 * Owner lookup goes through the server's player list and falls back to FIXTURES. FIXTURES only
 * fills while the contractblade.soul.validation system property is true, and clear empties it.
 * valid re-checks an anchor on every call: the owner must be alive, in the same level and
 * unlocked, and the link must not have expired. The target must still match by UUID, numeric id
 * and phase, the session binding must be unchanged, and the target must be within LINK_RANGE.
 */
package com.dalnovan.forge.system.akatsuki.soul;

import com.dalnovan.common.SoulDamageConfig;
import com.dalnovan.forge.compat.DomainTargetCompatibility;
import com.dalnovan.forge.entity.SoulAnchorEntity;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainAuthorization;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainGrowth;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainService;
import com.dalnovan.forge.system.akatsuki.AkatsukiDomainSession;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Re-resolves both halves of a Soul Link: the owning player and the linked target. */
public final class SoulAnchorBinding {
    private static final Map<UUID, ServerPlayer> FIXTURES = new HashMap<>();
    public static void fixtureOwner(ServerPlayer p) { if (Boolean.getBoolean("contractblade.soul.validation")) FIXTURES.put(p.m_20148_(), p); }
    /**
     * Unlocking needs the player to be non-creative unless CREATIVE_DAMAGE is on, m_5833_ to be
     * false, the swords growth capability, and domain authorization for the held stack.
     */
    public static boolean unlocked(ServerPlayer p) { return (!p.m_7500_() || SoulDamageConfig.CREATIVE_DAMAGE.get())
            && !p.m_5833_() && AkatsukiDomainGrowth.has(AkatsukiDomainGrowth.capabilities(p), "swords")
            && AkatsukiDomainAuthorization.allows(p, p.m_21205_()); }
    public static ServerPlayer owner(SoulAnchorEntity c) { if (c.owner == null || c.m_20194_() == null) return null;
        ServerPlayer p = c.m_20194_().m_6846_().m_11259_(c.owner); return p != null ? p : FIXTURES.get(c.owner); }
    public static boolean valid(SoulAnchorEntity c) {
        ServerPlayer p = owner(c); if (p == null || c.target == null || c.m_213877_()
                || p.m_9236_() != c.m_9236_() || !p.m_6084_() || !unlocked(p)
                || SoulDamageEngine.now(p) >= c.expires) return false;
        AkatsukiDomainSession s = AkatsukiDomainService.session(p);
        // The entity found by UUID must also carry the stored targetId, so a different instance
        // reusing the UUID fails.
        Entity target = p.m_284548_().m_8791_(c.target);
        // m_20280_ is compared with LINK_RANGE squared, so a range of 16 allows values up to 256.
        return c.binding.equals(s.binding) && target instanceof LivingEntity t
                && t.m_19879_() == c.targetId() && !DomainTargetCompatibility.inspect(t).protectedPhase()
                && c.targetPhase.equals(DomainTargetCompatibility.inspect(t).phase())
                && SoulDamageEngine.authorized(p, t, s)
                && c.m_20280_(t) <= SoulDamageConfig.LINK_RANGE.get()
                * SoulDamageConfig.LINK_RANGE.get();
    }
    public static void clear() { FIXTURES.clear(); } private SoulAnchorBinding() {}
}
