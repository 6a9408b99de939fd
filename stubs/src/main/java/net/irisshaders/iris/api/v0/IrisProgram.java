// Stand-in for the Iris shader mod's program type.
package net.irisshaders.iris.api.v0;

public enum IrisProgram {
    ENTITIES_TRANSLUCENT
}
