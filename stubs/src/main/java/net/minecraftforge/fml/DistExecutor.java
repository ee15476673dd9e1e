// Stand-in for FML's DistExecutor (net.minecraftforge.fml.DistExecutor): runs code only on the side the host started as.
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) toRun.get().run();
    }

    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toCall) {
        if (FMLEnvironment.dist != dist) return null;
        try {
            return toCall.get().call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
