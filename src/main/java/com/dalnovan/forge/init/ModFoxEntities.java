/*
 * Registers six entity types under the maid_weapon namespace through one deferred register, and on
 * the mod event bus supplies attribute sets for three of them. Each type is built inside its
 * supplier, so the entity classes are only used when the registry fires. TYPES is public and has
 * no register call in this class, and its entries only exist once it is attached to the mod event
 * bus. The attribute handler reads the registered types with get(), which Forge allows because it
 * fires the attribute event after registries are filled.
 */
package com.dalnovan.forge.init;

import com.dalnovan.forge.entity.BlackFoxBossEntity;
import com.dalnovan.forge.entity.BlackFoxCoreEntity;
import com.dalnovan.forge.entity.BlackFoxMinorCutEntity;
import com.dalnovan.forge.entity.BlackFoxSwordActorEntity;
import com.dalnovan.forge.entity.BlackFoxSwordBoltEntity;
import com.dalnovan.forge.entity.BlackFoxSwordCoreEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 黑狐的实体：挑战的 Boss、封印核心与小斩击，剑阵核心、剑侍与剑阵飞剑。 */
@Mod.EventBusSubscriber(modid = "maid_weapon", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModFoxEntities {
    /**
     * Public so it can be attached to the mod event bus from outside this class; the suppliers
     * below run only after that attachment.
     */
    public static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "maid_weapon");

    /**
     * The boss is the only type in the MONSTER category; the final builder call receives the full
     * namespaced id, repeating the registry name.
     */
    public static final RegistryObject<EntityType<BlackFoxBossEntity>> BOSS = TYPES.register("black_fox_boss", () ->
            EntityType.Builder.<BlackFoxBossEntity>m_20704_(BlackFoxBossEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_("maid_weapon:black_fox_boss"));

    /**
     * The core and the remaining types are MISC, the category used here for everything that is not
     * the boss.
     */
    public static final RegistryObject<EntityType<BlackFoxCoreEntity>> CORE = TYPES.register("black_fox_core", () ->
            EntityType.Builder.<BlackFoxCoreEntity>m_20704_(BlackFoxCoreEntity::new, MobCategory.MISC)
                    .m_20699_(0.9F, 0.9F)
                    .m_20702_(10)
                    .m_20712_("maid_weapon:black_fox_core"));

    /**
     * Minor cuts and sword bolts share the same builder arguments, including the extra m_20717_(1)
     * call that the other four types do not make and the value 8 where the others pass 10.
     */
    public static final RegistryObject<EntityType<BlackFoxMinorCutEntity>> MINOR_CUT = TYPES.register("black_fox_minor_cut", () ->
            EntityType.Builder.<BlackFoxMinorCutEntity>m_20704_(BlackFoxMinorCutEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("maid_weapon:black_fox_minor_cut"));

    public static final RegistryObject<EntityType<BlackFoxSwordCoreEntity>> SWORD_CORE = TYPES.register("black_fox_sword_core", () ->
            EntityType.Builder.<BlackFoxSwordCoreEntity>m_20704_(BlackFoxSwordCoreEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(10)
                    .m_20712_("maid_weapon:black_fox_sword_core"));

    public static final RegistryObject<EntityType<BlackFoxSwordActorEntity>> SWORD_ACTOR = TYPES.register("black_fox_sword_actor", () ->
            EntityType.Builder.<BlackFoxSwordActorEntity>m_20704_(BlackFoxSwordActorEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_("maid_weapon:black_fox_sword_actor"));

    public static final RegistryObject<EntityType<BlackFoxSwordBoltEntity>> SWORD_BOLT = TYPES.register("black_fox_sword_bolt", () ->
            EntityType.Builder.<BlackFoxSwordBoltEntity>m_20704_(BlackFoxSwordBoltEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("maid_weapon:black_fox_sword_bolt"));

    /**
     * Only the sword actor, boss and core get attribute sets in this handler. Each entry calls
     * get() on its RegistryObject, so the handler depends on registration having finished before
     * the event fires.
     */
    @SubscribeEvent public static void attributes(EntityAttributeCreationEvent event) {
        event.put(SWORD_ACTOR.get(), BlackFoxSwordActorEntity.attributes().build());
        event.put(BOSS.get(), BlackFoxBossEntity.attributes().build());
        event.put(CORE.get(), BlackFoxCoreEntity.attributes().build());
    }

    /**
     * Holds only static registrations; the private constructor keeps it from being instantiated.
     */
    private ModFoxEntities() {}
}
