/*
 * Creates two deferred registers under the mod id and adds one entry to each: the shrine's
 * structure type and its piece type. Calling register with an event bus lets Forge fill them.
 * STRUCTURE and PIECE hold no value until then, so ShinkitsuShrinePiece's constructors only work
 * afterwards.
 */
package com.dalnovan.forge.worldgen;

import com.dalnovan.common.DalnoVanConstants;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** 神狐神社的世界生成注册：结构类型与其构件类型。 */
public final class ShrineWorldgen {
    private static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, DalnoVanConstants.MOD_ID);
    private static final DeferredRegister<StructurePieceType> PIECE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, DalnoVanConstants.MOD_ID);

    /**
     * The outer lambda is the supplier the register calls at registration time. The inner one is
     * the StructureType itself, whose single method returns the structure's codec.
     */
    public static final RegistryObject<StructureType<ShinkitsuShrineStructure>> STRUCTURE =
            STRUCTURE_TYPES.register("shinkitsu_shrine", () -> () -> ShinkitsuShrineStructure.CODEC);
    /**
     * The cast picks StructureTemplateType, whose load also receives the template manager, so the
     * piece's (manager, tag) constructor fits as a method reference.
     */
    public static final RegistryObject<StructurePieceType> PIECE =
            PIECE_TYPES.register("shinkitsu_shrine", () -> (StructurePieceType.StructureTemplateType) ShinkitsuShrinePiece::new);

    public static void register(IEventBus bus) {
        STRUCTURE_TYPES.register(bus);
        PIECE_TYPES.register(bus);
    }

    private ShrineWorldgen() {}
}
