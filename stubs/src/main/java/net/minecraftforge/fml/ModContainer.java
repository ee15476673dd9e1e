// Stand-in for FML's ModContainer (net.minecraftforge.fml.ModContainer): a mod from a mods.toml, its event bus, configs and instance.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public final class ModContainer {
    private final ModInfo info;
    private final IEventBus eventBus = new EventBus();
    private final List<ModConfig> configs = new ArrayList<>();
    private Object mod;

    ModContainer(ModInfo info) {
        this.info = info;
    }

    public String getModId() {
        return info.getModId();
    }

    public ModInfo getModInfo() {
        return info;
    }

    /** The mod event bus (FMLModContainer's in Forge). */
    public IEventBus getEventBus() {
        return eventBus;
    }

    /** The @Mod instance; null for mods with no @Mod class (the stand-in minecraft, forge). */
    public Object getMod() {
        return mod;
    }

    void setMod(Object mod) {
        this.mod = mod;
    }

    public void addConfig(ModConfig config) {
        configs.add(config);
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
