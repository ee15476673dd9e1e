/*
 * An item that, when used on the server, asks ResonanceProgressService to upgrade the player at
 * the item's fixed stage. On failure the result's name picks a message key and the stack is kept.
 * On success one item may be consumed, and a message, a sound and particles report the new
 * multiplier.
 */
package com.dalnovan.forge.item;

import com.dalnovan.forge.system.resonance.ResonanceProgressService;

import java.util.Locale;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

public final class ResonanceUpgradeItem extends Item {
    private final int stage;
    public ResonanceUpgradeItem(int stage) {
        super(new Item.Properties().m_41497_(Rarity.RARE));
        this.stage = stage;
    }
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client the stack comes back unchanged, so the upgrade and any consumption run
        // only in the server pass.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        ResonanceProgressService.Upgrade result = ResonanceProgressService.upgrade(player, stage);
        if (result != ResonanceProgressService.Upgrade.SUCCESS) {
            // The key is built from the lowercased enum name, so a constant FOO gives
            // "maid_weapon.message.vein.foo". Locale.ROOT keeps the lowercasing the same whatever
            // the default locale is.
            player.m_5661_(Component.m_237115_("maid_weapon.message.vein." + result.name().toLowerCase(Locale.ROOT)), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // The stack shrinks by one only when the player's ability flag is unset.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        // The multiplier is shown with two decimals, so 1.5 becomes "1.50".
        player.m_5661_(Component.m_237110_("maid_weapon.message.vein.success", stage, String.format(Locale.ROOT, "%.2f", ResonanceProgressService.multiplier(player))), false);
        // Pitch rises 0.1 per stage, so stage 3 plays at 1.3.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.0F + stage * 0.1F);
        ((ServerLevel) level).m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 24, 0.4D, 0.5D, 0.4D, 0.05D);
        return InteractionResultHolder.m_19090_(stack);
    }
    public int stage() { return stage; }
}
