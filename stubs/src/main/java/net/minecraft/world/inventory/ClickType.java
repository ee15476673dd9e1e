// Stand-in for Minecraft's ClickType (net.minecraft.world.inventory.ClickType): the kinds of menu click the host handles.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, SWAP }
