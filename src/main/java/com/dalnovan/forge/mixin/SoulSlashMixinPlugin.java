/*
 * Gates the slashblade-related mixins. BlackFoxNativeGuardMixin and the melee and attack-helper
 * mixins require slashblade 1.9.65 and an expected bytecode shape. Every other mixin in the config
 * is applied unconditionally. Failures here are not logged and simply return false.
 */
package com.dalnovan.forge.mixin;

import java.util.List;
import java.util.Set;
import java.util.stream.StreamSupport;

import net.minecraftforge.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public final class SoulSlashMixinPlugin implements IMixinConfigPlugin {
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }

    @Override public boolean shouldApplyMixin(String target, String mixin) {
        // Guard mixin: every onLivingAttack(LivingAttackEvent) method is scanned for a call to
        // Untouchable.setUntouchable(LivingEntity, int). One such call in any of them is enough.
        if (mixin.endsWith("BlackFoxNativeGuardMixin")) try {
            var mod = LoadingModList.get().getModFileById("slashblade");
            // The version test accepts any mod entry in the slashblade file reporting 1.9.65,
            // without checking that entry's id.
            return mod != null && mod.getMods().stream().anyMatch(candidate ->
                    candidate.getVersion().toString().equals("1.9.65"))
                    && MixinService.getService().getBytecodeProvider()
                    .getClassNode(target).methods.stream()
                    .filter(method -> method.name.equals("onLivingAttack")
                            && method.desc.equals("(Lnet/minecraftforge/event/entity/"
                            + "living/LivingAttackEvent;)V"))
                    .flatMap(method -> StreamSupport.stream(
                            method.instructions.spliterator(), false))
                    .anyMatch(instruction -> instruction instanceof MethodInsnNode call
                            && call.owner.equals("mods/flammpfeil/slashblade/ability/"
                            + "Untouchable") && call.name.equals("setUntouchable")
                            && call.desc.equals("(Lnet/minecraft/world/entity/"
                            + "LivingEntity;I)V"));
        } catch (Exception | LinkageError error) {
            return false;
        }
        // SoulAttackHelperMixin and BlackFoxNativeDamageMixin share the attack(LivingEntity,
        // Entity, float) check. SoulNativeMeleeMixin instead needs doMeleeAttack(LivingEntity,
        // Entity, boolean, boolean, float).
        var attackHelper = mixin.endsWith("SoulAttackHelperMixin")
                || mixin.endsWith("BlackFoxNativeDamageMixin");
        // Mixins not named above need no slashblade check.
        if (!mixin.endsWith("SoulNativeMeleeMixin") && !attackHelper) return true;
        try {
            var mod = LoadingModList.get().getModFileById("slashblade");
            if (mod == null || mod.getMods().stream().noneMatch(candidate ->
                    candidate.getVersion().toString().equals("1.9.65"))) return false;
            var node = MixinService.getService().getBytecodeProvider().getClassNode(target);
            // Only the presence of the method with the exact descriptor is checked, not its body.
            return node.methods.stream().anyMatch(method ->
                    method.name.equals(attackHelper ? "attack" : "doMeleeAttack")
                    && method.desc.equals(attackHelper ? "(Lnet/minecraft/world/entity/"
                            + "LivingEntity;Lnet/minecraft/world/entity/Entity;F)V"
                            : "(Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lnet/minecraft/world/entity/Entity;ZZF)V"));
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    @Override public void acceptTargets(Set<String> mine, Set<String> other) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {}
    @Override public void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {}
}
