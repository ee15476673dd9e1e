// Stand-in for Forge's NetworkHooks (net.minecraftforge.network.NetworkHooks): opening a menu on both sides, in one process.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    /** The spawn message of an entity (nothing in this host sends it over a wire). */
    public record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    /**
     * Closes the player's open menu, builds the provider's menu as the player's open menu and writes {@code pos} as its
     * extra data. On a client whose local player is this player, the client copy is built through the menu type's factory
     * reading that data, becomes the local player's open menu, and its registered screen (MenuScreens) is shown.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int id = player.f_36096_.f_38840_ % 100 + 1;
        if (player.f_36096_ != player.inventoryMenu) player.closeContainer();
        AbstractContainerMenu menu = provider.createMenu(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        FriendlyByteBuf data = new FriendlyByteBuf();
        data.m_130064_(pos);
        Minecraft minecraft = Minecraft.m_91087_();
        Player local = minecraft.f_91074_;
        if (local == null || !local.m_20148_().equals(player.m_20148_())) return;
        MenuType type = menu.getType();
        AbstractContainerMenu copy = type.constructor() instanceof IContainerFactory<?> factory
                ? factory.create(id, local.m_150109_(), data) : type.create(id, local.m_150109_());
        local.f_36096_ = copy;
        Component title = provider.getDisplayName();
        MenuScreens.getScreenFactory(type, minecraft, id, title)
                .ifPresent(screen -> minecraft.setScreen(((MenuScreens.ScreenConstructor) screen).create(copy, local.m_150109_(), title)));
    }
}
