// Stand-in for FML's ParallelDispatchEvent (net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent): a setup event whose
// listeners queue work for the loading thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /** The work runs on the loading thread once every listener of this event has run. */
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            runnable.run();
            done.complete(null);
        });
        return done;
    }

    /** Host side: the ModLoader runs the queued work after posting. */
    public void runWork() {
        work.forEach(Runnable::run);
    }
}
