// Stand-in for Touhou Little Maid's mod class (touhou_little_maid): registers the maid and danmaku entities and the slab/film items maid_weapon uses,
// and at common setup builds the mods' @LittleMaidExtension classes so they bind their maid baubles.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.projectile.EntityDanmaku;
import com.github.tartaricacid.touhoulittlemaid.item.ItemSmartSlab;
import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.registries.RegistryObject;

import org.objectweb.asm.Type;

@Mod("touhou_little_maid")
public final class TouhouLittleMaid {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "touhou_little_maid");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "touhou_little_maid");

    public static final RegistryObject<EntityType<EntityMaid>> MAID = ENTITIES.register("maid", () ->
            EntityType.Builder.<EntityMaid>m_20704_(EntityMaid::new, MobCategory.MISC).m_20699_(0.6F, 1.5F).m_20712_("touhou_little_maid:maid"));
    public static final RegistryObject<EntityType<EntityDanmaku>> DANMAKU = ENTITIES.register("danmaku", () ->
            EntityType.Builder.<EntityDanmaku>m_20704_(EntityDanmaku::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("touhou_little_maid:danmaku"));
    public static final RegistryObject<Item> SMART_SLAB_EMPTY = ITEMS.register("smart_slab_empty", () -> new ItemSmartSlab(false));
    public static final RegistryObject<Item> SMART_SLAB_HAS_MAID = ITEMS.register("smart_slab_has_maid", () -> new ItemSmartSlab(true));
    /**
     * Film is a plain item stacking to 1 here, while the real mod gives it its own film item
     * class.
     */
    public static final RegistryObject<Item> FILM = ITEMS.register("film", () -> new Item(new Item.Properties().m_41487_(1)));

    public TouhouLittleMaid(FMLJavaModLoadingContext context) {
        ENTITIES.register(context.getModEventBus());
        ITEMS.register(context.getModEventBus());
        context.getModEventBus().addListener((FMLCommonSetupEvent event) -> event.enqueueWork(TouhouLittleMaid::bindExtensions));
    }

    /** Builds each loaded class marked @LittleMaidExtension and lets it bind its maid baubles. */
    private static void bindExtensions() {
        Type marker = Type.getType(LittleMaidExtension.class);
        BaubleManager baubles = new BaubleManager();
        for (ModFileScanData data : ModList.get().getAllScanData()) {
            for (ModFileScanData.AnnotationData annotation : data.getAnnotations()) {
                if (!marker.equals(annotation.annotationType())) continue;
                // Only bindMaidBauble is called on each extension here; the real mod also calls
                // the other hooks of ILittleMaid.
                try {
                    ((ILittleMaid) Class.forName(annotation.memberName()).getConstructor().newInstance()).bindMaidBauble(baubles);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot build the maid extension " + annotation.memberName(), e);
                }
            }
        }
    }
}
