// Stand-in for Forge's EventPriority (net.minecraftforge.eventbus.api.EventPriority): listeners run in this order.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
