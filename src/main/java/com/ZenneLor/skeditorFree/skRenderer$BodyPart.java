/*
 * Holds an axis-aligned box in cube-grid coordinates, inclusive at both ends, and a visibility
 * flag that skRenderer reads when it builds and picks geometry.
 */
package com.ZenneLor.skeditorFree;

public class skRenderer$BodyPart {
    final skRenderer renderer;
    public int X1, Y1, Z1, X2, Y2, Z2;
    public boolean Vis;
    
    public skRenderer$BodyPart(skRenderer renderer, int startX, int startY, int startZ, int endX, int endY, int endZ, boolean vis) {
        this.renderer=renderer;
        X1=startX;
        Y1=startY;
        Z1=startZ;
        X2=endX;
        Y2=endY;
        Z2=endZ;
        Vis=vis;
    }
}
