// Stand-in for Minecraft's ParticleStatus (net.minecraft.client.ParticleStatus): only what maid_weapon calls.
package net.minecraft.client;

public enum ParticleStatus { ALL, DECREASED, MINIMAL }
