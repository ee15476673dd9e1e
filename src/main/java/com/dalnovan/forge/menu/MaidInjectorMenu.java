/*
 * A container menu for a block-bound injector with four machine slots: a weapon input (0), a film
 * or seal input (1) and two output-only slots (2, 3), followed by the 36 player inventory slots.
 * The inject button reaches m_6366_, which re-checks canInject on the server. It then runs one of
 * three paths in priority order: fox spirit transfer, extracting a maid from the weapon into an
 * empty film, or infusing a filled film into the weapon. Each successful path fills both outputs,
 * empties both inputs and broadcasts the change. Closing the menu hands back whatever is still in
 * the four machine slots.
 */
package com.dalnovan.forge.menu;

import com.dalnovan.forge.api.IntrinsicSpiritApi;
import com.dalnovan.forge.compat.TouhouLittleMaidHelper;
import com.dalnovan.forge.compat.tlm.SoulTalismanService;
import com.dalnovan.forge.init.ModBlocks;
import com.dalnovan.forge.init.ModMenus;
import com.dalnovan.forge.item.MaidInfusion;
import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.contract.ContractLifecycleService;
import com.dalnovan.forge.system.fox.FoxSpiritState;
import com.dalnovan.forge.system.fox.FoxSpiritTransferService;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class MaidInjectorMenu extends AbstractContainerMenu {
    /**
     * The only button id that m_6366_ accepts; any other id is refused.
     */
    public static final int INJECT_BUTTON = 0;

    /**
     * Indexes 0 and 1 are inputs and 2 and 3 are outputs. All four are shared by canInject, the
     * mode checks and m_6366_.
     */
    private final SimpleContainer slotsContainer = new SimpleContainer(4);
    private final ContainerLevelAccess access;
    private final Player player;

    /**
     * Client-side constructor: it reads the block position from the menu-open data, then builds
     * the same slot layout as the server.
     */
    public MaidInjectorMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        this(id, inventory, data.m_130135_());
    }

    public MaidInjectorMenu(int id, Inventory inventory, BlockPos pos) {
        super(ModMenus.MAID_INJECTOR.get(), id);
        this.player = inventory.f_35978_;
        // Binds level and position so m_6875_ can check that the injector block is still present
        // and in reach.
        this.access = ContainerLevelAccess.m_39289_(player.m_9236_(), pos);

        // The weapon input accepts only weapons, one at a time.
        m_38897_(new Slot(slotsContainer, 0, 35, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) { return MaidInfusion.isWeapon(stack); }
            @Override
            public int m_6641_() { return 1; }
        });
        // Accepts a filled or empty film, or an item that is both a seal and a soul item. Here &&
        // binds tighter than ||.
        m_38897_(new Slot(slotsContainer, 1, 71, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) { return TouhouLittleMaidHelper.isFilledMaidFilm(stack)
                    || TouhouLittleMaidHelper.isEmptyMaidFilm(stack)
                    || FoxSpiritState.isSeal(stack) && FoxSpiritTransferService.isSoulItem(stack); }
            @Override
            public int m_6641_() { return 1; }
        });
        // The output slots refuse insertion, so only m_6366_ fills them and players can only take
        // from them.
        m_38897_(new Slot(slotsContainer, 2, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }
        });
        m_38897_(new Slot(slotsContainer, 3, 142, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }
        });

        // Main inventory indexes 9 to 35 in three rows. For example, row 1, col 2 is index 20 at x
        // 44, y 102. These become menu slots 4 to 30, and the hotbar below becomes 31 to 39.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    /**
     * The fox check comes first; when the pair is a fox transfer, the maid rules below are
     * ignored. Every path also needs both outputs empty so no result is overwritten.
     */
    public boolean canInject() {
        var weapon = slotsContainer.m_8020_(0);
        if (FoxSpiritTransferService.handles(weapon, slotsContainer.m_8020_(1))) {
            return FoxSpiritTransferService.canTransfer(player, weapon, slotsContainer.m_8020_(1))
                    && slotsContainer.m_8020_(2).m_41619_() && slotsContainer.m_8020_(3).m_41619_();
        }
        // A weapon with an active projection blocks both maid paths.
        if (IntrinsicSpiritApi.hasActiveProjection(weapon)) return false;
        var film = slotsContainer.m_8020_(1);
        boolean forward = MaidInfusion.isWeapon(weapon) && !MaidInfusion.isInfused(weapon)
                && TouhouLittleMaidHelper.isFilledMaidFilm(film)
                && (player.m_9236_().f_46443_ || SoulTalismanService.importAllowed(player, film));
        // Reverse (extraction) also requires the player to own the weapon's contract.
        boolean reverse = MaidInfusion.containsMaid(weapon) && TouhouLittleMaidHelper.isEmptyMaidFilm(film)
                && ContractCarrierData.isOwner(weapon, player);
        return (forward || reverse)
                && slotsContainer.m_8020_(2).m_41619_() && slotsContainer.m_8020_(3).m_41619_();
    }

    /**
     * The same test as the reverse path minus ownership. m_6366_ relies on canInject having
     * already checked ownership.
     */
    public boolean isExtracting() {
        return !IntrinsicSpiritApi.hasActiveProjection(slotsContainer.m_8020_(0))
                && MaidInfusion.containsMaid(slotsContainer.m_8020_(0))
                && TouhouLittleMaidHelper.isEmptyMaidFilm(slotsContainer.m_8020_(1));
    }

    public boolean isFoxTransfer() {
        return FoxSpiritTransferService.handles(slotsContainer.m_8020_(0), slotsContainer.m_8020_(1));
    }

    /**
     * True when the weapon holds a resident and the second input is not a seal.
     */
    public boolean isFoxExtracting() {
        return FoxSpiritState.hasResident(slotsContainer.m_8020_(0))
                && !FoxSpiritState.isSeal(slotsContainer.m_8020_(1));
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Rejects other ids, client-side calls and any state canInject refuses, so the server
        // always re-validates before changing slots.
        if (id != INJECT_BUTTON || player.m_9236_().f_46443_ || !canInject()) return false;
        ItemStack weapon = slotsContainer.m_8020_(0);
        ItemStack film = slotsContainer.m_8020_(1);
        // Fox transfer is tried first and extraction second. Infusion is reached only when
        // canInject passed through the forward rule.
        if (isFoxTransfer()) {
            var result = FoxSpiritTransferService.transfer(
                    (ServerPlayer) player, weapon, film);
            // A null result leaves both inputs in place and only shows a status message.
            if (result == null) {
                player.m_5661_(Component.m_237115_(
                        "maid_weapon.fox.transfer.unavailable"), true);
                return false;
            }
            // The outputs are written before the inputs are emptied, and m_38946_ then sends all
            // four changes.
            slotsContainer.m_6836_(2, result.weapon());
            slotsContainer.m_6836_(3, result.seal());
            slotsContainer.m_6836_(0, ItemStack.f_41583_);
            slotsContainer.m_6836_(1, ItemStack.f_41583_);
            m_38946_();
            return true;
        }
        if (isExtracting()) {
            ItemStack filledFilm = ContractLifecycleService.extractToFilm(player, weapon, film);
            // An empty returned film means extraction failed, and all slots stay untouched.
            if (filledFilm.m_41619_()) return false;
            ItemStack cleanWeapon = weapon.m_41777_();
            // 女仆已回收到胶片；清除武器副本上的契约数据。
            ContractCarrierData.clearMaidContract(cleanWeapon);
            slotsContainer.m_6836_(2, cleanWeapon);
            slotsContainer.m_6836_(3, filledFilm);
            slotsContainer.m_6836_(0, ItemStack.f_41583_);
            slotsContainer.m_6836_(1, ItemStack.f_41583_);
            m_38946_();
            return true;
        }
        // On false, nothing is moved and the inputs stay where they are.
        boolean result = ContractLifecycleService.infuseFromFilm(player, film, weapon);
        if (result) {
            // The empty film handed back is built from the consumed filled film.
            ItemStack emptyFilm = TouhouLittleMaidHelper.createEmptyMaidStoreItem(film);
            slotsContainer.m_6836_(2, weapon.m_41777_());
            slotsContainer.m_6836_(3, emptyFilm);
            slotsContainer.m_6836_(0, ItemStack.f_41583_);
            slotsContainer.m_6836_(1, ItemStack.f_41583_);
            m_38946_();
        }
        return result;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return result;
        ItemStack source = slot.m_7993_();
        result = source.m_41777_();
        if (index < 4) {
            if (!m_38903_(source, 4, 40, true)) return ItemStack.f_41583_;
        } else if (MaidInfusion.isWeapon(source)) {
            if (!m_38903_(source, 0, 1, false)) return ItemStack.f_41583_;
        } else if (TouhouLittleMaidHelper.isFilledMaidFilm(source)
                || TouhouLittleMaidHelper.isEmptyMaidFilm(source)
                || FoxSpiritState.isSeal(source) && FoxSpiritTransferService.isSoulItem(source)) {
            if (!m_38903_(source, 1, 2, false)) return ItemStack.f_41583_;
        } else {
            return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared; otherwise it is marked changed so the leftover count
        // syncs.
        if (source.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return result;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Returns the four machine slots' contents to the player so closing the menu loses no
        // items.
        m_150411_(player, slotsContainer);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the injector block still stands at the bound position and the player is
        // within range.
        return AbstractContainerMenu.m_38889_(access, player, ModBlocks.MAID_INJECTOR.get());
    }
}
