/*
 * Decides whether the maid saved in a resonance contract's storage data belongs to that contract,
 * and which bauble effects it carries, with results cached in memory. The public queries all go
 * through resolve, which copies the maid storage fields, reads the maid back through
 * ContractMaidStorage, checks its UUID, owner, type and binding, and scans its bauble inventory
 * with readNativeEffects. Results are cached per owner, maid and binding until the stored payload
 * changes or clear or clearAll drops them.
 */
package com.dalnovan.forge.compat.tlm;

import com.dalnovan.forge.compat.tlm.ContractBaubleEffects.Effect;
import com.dalnovan.forge.system.ContractNbtGuard;
import com.dalnovan.forge.system.MaidEntityDataCodec;
import com.dalnovan.forge.system.resonance.ResonanceContract;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class StoredMaidBaubleResolver {
    /**
     * The payload is the copy that a cache hit is compared against, and bytes is its serialized
     * size, used for the cache's byte budget.
     */
    private record Entry(CompoundTag payload, boolean valid, EnumSet<Effect> effects, long bytes) {}

    /**
     * Insertion order matters: an updated key is removed and put back at the end, so eviction
     * always drops the oldest-written entry first.
     */
    private static final Map<String, Entry> CACHE = new LinkedHashMap<>();
    private static final long MAX_CACHE_BYTES = 32L * 1024L * 1024L;
    /**
     * Running total of the bytes of all cached entries; every removal path subtracts, so it must
     * change together with CACHE.
     */
    private static long cachedBytes;

    public static boolean valid(ResonanceContract context) {
        return resolve(context).valid;
    }

    public static boolean hasWaiver(ResonanceContract context) {
        return has(context, Effect.RESONANCE_WAIVER);
    }

    public static boolean has(ResonanceContract context, Effect effect) {
        Entry entry = resolve(context);
        return entry.valid && entry.effects.contains(effect);
    }

    private static Entry resolve(ResonanceContract context) {
        // Native bauble effects are only read for known Touhou Little Maid versions.
        boolean supported = ModList.get().getModContainerById("touhou_little_maid").map(container ->
            Set.of("1.5.3", "1.5.3-forge+mc1.20.1").contains(container.getModInfo().getVersion().toString()))
            .orElse(false);
        CompoundTag tag = context.channel();
        // Without maid data nothing is cached, and the result is invalid with no effects.
        if (!MaidEntityDataCodec.hasData(tag)) return new Entry(new CompoundTag(), false, EnumSet.noneOf(Effect.class), 0L);
        CompoundTag payload = new CompoundTag();
        // Only these five fields are copied, so changes to other channel data neither invalidate
        // nor refresh a cached result.
        for (String key : List.of("MaidEntityData", "MaidEntityDataCompressed", "MaidEntityDataFormat",
            "MaidEntityDataUncompressedSize", "MaidEntityDataChecksum")) {
            if (tag.m_128441_(key)) payload.m_128365_(key, tag.m_128423_(key));
        }
        String key = context.owner().m_20148_() + ":" + context.maid() + ":" + context.binding();
        Entry cached = CACHE.get(key);
        // Reused only if the stored data is unchanged; otherwise the maid is decoded again.
        if (cached != null && cached.payload.equals(payload)) return cached;
        EnumSet<Effect> effects = EnumSet.noneOf(Effect.class); boolean valid = false;
        ItemStack view = new ItemStack(context.carrier().m_41720_());
        view.m_41751_(payload.m_6426_());
        CompoundTag maid = ContractMaidStorage.read(context.owner(), view);
        // The maid must match the contract's maid UUID and the owner's UUID, and any stored entity
        // id must be the maid type.
        if (maid != null && maid.m_128403_("UUID") && maid.m_128342_("UUID").toString().equals(context.maid())
            && maid.m_128403_("Owner") && maid.m_128342_("Owner").equals(context.owner().m_20148_())
            && (!maid.m_128441_("id") || maid.m_128461_("id").equals(TlmEntityAdapter.MAID_TYPE))) {
                String storedBinding = maid.m_128469_("ForgeData").m_128461_("DalnoVanBindingId");
                // An empty stored binding is accepted, so only a binding that differs rejects the
                // maid.
                valid = storedBinding.isEmpty() || storedBinding.equals(context.binding());
                if (valid && supported) effects = readNativeEffects(maid);
        }
        long bytes = ContractNbtGuard.serializedSize(payload); Entry entry = new Entry(payload.m_6426_(), valid, effects, bytes);
        Entry previous = CACHE.remove(key);
        if (previous != null) cachedBytes -= previous.bytes;
        // Evicts oldest entries until fewer than 256 remain and the new entry fits in the 32 MiB
        // budget (33,554,432 bytes).
        while (!CACHE.isEmpty() && (CACHE.size() >= 256
            || bytes > MAX_CACHE_BYTES - cachedBytes)) cachedBytes -= CACHE.remove(CACHE.keySet().iterator().next()).bytes;
        if (bytes <= MAX_CACHE_BYTES) { CACHE.put(key, entry); cachedBytes += bytes; }
        return entry;
    }

    static boolean readNativeWaiver(CompoundTag maid) {
        return readNativeEffects(maid).contains(Effect.RESONANCE_WAIVER);
    }

    static EnumSet<Effect> readNativeEffects(CompoundTag maid) {
        EnumSet<Effect> empty = EnumSet.noneOf(Effect.class);
        if (!maid.m_128425_("MaidBaubleInventory", 10)) return empty;
        CompoundTag inventory = maid.m_128469_("MaidBaubleInventory"); int size = inventory.m_128451_("Size");
        // Any malformed inventory yields no effects at all rather than a partial set; for example,
        // size 4 with slots 0, 2, 2 returns empty on the duplicate 2.
        if (size < 1 || size > 30 || !inventory.m_128425_("Items", 9)) return empty;
        var items = inventory.m_128437_("Items", 10); if (items.size() > size) return empty;
        Set<Integer> occupied = new HashSet<>(); EnumSet<Effect> effects = EnumSet.noneOf(Effect.class);
        for (Tag item : items) {
            CompoundTag entry = (CompoundTag) item; int slot = entry.m_128451_("Slot");
            if (!entry.m_128425_("Slot", 3) || slot < 0 || slot >= size || !occupied.add(slot)) return empty;
            effects.addAll(ContractBaubleEffects.effects(ItemStack.m_41712_(entry)));
        }
        return effects;
    }

    public static void clear(UUID owner) {
        Iterator<Map.Entry<String, Entry>> entries = CACHE.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Entry> entry = entries.next();
            // Matching the owner UUID followed by ':' removes only that owner's keys and keeps the
            // byte total in step.
            if (entry.getKey().startsWith(owner + ":")) { cachedBytes -= entry.getValue().bytes; entries.remove(); }
        }
    }

    public static void clearAll() { CACHE.clear(); cachedBytes = 0L; }

    private StoredMaidBaubleResolver() {}
}
