/*
 * Tracks successive carried-binding observations as lifts and placements. Going from none to a
 * binding is a lift. Going from a binding to none is a placement, and its time is recorded.
 * Switching straight to another binding resets the sequence. A lift of the same binding within 1.8
 * s of its placement raises a counter, capped at 4. Count 1 may give GREETING, 2 may give CURIOUS,
 * and 3 or more may give PLAYFUL. Each needs the roll to be below its chance and its own cooldown
 * to have expired.
 */
package com.dalnovan.forge.client.voice;

import java.util.Objects;

/**
 * Classifies successful carry-pick-place cycles of the same authorized binding
 * into a bounded curiosity/playfulness ladder.
 */
public final class InventoryVoiceGesturePolicy {
    public enum Response { NONE, GREETING, CURIOUS, PLAYFUL }
    public record Chances(double greeting, double curious, double playful) {
        public Chances {
            if (!valid(greeting) || !valid(curious) || !valid(playful))
                throw new IllegalArgumentException("probabilities must be finite [0,1]");
        }
        private static boolean valid(double value) {
            return Double.isFinite(value) && value >= 0 && value <= 1;
        }
    }
    public static final Chances DEFAULT_CHANCES = new Chances(0.40D, 0.80D, 0.35D);
    private static final long RAPID_RETURN_MS = 1_800L;
    private static final long GREETING_GAP_MS = 5_000L;
    private static final long CURIOUS_GAP_MS = 8_000L;
    private static final long PLAYFUL_GAP_MS = 30_000L;

    private String carriedBinding;
    private String recentlyPlacedBinding;
    /**
     * -1 marks that no placement is waiting to be matched.
     */
    private long recentlyPlacedAt = -1L;
    private int consecutiveLifts;
    /**
     * The cooldown deadlines start at 0, so the first response of each kind is allowed at any
     * valid time.
     */
    private long nextGreetingAt;
    private long nextCuriousAt;
    private long nextPlayfulAt;

    /** @param currentBinding null means no infused, non-superseded carrier. */
    public Response observe(String currentBinding, long nowMs, double roll, Chances chances) {
        // Invalid input returns NONE and leaves all state untouched. The roll must lie in [0,1).
        if (nowMs < 0L || !Double.isFinite(roll) || roll < 0D
                || roll >= 1D || chances == null) return Response.NONE;
        // An unchanged binding, including null to null, is ignored. Events while the item is still
        // held therefore never count as new lifts.
        if (Objects.equals(carriedBinding, currentBinding)) return Response.NONE;

        if (carriedBinding != null) {
            String previouslyHeld = carriedBinding;
            carriedBinding = currentBinding;
            // Swapping directly from one binding to another starts a new sequence, and the
            // swapped-in item is not counted as a lift.
            if (currentBinding != null) {
                resetSequence();
            } else {
                recentlyPlacedBinding = previouslyHeld;
                recentlyPlacedAt = nowMs;
            }
            return Response.NONE;
        }

        if (currentBinding == null) return Response.NONE;

        carriedBinding = currentBinding;
        // A lift counts as a repeat only when it matches the last placed binding within 1800 ms.
        // For example, a placement at 10000 with a lift at 11500 is a repeat, but a lift at 12000
        // restarts at 1. The nowMs >= check rejects times earlier than the placement.
        boolean repeated = currentBinding.equals(recentlyPlacedBinding)
                && recentlyPlacedAt >= 0L && nowMs >= recentlyPlacedAt
                && nowMs - recentlyPlacedAt <= RAPID_RETURN_MS;
        consecutiveLifts = repeated ? Math.min(4, consecutiveLifts + 1) : 1;
        // The placement is cleared so that one placement can match only one lift.
        recentlyPlacedBinding = null;
        recentlyPlacedAt = -1L;

        // A failed roll or an active cooldown still returns NONE, yet the counter has already
        // advanced. The next quick lift therefore moves up the ladder anyway.
        if (consecutiveLifts >= 3) {
            if (nowMs >= nextPlayfulAt && roll < chances.playful()) {
                // A cooldown starts only when a response is actually returned.
                nextPlayfulAt = nowMs + PLAYFUL_GAP_MS;
                return Response.PLAYFUL;
            }
            return Response.NONE;
        }
        if (consecutiveLifts == 2) {
            if (nowMs >= nextCuriousAt && roll < chances.curious()) {
                nextCuriousAt = nowMs + CURIOUS_GAP_MS;
                return Response.CURIOUS;
            }
            return Response.NONE;
        }
        if (nowMs >= nextGreetingAt && roll < chances.greeting()) {
            nextGreetingAt = nowMs + GREETING_GAP_MS;
            return Response.GREETING;
        }
        return Response.NONE;
    }

    /**
     * Clears the lift ladder but keeps the carried binding and the cooldowns.
     */
    private void resetSequence() {
        recentlyPlacedBinding = null;
        recentlyPlacedAt = -1L;
        consecutiveLifts = 0;
    }

    public void resetGesture() {
        carriedBinding = null;
        resetSequence();
    }

    /** Clears the gesture state and the per-response cooldowns. */
    public void resetSession() {
        resetGesture();
        nextGreetingAt = 0L;
        nextCuriousAt = 0L;
        nextPlayfulAt = 0L;
    }
}
