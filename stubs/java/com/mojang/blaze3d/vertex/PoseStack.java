/*
 * Stand-in for Mojang's PoseStack: drawing transforms, which do nothing here as nothing is
 * rendered.
 */
package com.mojang.blaze3d.vertex;

public final class PoseStack {
    public void pushPose() {
    }

    public void popPose() {
    }

    public void translate(float x, float y, float z) {
    }

    public void scale(float x, float y, float z) {
    }
}
