/*
 * Reflective adapters read and adjust damage limits on boss entities from other mods, without
 * compile-time links to those mods. Adapters are registered by bootstrap into an ordered map, and
 * each public entry point gives the call to the first adapter whose supports check passes. The
 * shared state is the adapter map, a per-mod version cache and a per-class method cache. Both
 * config switches must be on for most lookups; otherwise callers get neutral answers. hitWindow
 * snapshots per-hit fields before a hit, and its close writes them back.
 */
package com.dalnovan.forge.compat;

import com.dalnovan.common.AkatsukiDomainConfig;
import com.dalnovan.common.SoulDamageConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.Manifest;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

public final class DomainTargetCompatibility {
    /**
     * hitCap and dpsCap use 0.0 for "unknown or out of range", phase is a free-form diagnostic
     * tag, and protectedPhase marks states in which the target should be treated as guarded.
     */
    public record State(double hitCap, double dpsCap, boolean protectedPhase, String phase) {
        public static State unknown(LivingEntity entity) { return new State(0.0, 0.0, entity.m_20147_(), "generic"); }
    }

    /**
     * Callers use supports first and call inspect or the inherited BossLimitAdapter methods only
     * when it returns true.
     */
    public interface Adapter extends BossLimitAdapter { boolean supports(LivingEntity entity); State inspect(LivingEntity entity) throws ReflectiveOperationException; }
    /**
     * close is narrowed so that it throws no checked exception, which lets try-with-resources use
     * a window without a catch block.
     */
    public interface HitWindow extends AutoCloseable { @Override void close(); }

    /**
     * Insertion order matters: every dispatcher stops at the first adapter whose supports returns
     * true, so the registration order in bootstrap decides any overlap.
     */
    private static final Map<String, Adapter> ADAPTERS = new LinkedHashMap<>();

    /**
     * A second registration under the same id throws and keeps the first adapter, while a null
     * adapter fails before anything is stored.
     */
    public static synchronized void register(String id, Adapter adapter) {
        if (ADAPTERS.putIfAbsent(id, Objects.requireNonNull(adapter)) != null) throw new IllegalArgumentException("Duplicate domain adapter " + id);
    }

    /**
     * An unloaded mod returns false before the cache is touched, so a mod id that is not loaded
     * never gets a cache entry.
     */
    public static boolean version(String mod, String prefix) {
        if (!ModList.get().isLoaded(mod)) return false;
        // Each mod's version is resolved once per process, and a manifest failure caches
        // "unknown", so the warning is logged once and later checks do not retry.
        String value = VERSIONS.computeIfAbsent(mod, id -> {
            var info = ModList.get().getModContainerById(id).orElseThrow().getModInfo();
            String declared = info.getVersion().toString();
            if (!id.equals("legendary_monsters") || !declared.equals("1.20.1")) return declared;
            // This mod declares the Minecraft version, so the real release comes from the jar manifest.
            try (var input = Files.newInputStream(info.getOwningFile().getFile().findResource("META-INF", "MANIFEST.MF"))) {
                String release = new Manifest(input).getMainAttributes().getValue("Implementation-Version");
                return release == null ? "unknown" : release;
            } catch (IOException | RuntimeException failure) {
                CompatDiagnostics.warnOnce("domain-target-version:" + id, failure);
                return "unknown";
            }
        });
        // The match is exact or the prefix followed by a space, so with prefix "2.1.15", "2.1.15"
        // and "2.1.15 beta" pass but "2.1.150" fails.
        return value.equals(prefix) || value.startsWith(prefix + " ");
    }
    private static final Map<String, String> VERSIONS = new HashMap<>();
    /**
     * Each class maps names to its public zero-argument methods, inherited ones included; if two
     * share a name, the one later in getMethods order wins.
     */
    private static final ClassValue<Map<String, Method>> METHODS = new ClassValue<>() {
        @Override protected Map<String, Method> computeValue(Class<?> type) {
            var result = new HashMap<String, Method>();
            for (var candidate : type.getMethods()) if (candidate.getParameterCount() == 0) result.put(candidate.getName(), candidate);
            return result;
        }
    };

