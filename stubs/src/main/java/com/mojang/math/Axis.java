// Stand-in for Minecraft's rotation axes.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * Only XP, YP and ZP exist here; Minecraft's Axis also has XN, YN and ZN.
 */
public enum Axis {
    XP, YP, ZP;

    public Quaternionf rotationDegrees(float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), this == XP ? 1 : 0, this == YP ? 1 : 0, this == ZP ? 1 : 0);
    }
}
