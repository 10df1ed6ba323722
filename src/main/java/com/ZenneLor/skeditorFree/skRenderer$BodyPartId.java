/*
 * Gives each body part its bodyParts index; UNKW (7) means no part matched.
 */
package com.ZenneLor.skeditorFree;

public enum skRenderer$BodyPartId {
    HEAD(0),
    ARM_RIGHT(1),
    TORSO(2),
    ARM_LEFT(3),
    LEG_RIGHT(4),
    LEG_LEFT(5),
    UNKW(7);

    public int num;

    skRenderer$BodyPartId(int num) {
        this.num = num;
    }
}
