// Stand-in for Forge 1.12.2's FMLInitializationEvent: the mod's init phase.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
