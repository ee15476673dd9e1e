/*
 * Caches the binding id, permission flag and mastery grade received for the local player, plus the
 * selected danmaku form, and answers whether auto or manual use is available. Every public
 * accessor first calls ensureSession. It resets all cached values whenever the local player object
 * differs from the one last seen, so nothing carries over to a new player instance.
 */
package com.dalnovan.forge.client;

import com.dalnovan.forge.system.contract.ContractCarrierData;
import com.dalnovan.forge.system.danmaku.DanmakuForm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 仅保存客户端表现状态。
 *
 * <p>状态随本地玩家实例切换而重置。</p>
 */
public final class DanmakuClientState {

    private static Player session;
    private static String binding = "";
    private static boolean enabled;
    private static int mastery;
    private static DanmakuForm selected = DanmakuForm.NEEDLE;

    private static void ensureSession() {

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Compared by identity; a null player also counts as a new session.
        if (player != session) {
            session = player;
            binding = "";
            enabled = false;
            mastery = 0;
            selected = DanmakuForm.NEEDLE;
        }
    }

    public static void receive(String nextBinding, boolean allow, int grade) {

        ensureSession();
        // Switching to a different non-empty binding resets the selection to NEEDLE; an empty
        // binding keeps the current selection.
        if (!binding.equals(nextBinding) && !nextBinding.isEmpty()) {
            selected = DanmakuForm.NEEDLE;
        }
        binding = nextBinding;
        enabled = allow;
        mastery = grade;
    }

    /**
     * 玩家存活、非旁观、已被允许，且主手持有与当前绑定一致的契约载体。
     */
    public static boolean autoAvailable() {

        ensureSession();
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !player.m_6084_() || player.m_5833_() || !enabled) {
            return false;
        }
        // The main-hand item's binding must equal the received one; a carrier with no binding id
        // fails.
        String current = ContractCarrierData.getBindingId(player.m_21205_());
        return current != null && current.equals(binding);
    }

    /**
     * 在 autoAvailable 的基础上还要求已解锁 NEEDLE 形态。
     */
    public static boolean available() {

        return autoAvailable() && DanmakuForm.NEEDLE.unlocked(mastery);
    }

    public static String binding() {

        ensureSession();
        return binding;
    }

    public static int mastery() {

        ensureSession();
        return mastery;
    }

    public static DanmakuForm selected() {

        ensureSession();
        return selected;
    }

    public static void select(DanmakuForm form) {

        ensureSession();
        // Null forms and forms still locked at the current mastery are ignored, and the previous
        // selection stays.
        if (form != null && form.unlocked(mastery)) {
            selected = form;
        }
    }

    private DanmakuClientState() {}
}
