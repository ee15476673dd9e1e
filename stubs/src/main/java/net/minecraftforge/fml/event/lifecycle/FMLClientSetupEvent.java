// Stand-in for FML's FMLClientSetupEvent (net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent): posted on each mod bus
// after common setup, on the client only.
package net.minecraftforge.fml.event.lifecycle;

public final class FMLClientSetupEvent extends ParallelDispatchEvent {
}