    /**
     * A missing method becomes NoSuchMethodException, and any failure inside the invoked method
     * surfaces as the reflective exception from invoke; callers catch both.
     */
    private static Object read(LivingEntity entity, String method) throws ReflectiveOperationException {
        Method reflected = METHODS.get(entity.getClass()).get(method);
        if (reflected == null) throw new NoSuchMethodException(method);
        return reflected.invoke(entity);
    }
    /**
     * Only a Boolean TRUE counts, so null or a non-boolean result reads as false instead of
     * failing.
     */
    private static boolean yes(LivingEntity entity, String method) throws ReflectiveOperationException { return Boolean.TRUE.equals(read(entity, method)); }
    /**
     * A non-Number result throws ClassCastException, which callers catch as a RuntimeException.
     * Values are kept only in (0, 10000]: 25.0 stays 25.0, while NaN, 0, -3 or 20000 all become
     * 0.0, the "no cap" value.
     */
    private static double number(LivingEntity entity, String method) throws ReflectiveOperationException {
        double n = ((Number) read(entity, method)).doubleValue();
        return Double.isFinite(n) && n > 0 && n <= 10_000 ? n : 0.0;
    }
    /**
     * Matching by class name walks superclasses only, never interfaces, and needs no class object
     * from the other mod.
     */
    private static boolean family(LivingEntity entity, String name) { for (Class<?> cls = entity.getClass(); cls != null; cls = cls.getSuperclass()) if (cls.getName().equals(name)) return true; return false; }

