// Stand-in for Minecraft's six directions.
package net.minecraft.core;

import java.util.*;
import org.joml.*;

public enum Direction {
    DOWN(0, -1, 0, 0), UP(0, 1, 0, 0), NORTH(0, 0, -1, 180), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 90), EAST(1, 0, 0, 270);

    /**
     * The steps are public fields in this stub, while Minecraft's Direction gives them through
     * getters such as getStepX.
     */
    public final int x, y, z;
    private final float yRot;

    Direction(int x, int y, int z, float yRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }
    public AxisDirection getAxisDirection() { return x + y + z > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }
    public float toYRot() { return yRot; }

    public static Direction rotate(Matrix4f matrix, Direction direction) {
        Vector3f turned = matrix.transformDirection(new Vector3f(direction.x, direction.y, direction.z));
        return Arrays.stream(values()).max(Comparator.comparingDouble(candidate -> turned.dot(candidate.x, candidate.y, candidate.z))).orElseThrow();
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE;

        public int getStep() { return this == POSITIVE ? 1 : -1; }
    }
}
