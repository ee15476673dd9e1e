/*
 * Holds the custom render types for black fox energy effects and the two shader instances they
 * bind. The types are built once when the class loads, but their shader shards read the static
 * energy and arc fields through suppliers. So the shaders rebuilt on each resource reload are
 * picked up without recreating the types. ready() is true only when both shaders are loaded. arc()
 * falls back to a vanilla type until then, while type() returns the energy types either way.
 */
package com.dalnovan.forge.compat.fox;

import com.dalnovan.forge.compat.CompatDiagnostics;
import com.google.common.collect.ImmutableMap;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 黑狐能量特效的渲染类型：刀光与裂隙的能量层（位置、颜色、贴图、时钟/层号）画在核心着色器
 * {@code black_fox_energy} 上，弧形刀光的各层画在 {@code black_fox_arc} 上。着色器未就绪
 * （资源缺失或加载失败）时，弧形刀光退回原版的半透明发光贴图，能量层不画。
 */
final class BlackFoxEnergyShader extends RenderType {
    /**
     * Vertex format with position, colour, UV0 and a second UV1 element. The energy shader is
     * registered with this same format.
     */
    private static final VertexFormat ENERGY = new VertexFormat(ImmutableMap.of(
            "Position", DefaultVertexFormat.ELEMENT_POSITION, "Color", DefaultVertexFormat.ELEMENT_COLOR,
            "UV0", DefaultVertexFormat.ELEMENT_UV0, "UV1", DefaultVertexFormat.ELEMENT_UV1));
    /**
     * Written by the registration handler and read lazily through the shader shards; null means
     * not loaded.
     */
    private static ShaderInstance energy;
    private static ShaderInstance arc;
    /**
     * The shards capture only suppliers, so the shader fields still being null when these statics
     * are built does not matter.
     */
    private static final RenderType SLASH = energyType("slash", BlackFoxGreatSlashVisual.TEXTURE);
    private static final RenderType RIFT = energyType("rift", BlackFoxRiftVisual.TEXTURE);
    private static final RenderType[] ARC = new RenderType[4];

    static {
        // Each of the four arc layers gets its own named type. All four share the same state: the
        // arc shader, the great slash texture and the NEW_ENTITY format.
        for (int layer = 0; layer < ARC.length; layer++) {
            ARC[layer] = m_173215_("maid_weapon_black_fox_arc_" + layer, DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS, 2048, false, true,
                    CompositeState.m_110628_().m_173292_(new ShaderStateShard(() -> arc))
                            .setTextureState(new TextureStateShard(BlackFoxGreatSlashVisual.TEXTURE, false, false))
                            .m_110685_(f_110139_).m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false));
        }
    }

    static boolean ready() {
        return energy != null && arc != null;
    }

    /** 能量层：slash 为刀光，否则为裂隙。 */
    static RenderType type(boolean slash) {
        return slash ? SLASH : RIFT;
    }

    /** 弧形刀光的第 layer 层（0 刃芯、1 焰、2 光晕、3 拖尾）。 */
    static RenderType arc(int layer) {
        // When ready, layer indexes the array directly and must be 0 to 3. Before that, every
        // layer maps to the same vanilla type on the slash texture.
        return ready() ? ARC[layer] : RenderType.m_234338_(BlackFoxGreatSlashVisual.TEXTURE);
    }

    private static RenderType energyType(String name, ResourceLocation texture) {
        return m_173215_("maid_weapon_black_fox_energy_" + name, ENERGY, VertexFormat.Mode.QUADS, 1024, false, true,
                CompositeState.m_110628_().m_173292_(new ShaderStateShard(() -> energy))
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_).m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false));
    }

    /** 每次客户端资源重载时重建两个着色器；失败时记一次并保持未就绪。 */
    @Mod.EventBusSubscriber(modid = "maid_weapon", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void shaders(RegisterShadersEvent event) {
            // Both fields are cleared first, so ready() is false during the reload and stays false
            // if loading fails.
            energy = null;
            arc = null;
            try {
                // Each callback stores its shader once the event has loaded it. An IOException
                // from the first constructor skips the second registration, so a failing energy
                // shader also leaves arc unset.
                event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("maid_weapon:black_fox_energy"), ENERGY), loaded -> energy = loaded);
                event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        new ResourceLocation("maid_weapon:black_fox_arc"), DefaultVertexFormat.NEW_ENTITY), loaded -> arc = loaded);
            } catch (IOException failure) {
                CompatDiagnostics.warnOnce("black_fox_energy_shader", failure);
            }
        }

        private Registration() {}
    }

    /**
     * Never instantiated; extending RenderType gives the static code access to its protected
     * factory and state shards.
     */
    private BlackFoxEnergyShader(String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, size, crumbling, sort, setup, clear);
    }
}
