/*
 * Stand-in for Mojang's RenderSystem: render state calls, which do nothing here as nothing is
 * rendered.
 */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }
}
