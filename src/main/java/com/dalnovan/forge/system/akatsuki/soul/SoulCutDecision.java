/*
 * Maps debt, cooldown and available recovery to a state, where only RECOVERABLE carries a nonzero
 * amount and a cooldown, a non-finite amount or one under 0.01 locks recovery.
 */
package com.dalnovan.forge.system.akatsuki.soul;

public record SoulCutDecision(State state, double recoveryAmount) {
    public enum State { NORMAL, RECOVERABLE, RECOVERY_LOCKED }

    public static SoulCutDecision decide(boolean hasValidDebt, boolean recoveryCooldown, double availableRecovery) {
        if (!hasValidDebt) return new SoulCutDecision(State.NORMAL, 0.0D);
        if (recoveryCooldown || !Double.isFinite(availableRecovery) || availableRecovery < 0.01D)
            return new SoulCutDecision(State.RECOVERY_LOCKED, 0.0D);
        return new SoulCutDecision(State.RECOVERABLE, availableRecovery);
    }
}
