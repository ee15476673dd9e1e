/*
 * Decides, mixin by mixin, whether the boss-related soul mixins may be applied. It checks that the
 * owning mod is loaded at an exact version and that the target class's bytecode still has the
 * shape the mixin expects. shouldApplyMixin picks one of three branches from the mixin name: the
 * Wroughtnaut fingerprint, the "Observation" checks, and a fallback that looks for
 * invulnerability-timer fields. Each branch loads the target ClassNode from the Mixin bytecode
 * provider and scans its fields, methods or instructions. Any exception or linkage error inside
 * the method is logged and becomes a refusal, and postApply logs every target that was changed.
 */
package com.dalnovan.forge.mixin;

import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.stream.StreamSupport;

import net.minecraftforge.fml.loading.LoadingModList;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public final class SoulBossMixinPlugin implements IMixinConfigPlugin {
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }

    @Override public boolean shouldApplyMixin(String target, String mixin) {
        try {
            // Wroughtnaut branch: the mixin is accepted only if mowziesmobs is loaded with a mod
            // entry of version 1.8.2 and its hurt method passes the instruction fingerprint below.
            if (mixin.endsWith("SoulWroughtnautMixin")) {
                var wrought = LoadingModList.get()
                        .getModFileById("mowziesmobs");
                if (wrought == null || wrought.getMods().stream()
                        .noneMatch(mod -> mod.getModId().equals("mowziesmobs")
                        && mod.getVersion().toString().equals("1.8.2"))) return false;
                var node = MixinService.getService().getBytecodeProvider().getClassNode(target);
                // Only the first hurt(DamageSource, float) method decides, because the loop body
                // always returns. If no such method exists, the branch falls through to return
                // false.
                for (var method : node.methods) if ((method.name.equals("hurt")
                        || method.name.equals("m_6469_"))
                        && method.desc.equals("(Lnet/minecraft/world/damagesource/"
                        + "DamageSource;F)Z")) {
                    int entityCalls = 0, parentCalls = 0;
                    boolean vulnerable = false, raw = false;
                    for (var instruction : method.instructions) {
                        if (instruction instanceof FieldInsnNode field && field.getOpcode() == Opcodes.GETFIELD
                                && field.name.equals("vulnerable")
                                && field.desc.equals("Z")) vulnerable = true;
                        if (instruction instanceof MethodInsnNode call) {
                            if (call.owner.equals("net/minecraft/world/damagesource/DamageSource")) {
                                if ((call.name.equals("getEntity") || call.name.equals("m_7639_"))
                                        && call.desc.equals("()Lnet/minecraft/world/entity/Entity;")) entityCalls++;
                                if ((call.name.equals("is") || call.name.equals("m_269533_"))
                                        && call.desc.equals("(Lnet/minecraft/tags/TagKey;)Z")) raw = true;
                            }
                            if (call.getOpcode() == Opcodes.INVOKESPECIAL
                                    && call.owner.equals("com/bobmowzie/mowziesmobs/server/entity/"
                                    + "MowzieLLibraryEntity")
                                    && (call.name.equals("hurt")
                                    || call.name.equals("m_6469_"))
                                    && call.desc.equals("(Lnet/minecraft/world/damagesource/"
                                    + "DamageSource;F)Z")) parentCalls++;
                        }
                    }
                    // Fingerprint: exactly one DamageSource.getEntity call, exactly two super
                    // calls to MowzieLLibraryEntity.hurt, a GETFIELD of a boolean named
                    // vulnerable, and a DamageSource.is(TagKey) test. The single getEntity call is
                    // what SoulWroughtnautMixin wraps with allow = 1. Two entity calls, or one
                    // parent call, rejects the mixin.
                    return entityCalls == 1 && parentCalls == 2 && vulnerable && raw;
                }
                return false;
            }
            // Simple class name of the mixin, e.g. "ObservationApostleMixin" from its fully
            // qualified name.
            var subject = mixin.substring(mixin.lastIndexOf('.') + 1);
            if (subject.startsWith("Observation")) {
                // The owning mod id comes from the target's package prefix. Any target outside the
                // Polarice3 and L_Ender packages is treated as legendary_monsters.
                var owner = target.startsWith("com.Polarice3") ? "goety"
                        : target.startsWith("com.github.L_Ender") ? "cataclysm" : "legendary_monsters";
                var mod = LoadingModList.get().getModFileById(owner);
                if (mod == null) return false;
                // If the file has no mod entry with this id, orElseThrow throws and the catch
                // below rejects the mixin.
                var version = mod.getMods().stream()
                        .filter(candidate -> candidate.getModId().equals(owner))
                        .findFirst().orElseThrow().getVersion().toString();
                // For legendary_monsters, the manifest's Implementation-Version replaces the mod
                // version. If that attribute is absent, version becomes null and fails both
                // comparisons below.
                if (owner.equals("legendary_monsters")) try (var manifest = Files.newInputStream(
                        mod.getFile().findResource("META-INF", "MANIFEST.MF"))) {
                    version = new Manifest(manifest).getMainAttributes()
                            .getValue("Implementation-Version");
                }
                if (!Objects.equals(version, owner.equals("goety") ? "2.5.58.4"
                        : owner.equals("cataclysm") ? "3.31" : "2.1.15")
                        && !Objects.equals(version, "2.1.15 MC 1.20.1")) return false;
                var node = MixinService.getService().getBytecodeProvider().getClassNode(target);
                var eligible = node.methods.stream().anyMatch(method ->
                        (method.name.equals("hurt") || method.name.equals("m_6469_"))
                                && method.desc.equals("(Lnet/minecraft/world/damagesource/"
                                + "DamageSource;F)Z"));
                if (!eligible) return false;
                // Base mixins and ObservationApostleMixin also need a Math.min call inside the
                // damage method. For goety that method is actuallyHurt/m_6475_, otherwise
                // hurt/m_6469_. The (DD)D overload is required for legendary_monsters and (FF)F
                // for the other mods.
                if (mixin.endsWith("BaseMixin") || mixin.endsWith("ObservationApostleMixin")) return node.methods.stream()
                        .anyMatch(method -> (method.name.equals(owner.equals("goety") ? "actuallyHurt" : "hurt")
                                || method.name.equals(owner.equals("goety") ? "m_6475_" : "m_6469_"))
                                && StreamSupport.stream(method.instructions.spliterator(), false).anyMatch(instruction -> instruction
                                instanceof MethodInsnNode call && call.owner.equals("java/lang/Math")
                                && call.name.equals("min")
                                && call.desc.equals(owner.equals("legendary_monsters") ? "(DD)D" : "(FF)F")));
                // Other Observation mixins need only the version match and the hurt method.
                return true;
            }
            // Fallback branch: SoulApostleTimerMixin is checked against goety, and any other mixin
            // reaching here against legendary_monsters.
            var apostle = mixin.endsWith("SoulApostleTimerMixin");
            var mod = LoadingModList.get().getModFileById(
                    apostle ? "goety" : "legendary_monsters");
            if (mod == null) return false;
            // The manifest is opened for both mods, so a jar without one makes
            // Files.newInputStream throw and the mixin is rejected. Only the legendary_monsters
            // check uses the manifest version; goety is checked against its mod entries' versions.
            try (var manifest = Files.newInputStream(mod.getFile().findResource("META-INF", "MANIFEST.MF"))) {
                var version = new Manifest(manifest).getMainAttributes().getValue("Implementation-Version");
                if (apostle ? mod.getMods().stream().noneMatch(candidate ->
                        candidate.getVersion().toString().equals("2.5.58.4"))
                        : !Set.of("2.1.15", "2.1.15 MC 1.20.1").contains(version)) return false;
            }
            var node = MixinService.getService().getBytecodeProvider().getClassNode(target);
            // The target must declare an int timer field and a hurt method that reads it with
            // GETFIELD. For the apostle, hurt must also read obsidianInvul.
            return node.fields.stream().anyMatch(field -> field.name.equals(apostle
                            ? "moddedInvul" : "GolemInvulnerabilityTime") && field.desc.equals("I"))
                    && node.methods.stream().anyMatch(method -> (method.name.equals("hurt") || method.name.equals("m_6469_"))
                    && method.desc.equals("(Lnet/minecraft/world/damagesource/DamageSource;F)Z")
                    && readsTimer(method, apostle ? "moddedInvul" : "GolemInvulnerabilityTime")
                    && (!apostle || readsTimer(method, "obsidianInvul")));
        } catch (Exception | LinkageError unavailable) {
            // Logged at warn level with only the throwable's toString; returning false skips the
            // mixin so the game keeps loading.
            LogUtils.getLogger().warn("Soul timer adapter unavailable: {}", unavailable.toString());
            return false;
        }
    }

    /**
     * True at the first GETFIELD of an int field with the given name. The field's owner class is
     * not checked.
     */
    private static boolean readsTimer(MethodNode method, String name) {
        for (var instruction : method.instructions) if (instruction instanceof FieldInsnNode field
                && field.getOpcode() == Opcodes.GETFIELD && field.name.equals(name)
                && field.desc.equals("I")) return true;
        return false;
    }

    @Override public void acceptTargets(Set<String> mine, Set<String> other) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {}
    /**
     * Emits a marker line naming the target for every mixin this plugin lets through that is
     * actually applied.
     */
    @Override public void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {
        LogUtils.getLogger().info("SOUL_TIMER_ADAPTER_APPLIED {}", target);
    }
}