    /**
     * Three adapters are registered here; calling bootstrap a second time throws on the duplicate
     * ids.
     */
    public static void bootstrap() {
        register("maid_weapon:legendary_monsters", new Adapter() {
            @Override public boolean supports(LivingEntity entity) {
                return version("legendary_monsters", "2.1.15") && family(entity, "net.miauczel.legendary_monsters.entity.AnimatedMonster.OriginClasses.IAnimatedBoss");
            }
            @Override public State inspect(LivingEntity entity) throws ReflectiveOperationException {
                // The attack state is read before any branch, so a boss class without
                // getAttackState makes the whole inspect fail.
                int state = ((Number) read(entity, "getAttackState")).intValue();
                boolean phase = entity.m_20147_() || entity.m_20160_();
                String name = entity.getClass().getSimpleName();
                if (name.equals("Cloud_GolemEntity")) phase |= yes(entity, "isSleep") || state == 13 || state == 21;
                if (name.equals("TheObliteratorEntity")) phase |= Set.of(1,2,19,40,48,52).contains(state) || yes(entity,"isParrying") || yes(entity,"canParry") || yes(entity,"canReduceDamageDuringPhaseTransition");
                // For a Cloud_GolemEntity whose isAngry returns true, the phase tag is "lm:true";
                // other bosses of this family get "lm:generic".
                String detail = name.equals("Cloud_GolemEntity") ? String.valueOf(read(entity,"isAngry")) : name.equals("TheObliteratorEntity") ? String.valueOf(read(entity,"getPhase")) : "generic";
                return new State(number(entity, "damageCap"), 0.0, phase, "lm:" + detail);
            }
            // The two named bosses are judged by attack state alone, and every other boss of this
            // family falls back to entity.m_213877_().
            @Override public boolean initializing(LivingEntity entity) throws ReflectiveOperationException {
                if (entity.getClass().getSimpleName().equals("Cloud_GolemEntity"))
                    return ((Number) read(entity, "getAttackState")).intValue() == 21;
                if (entity.getClass().getSimpleName().equals("TheObliteratorEntity"))
                    return Set.of(1, 2, 19, 40, 48)
                            .contains(((Number) read(entity, "getAttackState")).intValue());
                return entity.m_213877_();
            }
            @Override public boolean compensate(LivingEntity entity, DamageSource source, float deficit) throws ReflectiveOperationException {
                // Full class names are compared, so subclasses of these two bosses get no
                // compensation. The entity is skipped while initializing, since no addDamage call
                // is made then.
                if (Set.of("net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.CloudGolem.Cloud_GolemEntity",
                        "net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.TheObliterator.TheObliteratorEntity")
                        .contains(entity.getClass().getName()) && !initializing(entity)) {
                    entity.getClass().getMethod("addDamage", float.class, DamageSource.class).invoke(entity, deficit, source);
                    return true;
                }
                return false;
            }
        });
        register("maid_weapon:goety", new Adapter() {
            @Override public boolean supports(LivingEntity entity) {
                return version("goety", "2.5.58.4") && family(entity, "com.Polarice3.Goety.common.entities.boss.Apostle");
            }
            @Override public State inspect(LivingEntity entity) throws ReflectiveOperationException {
                // The cap is taken from a static config value through its get method and is not
                // clamped by number, so any value it holds passes through.
                Class<?> config = Class.forName("com.Polarice3.Goety.config.AttributesConfig");
                Object value = config.getField("ApostleDamageCap").get(null);
                double cap = ((Number) value.getClass().getMethod("get").invoke(value)).doubleValue();
                // The phase tag joins isSecondPhase and ordinaryApostle, e.g. "goety:true:false";
                // any Apostle that is not ordinary is always marked protected.
                return new State(cap, 0.0, yes(entity,"isSettingUpSecond") || !ordinaryApostle(entity), "goety:" + read(entity,"isSecondPhase") + ":" + ordinaryApostle(entity));
            }
            @Override public boolean initializing(LivingEntity entity) throws ReflectiveOperationException { return yes(entity, "isSettingUpSecond"); }
            // With amount 80 and hitCap 30 the expected limit is 30; with amount 12 it is 12.
            @Override public double expectedNativeLimit(LivingEntity entity, DamageSource source, float amount, double hitCap) { return Math.min(amount, hitCap); }
        });
        register("maid_weapon:cataclysm", new Adapter() {
            @Override public boolean supports(LivingEntity entity) {
                return version("cataclysm", "3.31") && (family(entity, "com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.LLibrary_Boss_Monster") || family(entity, "com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.IABoss_monster"));
            }
            @Override public State inspect(LivingEntity entity) throws ReflectiveOperationException {
                boolean phase = entity.m_20147_(); String name = "cataclysm";
                if (entity.getClass().getName().equals("com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity")) {
                    int state = ((Number) read(entity, "getAttackState")).intValue(); phase |= state == 4; name += ":monstrosity:" + (state == 4 ? "transition" : "normal");
                }
                if (entity.getClass().getSimpleName().equals("Ignis_Entity")) {
                    Object state = read(entity, "getAnimation");
                    // Animations are compared by reference to the class's public static fields; a
                    // missing field throws NoSuchFieldException, which aborts inspect.
                    for (String field : List.of("PHASE_2", "PHASE_3", "STRIKE", "ULTIMATE_ATTACK")) phase |= state == entity.getClass().getField(field).get(null);
                    name += ":" + read(entity, "getBossPhase") + ":" + read(entity, "getIsBlocking") + ":" + read(entity, "getIsShield") + ":" + read(entity, "getIsShieldBreak");
                }
                return new State(number(entity,"DamageCap"), number(entity,"DpsCap"), phase, name);
            }
            @Override public double expectedNativeLimit(LivingEntity entity, DamageSource source, float amount, double hitCap) throws ReflectiveOperationException {
                // NaN means "no estimate". An attacker farther than RangeLimit (compared against
                // its square) yields NaN, and a null attacker skips the range check.
                Entity attacker = source.m_7639_(); double range = ((Number) read(entity, "RangeLimit")).doubleValue(); if (attacker != null && entity.m_20280_(attacker) > range*range) return Double.NaN;
                double value = Math.min(amount, hitCap);
                if (source.m_269533_(TagKey.m_203882_(Registries.f_268580_,
                        new ResourceLocation("cataclysm:bypasses_hurt_time")))) return value; // Such damage skips the damage bucket.
                // The first class from the entity upward that declares damageBucket is used, and a
                // declared field that is not a float gives NaN.
                for (Class<?> cls = entity.getClass(); cls != null; cls = cls.getSuperclass()) try {
                    Field field = cls.getDeclaredField("damageBucket"); if (field.getType() != float.class) return Double.NaN;
                    // With hitCap 30 and value 10, a bucket of 25 gives 5, a bucket of 30 or more
                    // gives 0.1, and a bucket of 5 passes 10 through.
                    field.setAccessible(true); float bucket = field.getFloat(entity); return bucket + value > hitCap ? (hitCap-bucket > 0 ? hitCap-bucket : 0.1D) : value;
                } catch (NoSuchFieldException ignored) {}
                return Double.NaN;
            }
            @Override public boolean compensate(LivingEntity entity, DamageSource source, float deficit) {
                if (!entity.getClass().getName().equals("com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity")) return false;
                // The value read by m_21223_ is lowered by the deficit and floored at 0 through
                // m_21153_, and m_6667_ runs with the source only once that value is at or below
                // zero.
                entity.m_21153_(Math.max(0F, entity.m_21223_() - deficit)); if (entity.m_21223_() <= 0F) entity.m_6667_(source); return true;
            }
        });
    }

