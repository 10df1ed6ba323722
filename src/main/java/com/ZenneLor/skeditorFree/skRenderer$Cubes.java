/*
 * Copies skRenderer's vertex position, colour and normal arrays into direct native-order float
 * buffers that glVertexAttribPointer reads, four bytes per float. skRenderer creates one after
 * each geometry build and releases the previous one first.
 */
package com.ZenneLor.skeditorFree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class skRenderer$Cubes {
    final skRenderer renderer;
    public FloatBuffer mCubePositions;
    public FloatBuffer mCubeColors;
    public FloatBuffer mCubeNormals;
    public float mCubeUseLighting;

    /**
     * The offset arguments and useLighting do not limit the copy; each buffer holds the whole
     * array.
     */
    public skRenderer$Cubes(skRenderer renderer, float[] normalData, int normalDataOffset, float[] positionData, int positionDataOffset, float[] colorData, int colorDataOffset,  float useLighting) {
        this.renderer = renderer;
        FloatBuffer fb;
        fb=ByteBuffer.allocateDirect(positionData.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put writes the whole array and position(0) rewinds, so GL reads from the first float.
        fb.put(positionData,0,positionData.length).position(0); mCubePositions=fb;
        fb=ByteBuffer.allocateDirect(colorData.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(colorData,0,colorData.length).position(0);mCubeColors=fb;
        fb=ByteBuffer.allocateDirect(normalData.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(normalData,0,normalData.length).position(0);mCubeNormals=fb;
        mCubeUseLighting=useLighting;
    }

    /**
     * Sets each buffer's limit to 0 and drops it, so the instance cannot be drawn afterwards; a
     * second call throws NullPointerException.
     */
    public void release(){
        mCubePositions.limit(0);
        mCubePositions = null;

        mCubeNormals.limit(0);
        mCubeNormals=null;

        mCubeColors.limit(0);
        mCubeColors=null;
    }
}
