// Stand-in for Minecraft's MenuType (net.minecraft.world.inventory.MenuType): only what maid_weapon calls.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    private MenuType() {
    }
}