    /**
     * The first supporting adapter answers. If it fails, the warning is keyed by its id and a
     * protected zero-cap state is returned, so later adapters are not tried.
     */
    public static State inspect(LivingEntity entity) {
        if (!AkatsukiDomainConfig.BOSS_ADAPTERS.get() || !SoulDamageConfig.KNOWN_ADAPTERS.get()) return State.unknown(entity);
        for (var entry : ADAPTERS.entrySet()) {
            try {
                if (!entry.getValue().supports(entity)) continue;
                return entry.getValue().inspect(entity);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
                CompatDiagnostics.warnOnce("domain-target:" + entry.getKey(), failure);
                return new State(0, 0, true, "unsupported-adapter");
            }
        }
        return State.unknown(entity);
    }

    /**
     * The hit cap comes from the public inspect, which repeats the config and adapter checks. An
     * adapter failure is logged once under a shared key and gives NaN.
     */
    public static double expectedNativeLimit(LivingEntity entity, DamageSource source, float amount) {
        if(!verified(entity)) return Double.NaN; for(var adapter : ADAPTERS.values()){
            try{if(adapter.supports(entity)) return adapter.expectedNativeLimit(entity,source,amount,inspect(entity).hitCap());}
            catch(ReflectiveOperationException|RuntimeException e){CompatDiagnostics.warnOnce("native-limit-evidence",e);return Double.NaN;}
        } return Double.NaN;
    }

