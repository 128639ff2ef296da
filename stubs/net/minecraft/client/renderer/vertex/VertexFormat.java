// Stand-in for Minecraft 1.12.2's VertexFormat: what each vertex holds.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
