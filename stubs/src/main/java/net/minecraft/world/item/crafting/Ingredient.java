// Stand-in for Minecraft's Ingredient (net.minecraft.world.item.crafting.Ingredient): the items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient(List.of());
    private final List<Item> items;

    private Ingredient(List<Item> items) { this.items = List.copyOf(items); }

    @Override public boolean test(ItemStack stack) {
        // A null stack passes the empty ingredient here, whereas Minecraft's Ingredient.test
        // returns false for null every time.
        return stack == null ? items.isEmpty() : items.isEmpty() ? stack.m_41619_() : items.contains(stack.m_41720_());
    }

    /** isEmpty */
    public boolean m_43947_() { return items.isEmpty(); }

    /** fromJson: {"item": id} or an array of such objects (tags are not known to this host). */
    public static Ingredient m_43917_(JsonElement json) {
        List<Item> items = new ArrayList<>();
        for (JsonElement entry : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            if (!entry.isJsonObject() || !((JsonObject) entry).has("item")) throw new JsonSyntaxException("Expected item, got " + entry);
            ResourceLocation id = new ResourceLocation(((JsonObject) entry).get("item").getAsString());
            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
            items.add(item);
        }
        return new Ingredient(items);
    }

    /** toNetwork */
    public void m_43923_(FriendlyByteBuf buf) {
        // Writes a count and one item registry id each, where Minecraft writes whole item stacks.
        buf.m_130130_(items.size());
        for (Item item : items) buf.m_130085_(BuiltInRegistries.f_257033_.m_7981_(item));
    }

    /** fromNetwork */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        List<Item> items = new ArrayList<>();
        for (int i = buf.m_130242_(); i > 0; i--) items.add(BuiltInRegistries.f_257033_.m_7745_(buf.m_130281_()));
        return new Ingredient(items);
    }
}