    /**
     * The && binds tighter than ||, so an ordinary Apostle passes regardless of the version check,
     * and the two named bosses pass only on the matching version.
     */
    public static boolean observationHealthVerified(LivingEntity entity) { return ordinaryApostle(entity) || version("legendary_monsters", "2.1.15") && Set.of("net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.CloudGolem.Cloud_GolemEntity","net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.TheObliterator.TheObliteratorEntity").contains(entity.getClass().getName()); }
    /**
     * When revelationfix is loaded it must match its version; without goety_revelation the Apostle
     * is ordinary. With it, the version must match and the reflective flag must be exactly Boolean
     * FALSE, and any reflective failure counts as not ordinary.
     */
    public static boolean ordinaryApostle(LivingEntity entity) { if(!entity.getClass().getName().equals("com.Polarice3.Goety.common.entities.boss.Apostle") || !version("goety","2.5.58.4")) return false; if(ModList.get().isLoaded("revelationfix") && !version("revelationfix","4.6")) return false; if(!ModList.get().isLoaded("goety_revelation")) return true; if(!version("goety_revelation","2.3.4")) return false; try{return Boolean.FALSE.equals(read(entity,"allTitlesApostle_1_20_1$isApollyon"));}catch(ReflectiveOperationException|RuntimeException e){return false;} }
    /**
     * Sources whose causing entity is the target itself, or that carry the
     * DamageTypeTags.f_268731_ tag, are excluded.
     */
    public static boolean normalDefenseVerified(LivingEntity entity, DamageSource source) { return ordinaryApostle(entity) && source.m_7639_() != entity && !source.m_269533_(DamageTypeTags.f_268731_); }
    /**
     * Exceptions thrown by an adapter's supports are not caught here and reach the caller.
     */
    public static boolean verified(LivingEntity entity) { return AkatsukiDomainConfig.BOSS_ADAPTERS.get() && SoulDamageConfig.KNOWN_ADAPTERS.get() && ADAPTERS.values().stream().anyMatch(a -> a.supports(entity)); }
    public static boolean initializing(LivingEntity entity) {
        if (!AkatsukiDomainConfig.BOSS_ADAPTERS.get() || !SoulDamageConfig.KNOWN_ADAPTERS.get()) return false;
        for (var adapter : ADAPTERS.values()) try { if (adapter.supports(entity)) return adapter.initializing(entity); }
        catch (ReflectiveOperationException | RuntimeException failure) { CompatDiagnostics.warnOnce("soul-initialization", failure); return true; }
        return false;
    }
    public static boolean compensate(LivingEntity entity, DamageSource source, float deficit) {
        // Compensation is refused unless entity.m_6084_() is true and entity.m_213877_() is false,
        // and the deficit must be finite and positive.
        if (!AkatsukiDomainConfig.BOSS_ADAPTERS.get() || !SoulDamageConfig.KNOWN_ADAPTERS.get() || !entity.m_6084_() || entity.m_213877_() || !Float.isFinite(deficit) || deficit <= 0) return false;
        for (var adapter : ADAPTERS.values()) try { if (adapter.supports(entity)) return adapter.compensate(entity, source, deficit); }
        catch (ReflectiveOperationException | RuntimeException failure) { CompatDiagnostics.warnOnce("soul-life-compensation", failure); return false; }
        return false;
    }
    public static HitWindow hitWindow(LivingEntity entity, boolean legacyAbsolute) {
        final var fields = new LinkedHashMap<Field, Object>();
        var names = new ArrayList<String>();
        // Field names from every matching mod are gathered together; the goety fields also need
        // the KNOWN_ADAPTERS switch, while the others need only BOSS_ADAPTERS.
        if (AkatsukiDomainConfig.BOSS_ADAPTERS.get() && version("legendary_monsters", "2.1.15") && family(entity, "net.miauczel.legendary_monsters.entity.AnimatedMonster.OriginClasses.IAnimatedBoss")) {
            names.add("hurtCD");
            if (entity.getClass().getSimpleName().equals("Cloud_GolemEntity")) names.add("GolemInvulnerabilityTime");
            if (entity.getClass().getSimpleName().equals("TheObliteratorEntity")) names.add("InvulnerabilityTime");
        }
        if (AkatsukiDomainConfig.BOSS_ADAPTERS.get() && version("cataclysm", "3.31") && (family(entity, "com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.LLibrary_Boss_Monster") || family(entity, "com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.IABoss_monster"))) names.add("damageBucket");
        if (AkatsukiDomainConfig.BOSS_ADAPTERS.get() && SoulDamageConfig.KNOWN_ADAPTERS.get() && version("goety", "2.5.58.4") && family(entity, "com.Polarice3.Goety.common.entities.boss.Apostle")) {
            names.add("moddedInvul");
            names.add("obsidianInvul");
        }
        // If any named field is missing or of another type, the whole window is abandoned and null
        // is returned, so callers must handle null. With no names, the returned window restores
        // nothing.
        try {
            for (String name : names) {
                Field field = null;
                // The search runs from the entity's own class upward and stops at the first
                // declaring class.
                for (Class<?> cls = entity.getClass(); cls != null && field == null; cls = cls.getSuperclass()) try { field = cls.getDeclaredField(name); } catch (NoSuchFieldException ignored) {}
                if (field == null) throw new NoSuchFieldException(name);
                if (field.getType() != int.class && field.getType() != float.class) throw new IllegalStateException("Unsupported hit bookkeeping field " + name);
                // Values are captured boxed, keyed by Field in insertion order, so close can write
                // them back in that same order.
                field.setAccessible(true); fields.put(field, field.get(entity));
            }
        } catch (ReflectiveOperationException | RuntimeException failure) { CompatDiagnostics.warnOnce("domain-boss-hit-window", failure); return null; }
        return new HitWindow() {
            // Each field is restored on its own, and a failed write is logged without stopping the
            // rest.
            @Override public void close() { fields.forEach((field, value) -> { try { field.set(entity, value); } catch (IllegalAccessException failure) { CompatDiagnostics.warnOnce("domain-boss-hit-window-restore", failure); } }); }
        };
    }
    /**
     * Only static members are used, so no instance is ever created.
     */
    private DomainTargetCompatibility() {}
}
