// Stand-in for Minecraft's AttributeModifier (net.minecraft.world.entity.ai.attributes.AttributeModifier): only what maid_weapon calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Equality is identity here; Minecraft's modifiers are equal by id.
 */
public final class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() { return id; }

    /** getAmount */
    public double m_22218_() { return amount; }

    /** getOperation */
    public Operation m_22217_() { return operation; }

    @Override public String toString() { return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}"; }

    /** ADDITION adds to the base; MULTIPLY_BASE adds base times amount; MULTIPLY_TOTAL multiplies by 1 + amount. */
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
