package com.dalnovan.forge.system.danmaku;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnovan.forge.compat.tlm.ContractMaidStorage;
import com.dalnovan.forge.compat.tlm.danmaku.ContractDanmakuProjectile;
import com.dalnovan.forge.init.ModItems;
import com.dalnovan.forge.system.mastery.ContractMasteryService;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Set-up shared by the danmaku tests: a contract maid wearing a bauble, stored in the sword in hand; a hostile mob. */
final class DanmakuKit {
    /**
     * A Mob marked Enemy, so the combat code sees it as hostile.
     */
    static final class Target extends Mob implements Enemy {
        Target(EntityType<Target> type, Level level) {
            super(type, level);
        }
    }

    static final EntityType<Target> TARGET = EntityType.Builder.<Target>m_20704_(Target::new, MobCategory.MISC)
            .m_20699_(0.6F, 1.8F).m_20712_("test:target");

    /** The owner's new maid wearing {@code bauble} (none when null), not yet in the world. */
    static EntityMaid maid(ServerPlayer owner, Item bauble) {
        EntityMaid maid = TouhouLittleMaid.MAID.get().m_20615_(owner.serverLevel());
        maid.setOwnerUUID(owner.m_20148_());
        // insertItem returns what it could not take; an empty remainder means the whole bauble
        // went in.
        if (bauble != null) assertTrue(maid.getMaidBauble().insertItem(0, new ItemStack(bauble), false).m_41619_());
        return maid;
    }

    /** A maid sword holding {@code maid}, put in the owner's selected hotbar slot. */
    static ItemStack hold(ServerPlayer owner, EntityMaid maid) {
        ItemStack sword = new ItemStack(ModItems.MAID_SWORD.get());
        // The maid is saved without its entity id; the commit must succeed, or the sword holds no
        // maid.
        assertTrue(ContractMaidStorage.commit(owner, sword, maid.saveWithoutId(new CompoundTag())));
        owner.m_150109_().m_6836_(owner.m_150109_().f_35977_, sword);
        return sword;
    }

    /** The owner at mastery {@code level}, facing +z, holding a sword whose maid wears the talisman. */
    static ItemStack armed(ServerPlayer owner, int level) {
        ContractMasteryService.setLevel(owner.m_20194_().createCommandSourceStack(), owner, level);
        // Placed at the centre of a block at height 64 with zero rotation; target() then puts mobs
        // along +z from here.
        owner.m_7678_(0.5, 64, 0.5, 0, 0);
        // This 10 is the per-swing figure that DanmakuCombatTest's health sums start from.
        owner.m_21051_(Attributes.f_22281_).m_22100_(10.0);
        return hold(owner, maid(owner, ModItems.MANKA_TALISMAN.get()));
    }

    /** A hostile mob {@code distance} blocks in front of the owner. */
    static Target target(ServerPlayer owner, double distance) {
        Target target = TARGET.m_20615_(owner.serverLevel());
        target.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_() + distance);
        owner.serverLevel().m_7967_(target);
        return target;
    }

    static List<ContractDanmakuProjectile> shots(ServerPlayer owner) {
        // The box reaches 10,000 blocks each way to take in every loaded shot, and the filter
        // keeps only those whose owner is this exact player.
        return owner.serverLevel().m_6443_(ContractDanmakuProjectile.class, new AABB(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4),
                shot -> shot.m_19749_() == owner);
    }

    private DanmakuKit() {}
}
