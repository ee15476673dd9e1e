// The stand-in host's Mixin start (in the game, FML's loader and ModLauncher do this): a -javaagent that boots the
// Mixin library with the host's service, initialises MixinExtras, adds every config the mods.toml files name under
// [[mixins]], and applies them to each class as it is loaded.
package net.minecraftforge.fml.loading.mixin;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    /** Classes of the JDK and of the Mixin library itself, which no config targets. */
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "com/llamalad7/mixinextras/", "org/objectweb/asm/"};
    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        MixinBootstrap.init();
        IMixinTransformer transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        MixinExtrasBootstrap.init();
        for (ModFileInfo file : LoadingModList.get().getModFiles()) {
            for (String config : file.getMixinConfigs()) Mixins.addConfiguration(config);
        }
        instrumentation.addTransformer(new MixinAgent(transformer));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefined != null) return null;
        for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
        String dotted = name.replace('/', '.');
        HostMixinService.LOADED.add(dotted);
        try {
            byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
            return result == bytes ? null : result;
        } catch (Throwable error) {
            // The JVM drops a transformer's exception silently: say what failed, as the game's log would.
            System.err.println("Mixin failed on " + dotted + ": " + error);
            error.printStackTrace();
            return null;
        }
    }
}
