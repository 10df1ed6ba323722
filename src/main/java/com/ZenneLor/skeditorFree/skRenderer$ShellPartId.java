/*
 * Gives each shell part its shellParts index; UNKW (1) means none.
 */
package com.ZenneLor.skeditorFree;

public enum skRenderer$ShellPartId {
    HAT(0),
    UNKW(1);

    public int num;

    skRenderer$ShellPartId(int num) {
        this.num = num;
    }
}
