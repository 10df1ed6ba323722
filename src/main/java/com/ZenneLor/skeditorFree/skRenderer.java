/*
 * Draws a skin PNG as a grid of small coloured cubes with OpenGL ES 2.0 and turns touches into
 * edits of that PNG. The constructor loads per-face pixel maps, part boxes and a fill mask from
 * assets. Go reads and checks the PNG, and buildCubes turns the maps and pixels into vertex arrays
 * held by a skRenderer$Cubes. On the GL thread, onDrawFrame applies the drag, move and zoom values
 * that the UI thread writes into volatile fields. When a touch is pending, it draws a colour-coded
 * pass first and maps the touched pixel back to a PNG pixel and a cube. Go and onDrawFrame are
 * synchronized.
 */
package com.ZenneLor.skeditorFree;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.ShowToastRunnable;
import unnamed.SelectColorRunnable;

public class skRenderer implements GLSurfaceView.Renderer {

    /**
     * onDrawFrame acts on a picked square only in PAINT, FILL, HIDE and SAMPLE mode; in ROTATE
     * mode a touch is read back but changes nothing.
     */
    public static final int USERMODE_ROTATE=0;

    public static final int USERMODE_HIDE=2;
    public static final int USERMODE_PAINT=3;
    public static final int USERMODE_FILL=4;
    public static final int USERMODE_SAMPLE=5;

    /**
     * Read only in onSurfaceCreated as the clear colour, so a change takes effect when the GL
     * surface is next created.
     */
    public int backgroundColor= Color.argb(255,89,89,89);
    /**
     * Both are set in onSurfaceChanged; onDrawFrame then overwrites mHeight with the view's window
     * top plus its height, to flip touch Y for glReadPixels.
     */
    public int mWidth;
    public int mHeight;

    /** left boundary of the frustum */
    float frustumLeft;
    /** right boundary of the frustum */
    float frustumRight;
    /** near boundary of the frustum */
    float frustumNear;
    /** far boundary of the frustum */
    float frustumFar;
    /** top boundary of the frustum */
    float frustumTop;
    /** bottom boundary of the frustum */
    float frustumBottom;
    /**
     * Supplies assets, the UI thread, cacheRefresher and recentColors; glView is used for
     * requestRender and to locate the view when a touch is read back.
     */
    private final MainActivity activity;
    private final GLSurfaceView glView;
    /**
     * The program handle comes from onSurfaceCreated; the uniform and attribute locations below
     * are fetched again on every pass of onDrawFrame.
     */
    private int useLightingHandle;
    private int programHandle;
    private int mvMatrixHandle;
    private int mvpMatrixHandle;
    private int lightPosHandle;
    private int positionHandle;
    private int normalHandle;
    private int colorHandle;
    /**
     * modelMatrix is rebuilt on each pass from the move, zoom and accumulated rotation; viewMatrix
     * is fixed in onSurfaceCreated and projectionMatrix in onSurfaceChanged.
     */
    private float[] modelMatrix = new float[16];
    private float[] viewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];

    private float[] mvpMatrix=new float[16];    // this is result of transformations, and what we need to pass to shader as one and only "model_view_projection_matrix"

    /**
     * Accumulates every rotation since the surface was created; each pass multiplies the new
     * deltaRotationMatrix onto its left, and onSurfaceCreated resets it to identity.
     */
    private final float[] rotationMatrix = new float[16];
    private final float[] deltaRotationMatrix = new float[16];
    private float[] tempMatrix=new float[16];       // for temp ops when multiplying matrices

    /**
     * The light sits at the world origin moved to z = -1; multiplying originVector through
     * lightModelMatrix and then viewMatrix gives its eye-space position in lightPosEye.
     */
    private float[] lightModelMatrix = new float[16];
    private final float[] originVector={ 0, 0, 0, 1 };
    private final float[] lightPosModel = new float[4];
    private final float[] lightPosEye = new float[4];

    /** These deltas associated with user moving with finger by X coord in screen plane */
    public volatile float mRotateDeltaX=0.0f;
    /** These deltas associated with user moving with finger by Y coord in screen plane */
    public volatile float mRotateDeltaY=0.0f;

    public volatile float mRotateCurrentX=0.0f;
    public volatile float mRotateCurrentY=0.0f;
    /** These deltas associated with user moving the whole scene */
    public volatile float mMoveDeltaX=0.0f;
    /**
     * Unlike the rotate deltas, these are never cleared by onDrawFrame; each pass translates the
     * model by their current values, so they act as an absolute offset.
     */
    public volatile float mMoveDeltaY=0.0f;
    /* Screen coords where user last tapped screen */
    public volatile float mTouchUpX=-1;
    /**
     * -1 in either coordinate means no touch is pending; onDrawFrame enters picking mode only when
     * both differ from -1, and sets both back to -1 once the touch is handled.
     */
    public volatile float mTouchUpY=-1;

    /* Zoom */
    public volatile float mScale=1.0f;
    /**
     * onDrawFrame adds this to mScale only if the sum stays strictly between 0.5 and 5.0, then
     * always zeroes it; e.g. mScale 4.8 plus 0.3 gives 5.1, so the step is dropped. A larger
     * mScale pushes the model farther away.
     */
    public volatile float mScaleDelta=0.0f;
    /** modify twist of head*/
    public volatile float mTwistDelta=0.0f;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * squaresUsed is the number of squares buildCubes wrote and sets the draw count at six
     * vertices each; squaresRequired counts the faces the maps allow, with shell faces counted
     * twice and transparency ignored.
     */
    public int squaresRequired = 0, squaresUsed = 0;
    /**
     * Null while Go is opening a file or after a failed open; its PngBitmap is the image that
     * painting, filling, sampling and geometry colours all read and write.
     */
    public skPngReader pngReader;
    /**
     * An empty string means the last load, save or pick succeeded; otherwise it holds the error
     * text.
     */
    public String lastError = "";
    /**
     * The colour index decoded from the last read-back pixel, with the shell marker removed; it
     * indexes the lookup arrays.
     */
    public int mSelectedColor = 0;
    /** 0 = normal rendering, 1 = colour-coded rendering used to pick a touched square */
    public int mDisplayMode =0;

    /**
     * Area ids from fillmask.map, indexed [x][y] over 64x64 pixels; a fill only spreads to pixels
     * whose id matches the start pixel's.
     */
    public char[][] arrAreaId;

    /**
     * Boxes in cube-grid units, indexed by the num of skRenderer$BodyPartId or
     * skRenderer$ShellPartId; a cube belongs to the first box that contains it.
     */
    skRenderer$BodyPart[] bodyParts, shellParts;

    // model maps: for every cube two values per entry, the PNG x,y of that face (-1 = no face)
    int[] frontMap, backMap, leftMap, rightMap, topMap, bottomMap;
    /**
     * Each map holds entry idx = (y*16*8 + x*8 + z)*2, with U at idx and V at idx+1, so buildCubes
     * needs 16*32*8*2 = 8192 values per map.
     */
    int[] shellFrontMap, shellBackMap, shellLeftMap, shellRightMap, shellTopMap, shellBottomMap;

    /**
     * In hide mode, visible parts draw in visibleColor and hidden ones in hiddenColor;
     * outlineColor is the normal-mode colour for base faces that have no pixel or belong to a
     * hidden part.
     */
    int hiddenColor = Color.rgb(64,64,48);
    int visibleColor = Color.rgb(176,176,208);
    int outlineColor = Color.rgb(16,16,16);
    /**
     * Changed through the btn methods, which also flag a rebuild when hide mode is entered or
     * left, since that mode alters gaps, colours and which parts are drawn.
     */
    public int userMode = USERMODE_ROTATE;
    public int mUserSelectedColor = -1;     // (-1) means 'white'
    String currentFileName = "";

    // Inverse lookups from a picking colour to the PNG pixel ((x<<8)|y) and to the model cube ((x<<16)|(y<<8)|z)
    public int[] lookupPosByColor;
    /**
     * All four arrays are 8000 long and indexed by lookupStartIndex plus 0..5 for front, back,
     * left, right, top and bottom; the shell arrays use the same index that the base arrays hold
     * at that point in the scan.
     */
    public int[] lookupModByColor;
    public int[] lookupShellPosByColor;
    public int[] lookupShellModByColor;

    /**
     * Set after the first buildCubes; the lookup values depend only on the map files and grid
     * order, not on the image or visibility, so later builds skip refilling them.
     */
    boolean lookupsBuilt = false;
    /**
     * Set by the btn methods and by undo, read by onDrawFrame to rebuild geometry on the next
     * frame, and cleared inside buildCubes.
     */
    boolean needsRebuild = false;
    public int cubePositionDataOffset=0;     // add this and return value so we can pick up just the data we need from the (larger) data array
    /**
     * All three offsets restart at 0 in buildCubes and advance together as each square is
     * appended, ending at the number of floats written to each array.
     */
    public int cubeColorDataOffset=0;
    public int cubeNormalDataOffset=0;
    /**
     * True only after Go's geometry build succeeds; Go clears it first, and onDrawFrame draws
     * nothing while it is false.
     */
    private boolean imageLoaded=false;
    int lastLookupIndex=-1; // last picked lookup value, so a touch is only handled once

    /**
     * 8192 squares; each square is two triangles, so six vertices, and needs 6*3 position floats,
     * 6*4 colour floats and 6*3 normal floats. More than maxSquares squares in one build would
     * make System.arraycopy throw IndexOutOfBoundsException.
     */
    int maxSquares = 256 * 32;
    private float[] positionData = new float[maxSquares * 6 * 3];  // Positions for 3D cube (x, y, z)
    private float[] colorData = new float[maxSquares * 6 * 4];     // Colors for each vertex (RGBA)
    private float[] normalData = new float[maxSquares * 6 * 3];

    /**
     * Replaced on each buildCubes, with the old one released first; it stays null if allocation
     * ran out of memory, and onDrawFrame then binds and draws nothing.
     */
    private skRenderer$Cubes cubes;

    /**
     * Static accessor for the activity field of a given renderer.
     */
    public static MainActivity getMainActivity(skRenderer renderer){
        return renderer.activity;
    }

    /**
     * Initialize the skRenderer with a given MainActivity and GLSurfaceView.
     *
     * @param act  The main activity context.
     * @param glview The OpenGL surface view.
     */
    public skRenderer(MainActivity act, GLSurfaceView glview){
        Log.i("skRenderer","constructor");
        /**
         * Store the activity and GL view
         */
        activity=act;
        glView=glview;
        /**
         * Read map files and prepare model data
         */
        initModels();
    }

    /**
     * Loads the named PNG from the SkEditor folder on external storage and builds its geometry.
     * Returns an empty string on success, or the error text, which is also kept in lastError. Only
     * 64x32 and 64x64 images pass; on any failure imageLoaded stays false, so nothing is drawn
     * until a later call succeeds.
     */
    public synchronized String Go(String fileName, boolean hatVisible){  // open the named skin PNG and display it on the screen
        // Cleared first, so that a failed load draws nothing. Go and onDrawFrame are synchronized,
        // so the GL thread waits while pngReader and the geometry are being replaced.
        imageLoaded = false;
        Log.i("skRenderer","Go("+fileName+")");
        // The sleep runs while this method holds the monitor, so onDrawFrame on the GL thread is
        // blocked for these 200 ms as well.
        try{Thread.sleep(200);}catch (Exception e){}
        currentFileName = fileName;

        // Dropped before opening, so after any failure below pngReader is null or holds the
        // rejected file, and imageLoaded stays false.
        pngReader = null;

        try{
            // mkdirs creates the folder if it is missing; the file is then looked up by name
            // inside it.
            File extDir = new File(Environment.getExternalStorageDirectory().toString() + "/SkEditor");
            extDir.mkdirs();
            File sdfile = new File(extDir + "/" + currentFileName);
            Log.i("skRenderer","preparing to read png '" + currentFileName + "' of " + sdfile.length() + " bytes");
            activity.cacheRefresher.ScanNow(String.valueOf(sdfile));
            pngReader = new skPngReader(sdfile);
            // PngRead reports failure as a non-empty message, which is returned unchanged.
            lastError = pngReader.PngRead();
            if (lastError.length() == 0) {
                Log.i("skRenderer","PngRead succeeded for '" + currentFileName + "'");
            } else {
                Log.e("skRenderer","PngRead failed for '" + currentFileName + "': " + lastError);
                return lastError;
            }

            int h = pngReader.PngBitmap.getHeight();
            int w = pngReader.PngBitmap.getWidth();
            // Example: a 64x128 image fails this test and returns "invalid image dimensions".
            boolean imageOK = (h==32 && w==64)||(h==64 && w==64);
            if(!imageOK){
                lastError = "invalid image dimensions";
                Log.e("skRenderer","Err: " + lastError);
                return lastError;
            }
        }catch(Exception e){
            lastError = "exception opening '" + currentFileName + "': " + e.getMessage();
            Log.e("skRenderer",lastError);
            return lastError;
        }

        /** show or hide the hat over the head as requested */
        shellParts[skRenderer$ShellPartId.HAT.num].Vis = hatVisible;

        /** generate geometry */
        String result = buildCubes();
        // buildCubes returns an empty string when it completes; only then is the image marked
        // loaded and a render requested.
        if(result.length() == 0){
            imageLoaded=true;
            glView.requestRender();
            // When the first recent colour is not fully opaque, the skin pixel at (8,8) becomes
            // the selected colour through the activity.
            if (Color.alpha(activity.recentColors[0]) != 255) {
                int c = pngReader.PngBitmap.getPixel(8, 8);
                activity.selectThisColor(c);
            }

        }else {
            Log.i("skRenderer",result);
            activity.runOnUiThread(new ShowToastRunnable(this,result));
        }
        return result;
    }

    /**
     * Runs on the GL thread whenever a context is created. It sets the clear colour, culling and
     * depth test, and fixes the camera at (0,0,-0.5) looking toward -Z with +Y up. It then
     * compiles and links the shaders from raw resources, passing the attribute names a_Position,
     * a_Color and a_Normal.
     */
    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config){
        Log.i("skRenderer","onSurfaceCreated()");

        /** disable dithering */
        GLES20.glDisable(GLES20.GL_DITHER);
        // Clear the rendering surface
        final float br = ((float)(Color.red(backgroundColor)))/255.0f;
        final float bg = ((float)(Color.green(backgroundColor)))/255.0f;
        final float bb = ((float)(Color.blue(backgroundColor)))/255.0f;
        GLES20.glClearColor(br,bg,bb,1.0f);
        /** Enable CullFace for the surface (textures will only be applied to front) */
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        /** Enable Depth Testing */
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        /** Set the view matrix - this will never change. This is the camera. */
        float eyeX = 0.0f;
        float eyeY = 0.0f;
        float eyeZ = -0.5f;
        float lookX = 0.0f;
        float lookY = 0.0f;
        float lookZ = -5.0f;
        final float[] cameraPosition = new float[] {eyeX,eyeY,eyeZ };
        final float[] lookAtPosition = new float[] {lookX,lookY,lookZ };
        final float[] topUpDirection = new float[] {0.0f,1.0f,0.0f};
        Matrix.setLookAtM(viewMatrix,0,cameraPosition[0],cameraPosition[1],cameraPosition[2],lookAtPosition[0],lookAtPosition[1],lookAtPosition[2],topUpDirection[0],topUpDirection[1],topUpDirection[2]);
        /** compile and link the shaders - shaders are in /res/raw */
        final String vertexShader = skRawResourceReader.readTextFileFromRawResource(activity, R.raw.skvertexshader);
        final int vertexShaderHandle = skShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        final String fragmentShader = skRawResourceReader.readTextFileFromRawResource(activity, R.raw.skfragmentshader);
        final int fragmentShaderHandle = skShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        String[] attributes={"a_Position", "a_Color", "a_Normal" };
        programHandle = skShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, attributes);
        // Because the reset happens here, a recreated surface also loses the user's accumulated
        // rotation.
        Matrix.setIdentityM(rotationMatrix,0);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused,int width,int height){
        Log.i("skRenderer","onSurfaceChanged()");
        mWidth=width;
        mHeight=height;
        /** Set the OpenGL viewport to the same size as the surface. */
        GLES20.glViewport(0,0,width,height);
        /**
         * Create a new perspective projection matrix. The height will stay the same
         * while the width will vary as per aspect ratio.
         *
         * N.B. Make the frustum have the same aspect ratio as the screen surface size, otherwise square 3D models will get distorted.
         * eg if screen is 9:16 (portrait) and frustum is 1:1 (square) then the square model will come out stretched horizontally by a factor of about 1.8
         *
         */
        final float ratio = (float) width/height;
        // Example: a 1080x1920 surface gives a ratio of 0.5625, so the frustum spans
        // -0.5625..0.5625 across and -1..1 up at distance 1.
        frustumLeft=-ratio;
        frustumRight=ratio;
        frustumBottom=-1.0f;
        frustumTop=1f;
        frustumNear=1f;
        frustumFar=1000.0f;
        Matrix.frustumM(projectionMatrix,0,frustumLeft,frustumRight,frustumBottom,frustumTop,frustumNear,frustumFar);
    }

    @Override
    public synchronized void onDrawFrame(GL10 glUnused){
        if (!imageLoaded) return; // Exit if not ready

        boolean selectionMode = mTouchUpX != -1 && mTouchUpY != -1;
        // Only frames with no pending touch clear it, so a square picked again in consecutive
        // touch frames is acted on once.
        if (!selectionMode) { lastLookupIndex = -1; }
        int numFrames = selectionMode ? 2 : 1;
        // when a touch is pending, first render a colour-coded frame to find the touched square, then the normal frame
        for(int i=numFrames-1; i>=0; i--){
            mDisplayMode=i;
            // Square colours depend on mDisplayMode, so during a touch the geometry is rebuilt for
            // each of the two passes.
            if(selectionMode || needsRebuild){
                buildCubes();
            }
            // Go, on another thread, clears imageLoaded only between frames (both are synchronized).
            if(!imageLoaded){
                return;
            }
            // Clear the screen to the background colour, using zDepth to obscure hidden things
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glUseProgram(programHandle);
            /** Set program handles for cube drawing */
            mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle,"u_MVPMatrix");
            mvMatrixHandle = GLES20.glGetUniformLocation(programHandle,"u_MVMatrix");
            lightPosHandle = GLES20.glGetUniformLocation(programHandle,"u_LightPos");
            positionHandle = GLES20.glGetAttribLocation(programHandle,"a_Position");
            colorHandle = GLES20.glGetAttribLocation(programHandle,"a_Color");
            normalHandle = GLES20.glGetAttribLocation(programHandle,"a_Normal");
            useLightingHandle = GLES20.glGetUniformLocation(programHandle,"u_useLighting");

            // Calculate position of the light eyeLightPosition.
            Matrix.setIdentityM(lightModelMatrix,0);
            // Translated from the identity, the light ends up at (0,0,-1) in world space.
            Matrix.translateM(lightModelMatrix,0,0.0f,0.0f,-1.0f);

            Matrix.multiplyMV(lightPosModel,0,lightModelMatrix,0,originVector,0);
            Matrix.multiplyMV(lightPosEye,0,viewMatrix,0,lightPosModel,0);

            // do the scale
            if(mScaleDelta != 0.0f){
                if(mScale + mScaleDelta > 0.5f && mScale + mScaleDelta < 5.0f){
                    mScale+=mScaleDelta;
                }
                mScaleDelta=0.0f;
            }
            // translate and roll
            Matrix.setIdentityM(modelMatrix,0);
            // The model is shifted by the move offsets and pushed away by 6.25*mScale; e.g. mScale
            // 2 places it at z = -12.5, so a larger mScale shows it smaller.
            Matrix.translateM(modelMatrix,0,mMoveDeltaX,mMoveDeltaY,-6.25f*mScale);

            // do the twist
            Matrix.setIdentityM(deltaRotationMatrix,0);
            // Translating by -0.5, rotating and translating back by 0.5 makes the point (0,0,-0.5)
            // the pivot. rotateM takes degrees and applies the X drag about Y, the Y drag about X
            // and the twist about Z.
            Matrix.translateM(deltaRotationMatrix,0,0f,0f,-0.5f);
            Matrix.rotateM(deltaRotationMatrix,0,mRotateDeltaX,0.0f,1.0f,0.0f);
            Matrix.rotateM(deltaRotationMatrix,0,mRotateDeltaY,1.0f,0.0f,0.f);
            Matrix.rotateM(deltaRotationMatrix,0,mTwistDelta,0.0f,0.0f,1.0f);
            Matrix.translateM(deltaRotationMatrix,0,0f,0f,0.5f);

            // Cleared so each drag step is applied once; the result persists in rotationMatrix, so
            // the second pass of a touch frame adds no new rotation.
            mRotateDeltaY=0;
            mRotateDeltaX=0;
            mTwistDelta=0;

            // Delta times rotation applies the newest rotation after all earlier ones; the model
            // matrix is then the translation times that rotation.
            Matrix.multiplyMM(tempMatrix,0,deltaRotationMatrix,0,rotationMatrix,0);
            System.arraycopy(tempMatrix,0,rotationMatrix,0,16);
            Matrix.multiplyMM(tempMatrix,0,modelMatrix,0,rotationMatrix,0);
            System.arraycopy(tempMatrix,0,modelMatrix,0,16);

            /** Multiply the view matrix by the model matrix, product stored in mvpMatrix */
            Matrix.multiplyMM(mvpMatrix,0,viewMatrix,0,modelMatrix,0);

            /** Pass in the combined matrix */
            GLES20.glUniformMatrix4fv(mvMatrixHandle,1,false,mvpMatrix,0);


            // Multiply the current MVP matrix by the projection matrix, and store that result in tempMatrix.
            // ..then copy that over the mvpMatrix
            Matrix.multiplyMM(tempMatrix,0,projectionMatrix,0,mvpMatrix,0);
            // From here mvpMatrix holds projection*view*model; u_MVMatrix above received
            // view*model before the projection was applied.
            System.arraycopy(tempMatrix,0,mvpMatrix,0,16);
            /** Pass in the combined matrix again */
            GLES20.glUniformMatrix4fv(mvpMatrixHandle,1,false,mvpMatrix,0);

            // The light uniform is set only when no touch is pending. Uniforms keep their last
            // value in the program, so the normal pass of a touch frame reuses the earlier light
            // position.
            if(!selectionMode){
                /** Pass in the light position in eye space */
                GLES20.glUniform3f(lightPosHandle, lightPosEye[0],lightPosEye[1],lightPosEye[2]);
            }

            // cubes is null only after a failed allocation in buildCubes; in that case the frame
            // is just cleared.
            if(cubes != null){
                GLES20.glEnableVertexAttribArray(positionHandle);
                GLES20.glVertexAttribPointer(positionHandle,3,GLES20.GL_FLOAT,false,0,cubes.mCubePositions);
                GLES20.glEnableVertexAttribArray(normalHandle);
                GLES20.glVertexAttribPointer(normalHandle,3,GLES20.GL_FLOAT,false,0,cubes.mCubeNormals);
                GLES20.glEnableVertexAttribArray(colorHandle);
                GLES20.glVertexAttribPointer(colorHandle,4,GLES20.GL_FLOAT,false,0,cubes.mCubeColors);
                // The read-back decodes exact colour values, so the picking pass (i == 1) sets
                // u_useLighting to 0 and the normal pass sets it to 1.
                GLES20.glUniform1f(useLightingHandle,(i==1)?0.0f:1.0f);
                // Six vertices per square: two triangles of three vertices each.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES,0,squaresUsed*6);
            }

            /** Check to see if we need to process a screen touch, read back from the colour-coded frame */
            if(mTouchUpX != -1 && mTouchUpY != -1 && i==1){
                int intColor;
                int[] location=new int[2];
                glView.getLocationInWindow(location);
                int h = glView.getHeight();
                // GL rows count up from the bottom, so the touch Y is flipped against the view's
                // bottom edge in window coordinates; e.g. a view at window y 100 with height 1800
                // and a touch at y 900 reads row 1000.
                mHeight= location[1] + h;
                int[] pixelIntArr={0,0,0,0};
                IntBuffer pixelData=IntBuffer.wrap(pixelIntArr);
                pixelData.position(0);
                GLES20.glReadPixels((int)mTouchUpX,(int)(mHeight-(int)mTouchUpY),1,1,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,pixelData);
                // On a little-endian device, the RGBA bytes read into one int as A,B,G,R from high
                // to low byte, so Color.blue yields red and Color.red yields blue. a, b and c thus
                // hold red, green and blue, and mSelectedColor rebuilds 0xRRGGBB.
                intColor=pixelIntArr[0];
                int a=Color.blue(intColor);
                int b=Color.green(intColor);
                int c=Color.red(intColor);
                mSelectedColor=(a&0xFF)<<16|(b&0xFF)<<8|(c&0xFF);
                // Shell faces carry 0xFF in the red byte; keeping the low 16 bits recovers the
                // index, e.g. 0xFF002A becomes 42 in the shell arrays.
                boolean isShell=(a==0xFF);
                if(isShell){mSelectedColor=mSelectedColor&0xffff;}
                // Background and white pixels fall outside the 8000-entry arrays and take the
                // error branch: the background 89,89,89 decodes to 5855577, and white becomes
                // 65535 after the shell mask.
                if(mSelectedColor<lookupPosByColor.length){
                    int isel=isShell?lookupShellPosByColor[mSelectedColor]:lookupPosByColor[mSelectedColor];
                    if(isel!=lastLookupIndex){
                        lastLookupIndex=isel;
                        // Lookup values pack the PNG pixel as (U<<8)|V and the cube as
                        // (x<<16)|(y<<8)|z.
                        int px=((isel>>8)&0xFF);
                        int py=(isel&0xFF);
                        int isel2=isShell?lookupShellModByColor[mSelectedColor]:lookupModByColor[mSelectedColor];
                        int modblockX=((isel2>>16)&0xFF);
                        int modblockY=((isel2>>8)&0xFF);
                        int modblockZ=(isel2&0xFF);
                        // A face with no pixel was stored as -1, which masks to 255, so this check
                        // rejects it.
                        if(px>=0 && px<255 && py>=0 && py<255){
                            // A colour with any alpha is painted fully opaque, while a zero-alpha
                            // colour is painted as given; the default -1 has alpha 255 and paints
                            // 0xFFFFFFFF.
                            int sc = mUserSelectedColor;
                            if (Color.alpha(sc) == 0) {
                                sc = mUserSelectedColor;
                            } else {
                                sc = Color.argb(255, Color.red(mUserSelectedColor), Color.green(mUserSelectedColor), Color.blue(mUserSelectedColor));
                            }

                            if (userMode == USERMODE_PAINT || userMode == USERMODE_FILL) {
                                if (userMode == USERMODE_PAINT) {
                                    if (px == 0 && py == 0) {
                                        // don't paint on color-0
                                    } else {
                                        pngReader.PngBitmap.setPixel(px, py, sc);
                                    }
                                } else {
                                    // fill the area of same-coloured pixels around the target pixel
                                    int src = pngReader.PngBitmap.getPixel(px, py);
                                    performPaintFill(px, py, src, sc);
                                }
                                // An undo step is recorded after every paint or fill touch, even
                                // when the pixel was (0,0) and nothing changed.
                                pngReader.UndoAddStep(pngReader.PngBitmap);

                            } else if (userMode == USERMODE_HIDE) {
                                // click a part to show/hide depending on current value
                                if (isShell) {
                                    // findShellPart returns the index plus 0.5 for lower-half
                                    // cubes; the int cast drops the half.
                                    int part = (int) findShellPart(modblockX, modblockY, modblockZ);
                                    if (part != skRenderer$ShellPartId.UNKW.num) {
                                        // No rebuild flag is needed here: the normal pass of this
                                        // touch frame calls buildCubes again, so the toggled
                                        // visibility shows at once.
                                        shellParts[part].Vis = !shellParts[part].Vis;
                                    }
                                } else {
                                    int body = findBodyPart(modblockX, modblockY, modblockZ);
                                    if (body != skRenderer$BodyPartId.UNKW.num) {
                                        bodyParts[body].Vis = !bodyParts[body].Vis;
                                    }
                                }

                            } else if (userMode == USERMODE_SAMPLE) {
                                // for color sampling its always the PNG to check, not 3D model
                                int sampledColor = pngReader.PngBitmap.getPixel(px, py);
                                // Sampling reads the bitmap, not the rendered colour, and hands
                                // the result to the UI thread.
                                activity.runOnUiThread(new SelectColorRunnable(this, sampledColor));
                            }
                        }
                    }
                }else{
                    // Records the raw read-back channels of a colour that matches no lookup entry.
                    lastError="r:"+(a&0xFF)+" g:"+(b&0xFF)+" b:"+(c&0xFF)+"   ERROR: selectedColor="+mSelectedColor;
                }
                // Cleared so the touch is handled once; the next frame without a touch then resets
                // lastLookupIndex.
                mTouchUpY=-1;
                mTouchUpX=-1;
            }// if we need to process a touch
        }
    }

    /**
     * Walks the 16x32x8 grid of cubes. For each cube inside a visible part, or inside any part in
     * hide mode, it appends up to six base squares and up to twelve shell squares (six faces, each
     * drawn outward and inward) to the position, colour and normal arrays, then wraps them in a
     * new skRenderer$Cubes. In mDisplayMode 0 squares take PNG or mode colours; otherwise each
     * face's colour is its lookup index for picking. Returns an empty string when done.
     */
    private String buildCubes(){
        int cubeWidth,cubeHeight,cubeDepth;
        cubeWidth=16;
        cubeHeight=32;
        cubeDepth=8;
        // Base cubes are 8 model steps wide and shell cubes 9, less their gaps; with 63 divisions
        // over 2 units, a base cube spans about 0.254 units.
        int defaultCubeSize = 8;
        int defaultShellCubeSize = 9;

        if(needsRebuild){
            needsRebuild = false;
        }

        int arrX,arrY,arrZ;

        /** Calculate the needed size of dataBuffer */
        squaresUsed = 0;
        squaresRequired = 0;
        for (int a = 0; a < cubeWidth; a++) {
            for (int b = 0; b < cubeHeight; b++) {
                for (int c = 0; c < cubeDepth; c++) {
                    arrX = a;
                    arrY = b;
                    arrZ = c;
                    // Example: x 4, y 0, z 0 gives (0 + 32 + 0)*2 = 64, so U is at 64 and V at 65.
                    int idx = ((arrY*cubeWidth*cubeDepth)+(arrX*cubeDepth)+(arrZ))*2;
                    int s01 = frontMap[idx];
                    int s02 = backMap[idx];
                    int s03 = leftMap[idx];
                    int s04 = rightMap[idx];
                    int s05 = topMap[idx];
                    int s06 = bottomMap[idx];
                    int s11 = shellFrontMap[idx];
                    int s12 = shellBackMap[idx];
                    int s13 = shellLeftMap[idx];
                    int s14 = shellRightMap[idx];
                    int s15 = shellTopMap[idx];
                    int s16 = shellBottomMap[idx];
                    if (s01 != -1) {
                        squaresRequired++;
                    }
                    if (s02 != -1) {
                        squaresRequired++;
                    }
                    if (s03 != -1) {
                        squaresRequired++;
                    }
                    if (s04 != -1) {
                        squaresRequired++;
                    }
                    if (s05 != -1) {
                        squaresRequired++;
                    }
                    if (s06 != -1) {
                        squaresRequired++;
                    }
                    // Shell faces count twice because each is emitted once facing outward and once
                    // facing inward.
                    if (s11 != -1) {
                        squaresRequired += 2;
                    }
                    if (s12 != -1) {
                        squaresRequired += 2;
                    }
                    if (s13 != -1) {
                        squaresRequired += 2;
                    }
                    if (s14 != -1) {
                        squaresRequired += 2;
                    }
                    if (s15 != -1) {
                        squaresRequired += 2;
                    }
                    if (s16 != -1) {
                        squaresRequired += 2;
                    }
                }
            }
        }

        /** Initialize the buffers. */
        cubeNormalDataOffset = 0;
        cubeColorDataOffset = 0;
        cubePositionDataOffset = 0;
        // Zeroing removes data left by an earlier build beyond the new end.
        Arrays.fill(positionData, 0.0f);
        Arrays.fill(colorData, 0.0f);
        Arrays.fill(normalData, 0.0f);
        // the model space is divided into (2 * largest dimension - 1) steps
        int mmax = Math.max(cubeWidth, Math.max(cubeHeight, cubeDepth));
        // With the largest dimension 32 this gives 63, so one model step is 2/63 units.
        int gridDivisions = mmax + mmax - 1;
        // Advanced by 6 before each cube that has at least one base face, so the first such cube
        // uses indices 6..11 and 0..5 stay unused; cubes with only shell faces reuse the current
        // value.
        int lookupStartIndex = 0;
        for (int x = 0; x < cubeWidth; x++) {
            for (int y = 0; y < cubeHeight; y++) {
                for (int z = 0; z < cubeDepth; z++) {
                    int idx = ((y*cubeWidth*cubeDepth)+(x*cubeDepth)+(z))*2;
                    int frontU = frontMap[idx];
                    int frontV = frontMap[idx+1];
                    int backU = backMap[idx];
                    int backV = backMap[idx+1];
                    int leftU = leftMap[idx];
                    int leftV = leftMap[idx+1];
                    int rightU = rightMap[idx];
                    int rightV = rightMap[idx+1];
                    int topU = topMap[idx];
                    int topV = topMap[idx+1];
                    int bottomU = bottomMap[idx];
                    int bottomV = bottomMap[idx+1];

                    // build the lookup arrays, as a way of knowing which actual part of the model is responsible for a given pixel
                    int model3d = ((x&0xFF)<<16|(y&0xFF)<<8|((z&0xFF)));

                    if (frontU != -1 || backU != -1 || leftU != -1 || rightU != -1 || topU != -1 || bottomU != -1) {
                        // ensure the lookup function points to the correct box for all those pixelcolors
                        lookupStartIndex += 6;
                        // Filled on the first build only; see lookupsBuilt.
                        if (!lookupsBuilt) {
                            lookupPosByColor[lookupStartIndex] = ((frontU&0xFF)<<8)|(frontV&0xFF); // front
                            lookupModByColor[lookupStartIndex] = model3d;

                            lookupPosByColor[lookupStartIndex + 1] = ((backU&0xFF)<<8) | (backV&0xFF); // back
                            lookupModByColor[lookupStartIndex + 1] = model3d;

                            lookupPosByColor[lookupStartIndex + 2] = ((leftU&0xFF)<<8) | (leftV&0xFF); // left
                            lookupModByColor[lookupStartIndex + 2] = model3d;

                            lookupPosByColor[lookupStartIndex + 3] = ((rightU&0xFF)<<8)| (rightV&0xFF); // right
                            lookupModByColor[lookupStartIndex + 3] = model3d;

                            lookupPosByColor[lookupStartIndex + 4] = ((topU&0xFF)<<8)| (topV&0xFF); // top
                            lookupModByColor[lookupStartIndex + 4] = model3d;

                            lookupPosByColor[lookupStartIndex + 5] = ((bottomU&0xFF)<<8) | (bottomV&0xFF); // bottom
                            lookupModByColor[lookupStartIndex + 5] = model3d;
                        }

                        int body = findBodyPart(x, y, z);
                        if (body != skRenderer$BodyPartId.UNKW.num) {
                            // Hidden parts are skipped outside hide mode; in hide mode they are
                            // drawn so they can be picked and shown again.
                            if (bodyParts[body].Vis || userMode == USERMODE_HIDE) {
                                int colorFront;
                                int colorBack;
                                int colorLeft;
                                int colorRight;
                                int colorTop;
                                int colorBot;

                                // leave a small gap between neighbouring cubes, except in hide mode
                                float gap = (userMode == USERMODE_HIDE) ? 0.0f : 0.15f;
                                float cA1, cB1, cC1, cA2, cB2, cC2;
                                // Grid x runs from model +X to -X, and y from top to bottom. x 0
                                // gives cA1 = -2 + 2/63*120 ≈ 1.81, while x 15 gives -2; y 0 gives
                                // cB1 ≈ 4.37 and y 31 gives -3.5.
                                cA1 = -2.0f + 2.0f / gridDivisions * ((cubeWidth - x - 1) * defaultCubeSize);
                                cA2 = -2.0f + 2.0f / gridDivisions * (((cubeWidth - x - 1) * defaultCubeSize) + defaultCubeSize - gap);

                                cB1 = -3.5f + 2.0f / gridDivisions * ((cubeHeight - y - 1) * defaultCubeSize);
                                cB2 = -3.5f + 2.0f / gridDivisions * (((cubeHeight - y - 1) * defaultCubeSize) + defaultCubeSize - gap);

                                cC1 = -1.5f + 2.0f / gridDivisions * ((cubeDepth - z - 1) * defaultCubeSize);
                                cC2 = -1.5f + 2.0f / gridDivisions * (((cubeDepth - z - 1) * defaultCubeSize) + defaultCubeSize - gap);

                                float[] nearLeftBottom = {cA1, cB2, cC2};
                                float[] nearRightBottom = {cA2, cB2, cC2};
                                float[] nearLeftTop = {cA1, cB1, cC2};
                                float[] nearRightTop = {cA2, cB1, cC2};
                                float[] farLeftBottom = {cA1, cB2, cC1};
                                float[] farRightBottom = {cA2, cB2, cC1};
                                float[] farLeftTop = {cA1, cB1, cC1};
                                float[] farRightTop = {cA2, cB1, cC1};

                                // a - handle per-square visible settings. If body part is invisible we draw it in the outline colour instead
                                if (mDisplayMode == 0) {
                                    if (frontU >= 0) {
                                        colorFront = (bodyParts[body].Vis) ? ((userMode == USERMODE_HIDE) ? visibleColor : pngReader.PngBitmap.getPixel(frontU,frontV)) : ((userMode == USERMODE_HIDE) ? hiddenColor : outlineColor);
                                    }else{colorFront = outlineColor;}
                                    if (backU >= 0) {
                                        colorBack = (bodyParts[body].Vis) ? ((userMode == USERMODE_HIDE) ? visibleColor : pngReader.PngBitmap.getPixel(backU,backV)) : ((userMode == USERMODE_HIDE) ? hiddenColor : outlineColor);
                                    }else{colorBack = outlineColor;}
                                    if (leftU >= 0) {
                                        colorLeft = (bodyParts[body].Vis) ? ((userMode == USERMODE_HIDE) ? visibleColor : pngReader.PngBitmap.getPixel(leftU,leftV)) : ((userMode == USERMODE_HIDE) ? hiddenColor : outlineColor);
                                    }else{colorLeft = outlineColor;}
                                    if (rightU >= 0) {
                                        colorRight = (bodyParts[body].Vis) ? ((userMode == USERMODE_HIDE) ? visibleColor : pngReader.PngBitmap.getPixel(rightU,rightV)) : ((userMode == USERMODE_HIDE) ? hiddenColor : outlineColor);
                                    }else{colorRight = outlineColor;}
                                    if (topU >= 0) {
                                        colorTop = (bodyParts[body].Vis) ? ((userMode == USERMODE_HIDE) ? visibleColor : pngReader.PngBitmap.getPixel(topU,topV)) : ((userMode == USERMODE_HIDE) ? hiddenColor : outlineColor);
                                    }else{colorTop = outlineColor;}
                                    if (bottomU >= 0) {
                                        colorBot = (bodyParts[body].Vis) ? ((userMode == USERMODE_HIDE) ? visibleColor : pngReader.PngBitmap.getPixel(bottomU,bottomV)) : ((userMode == USERMODE_HIDE) ? hiddenColor : outlineColor);
                                    }else{colorBot = outlineColor;}
                                } else {
                                    if (body == skRenderer$BodyPartId.HEAD.num && shellParts[skRenderer$ShellPartId.HAT.num].Vis) {
                                        colorFront = Color.argb(255, 255, 255, 255); // white matches no lookup entry, so the head under the hat can't be picked
                                        colorBack = colorFront;
                                        colorLeft = colorFront;
                                        colorRight = colorFront;
                                        colorTop = colorFront;
                                        colorBot = colorFront;
                                    } else {
                                        // encode the lookup index of each face as its colour
                                        colorFront = lookupStartIndex;
                                        colorBack = lookupStartIndex + 1;
                                        colorLeft = lookupStartIndex + 2;
                                        colorRight = lookupStartIndex + 3;
                                        colorTop = lookupStartIndex + 4;
                                        colorBot = lookupStartIndex + 5;
                                    }
                                }

                                // b- add each face of the cube
                                for (int side = 0; side < 6; side++) {
                                    // Side numbers for skShapeBuilder run front 0, right 1, back
                                    // 2, left 3, top 4, bottom 5, which is a different order from
                                    // the lookup offsets.
                                    int faceColor = (side == 0) ? colorFront : (side == 1) ? colorRight : (side == 2) ? colorBack : (side == 3) ? colorLeft : (side == 4) ? colorTop : colorBot;
                                    int faceU = (side == 0) ? frontU : (side == 1) ? rightU : (side == 2) ? backU : (side == 3) ? leftU : (side == 4) ? topU : bottomU;

                                    // skip faces that don't exist or are transparent
                                    if (mDisplayMode == 0) {
                                        // Transparent faces are dropped only in normal mode; the
                                        // picking pass keeps them, so transparent pixels can still
                                        // be touched and painted.
                                        if (faceU == -1 || faceColor == pngReader.TransparentColor) {
                                            // do not add anything to the buffer- we've got a tranparent pixel here
                                            continue;
                                        }
                                    } else {
                                        if (faceU == -1) {
                                            continue;
                                        }
                                    }
                                    // Positions, colours and normals are appended together, so the
                                    // three offsets stay aligned square by square.
                                    squaresUsed++;
                                    float[] pos = skShapeBuilder.generateSquareData(side, nearLeftBottom, nearRightBottom, nearLeftTop, nearRightTop, farLeftBottom, farRightBottom, farLeftTop, farRightTop);
                                    System.arraycopy(pos, 0, positionData, cubePositionDataOffset, pos.length);
                                    cubePositionDataOffset += pos.length;

                                    float[] tmpColorData = skShapeBuilder.getSquareColorData(faceColor);
                                    System.arraycopy(tmpColorData, 0, colorData, cubeColorDataOffset, tmpColorData.length);
                                    cubeColorDataOffset += tmpColorData.length;

                                    float[] tmpNormalData = skShapeBuilder.getSquareNormalData(side);
                                    System.arraycopy(tmpNormalData, 0, normalData, cubeNormalDataOffset, tmpNormalData.length);
                                    cubeNormalDataOffset += tmpNormalData.length;
                                }
                            }
                        }
                    }

                    // c- same logic as above but for SHELL layer
                    int shellFrontU = shellFrontMap[idx];
                    int shellFrontV = shellFrontMap[idx+1];
                    int shellBackU = shellBackMap[idx];
                    int shellBackV = shellBackMap[idx+1];
                    int shellLeftU = shellLeftMap[idx];
                    int shellLeftV = shellLeftMap[idx+1];
                    int shellRightU = shellRightMap[idx];
                    int shellRightV = shellRightMap[idx+1];
                    int shellTopU = shellTopMap[idx];
                    int shellTopV = shellTopMap[idx+1];
                    int shellBottomU = shellBottomMap[idx];
                    int shellBottomV = shellBottomMap[idx+1];
                    if (shellFrontU != -1 || shellBackU != -1 || shellLeftU != -1 || shellRightU != -1 || shellTopU != -1 || shellBottomU != -1) {
                        if (!lookupsBuilt) {
                            lookupShellPosByColor[lookupStartIndex] = ((shellFrontU&0xFF) << 8) | (shellFrontV&0xFF); // front
                            lookupShellModByColor[lookupStartIndex] = model3d;
                            lookupShellPosByColor[lookupStartIndex + 1] = ((shellBackU&0xFF)<<8) | (shellBackV&0xFF); // back
                            lookupShellModByColor[lookupStartIndex + 1] = model3d;
                            lookupShellPosByColor[lookupStartIndex + 2] = ((shellLeftU&0xFF)<<8) | (shellLeftV&0xFF); // left
                            lookupShellModByColor[lookupStartIndex + 2] = model3d;
                            lookupShellPosByColor[lookupStartIndex + 3] = ((shellRightU&0xFF)<<8) | (shellRightV&0xFF); // right
                            lookupShellModByColor[lookupStartIndex + 3] = model3d;
                            lookupShellPosByColor[lookupStartIndex + 4] = ((shellTopU&0xFF)<<8) | (shellTopV&0xFF); // top
                            lookupShellModByColor[lookupStartIndex + 4] = model3d;
                            lookupShellPosByColor[lookupStartIndex + 5] = ((shellBottomU&0xFF)<<8) | (shellBottomV&0xFF); // bottom
                            lookupShellModByColor[lookupStartIndex + 5] = model3d;
                        }

                        // Returns the part index, plus 0.5 in the lower half, or UNKW's 1 when the
                        // cube is outside every shell box.
                        float shellPart = findShellPart(x, y, z);
                        int shellInt = (int) shellPart;
                        // a whole number means the cube lies in the upper half of the part
                        boolean upperHalf = (shellPart == (int) shellPart);

                        if (shellInt != skRenderer$ShellPartId.UNKW.num) {
                            // Hidden shell parts are built only in hide mode.
                            if (shellParts[shellInt].Vis || userMode == USERMODE_HIDE) {
                                int colorFront;
                                int colorBack;
                                int colorLeft;
                                int colorRight;
                                int colorTop;
                                int colorBot;

                                // leave a gap between neighbouring shell cubes, except in hide mode
                                float shellGap = (userMode == USERMODE_HIDE) ? 0.0f : 0.3f;
                                float cXa1, cXb1, cXc1, cXa2, cXb2, cXc2;
                                // Shell corners are offset by -0.9, -3.2 and -0.5 grid steps and
                                // scaled by 9; for x 4 the shell spans about 0.886..1.162, against
                                // 0.794..1.043 for the base cube.
                                cXa1 = -2.0f + 2.0f / gridDivisions * ((cubeWidth - x - 1.0f + -0.9f) * defaultShellCubeSize);
                                cXa2 = -2.0f + 2.0f / gridDivisions * (((cubeWidth - x - 1.0f + -0.9f) * defaultShellCubeSize) + defaultShellCubeSize - shellGap);

                                cXb1 = -3.5f + 2.0f / gridDivisions * ((cubeHeight - y - 1.0f + -3.2f) * defaultShellCubeSize);
                                cXb2 = -3.5f + 2.0f / gridDivisions * (((cubeHeight - y - 1.0f + -3.2f) * defaultShellCubeSize) + defaultShellCubeSize - shellGap);

                                cXc1 = -1.5f + 2.0f / gridDivisions * ((cubeDepth - z - 1.0f + -0.5f) * defaultShellCubeSize);
                                cXc2 = -1.5f + 2.0f / gridDivisions * (((cubeDepth - z - 1.0f + -0.5f) * defaultShellCubeSize) + defaultShellCubeSize - shellGap);

                                float[] shellNearLeftBottom = {cXa1, cXb2, cXc2};
                                float[] shellNearRightBottom = {cXa2, cXb2, cXc2};
                                float[] shellNearLeftTop = {cXa1, cXb1, cXc2};
                                float[] shellNearRightTop = {cXa2, cXb1, cXc2};
                                float[] shellFarLeftBottom = {cXa1, cXb2, cXc1};
                                float[] shellFarRightBottom = {cXa2, cXb2, cXc1};
                                float[] shellFarLeftTop = {cXa1, cXb1, cXc1};
                                float[] shellFarRightTop = {cXa2, cXb1, cXc1};

                                if (mDisplayMode == 0) {
                                    // In hide mode only the upper half of a shell part gets a
                                    // colour, and lower-half faces become transparent and are
                                    // skipped; faces of hidden shell parts outside hide mode are
                                    // skipped the same way.
                                    int hidCol = (upperHalf) ? hiddenColor : pngReader.TransparentColor;
                                    int visCol = (upperHalf) ? visibleColor : pngReader.TransparentColor;
                                    colorFront = (shellFrontU >= 0) ? ((shellParts[shellInt].Vis) ? ((userMode == USERMODE_HIDE) ? visCol : pngReader.PngBitmap.getPixel(shellFrontU,shellFrontV)) : ((userMode == USERMODE_HIDE) ? hidCol : pngReader.TransparentColor)) : pngReader.TransparentColor;
                                    colorBack = (shellBackU >= 0) ? ((shellParts[shellInt].Vis) ? ((userMode == USERMODE_HIDE) ? visCol : pngReader.PngBitmap.getPixel(shellBackU,shellBackV)) : ((userMode == USERMODE_HIDE) ? hidCol : pngReader.TransparentColor)) : pngReader.TransparentColor;
                                    colorLeft = (shellLeftU >= 0) ? ((shellParts[shellInt].Vis) ? ((userMode == USERMODE_HIDE) ? visCol : pngReader.PngBitmap.getPixel(shellLeftU,shellLeftV)) : ((userMode == USERMODE_HIDE) ? hidCol : pngReader.TransparentColor)) : pngReader.TransparentColor;
                                    colorRight = (shellRightU >= 0) ? ((shellParts[shellInt].Vis) ? ((userMode == USERMODE_HIDE) ? visCol : pngReader.PngBitmap.getPixel(shellRightU,shellRightV)) : ((userMode == USERMODE_HIDE) ? hidCol : pngReader.TransparentColor)) : pngReader.TransparentColor;
                                    colorTop = (shellTopU >= 0) ? ((shellParts[shellInt].Vis) ? ((userMode == USERMODE_HIDE) ? visCol : pngReader.PngBitmap.getPixel(shellTopU,shellTopV)) : ((userMode == USERMODE_HIDE) ? hidCol : pngReader.TransparentColor)) : pngReader.TransparentColor;
                                    colorBot = (shellBottomU >= 0) ? ((shellParts[shellInt].Vis) ? ((userMode == USERMODE_HIDE) ? visCol : pngReader.PngBitmap.getPixel(shellBottomU,shellBottomV)) : ((userMode == USERMODE_HIDE) ? hidCol : pngReader.TransparentColor)) : pngReader.TransparentColor;
                                } else {
                                    // This continue belongs to the z loop, so it skips the rest of
                                    // this cube; any code added after the shell block would be
                                    // skipped too.
                                    if (userMode == USERMODE_HIDE && !upperHalf) {
                                        continue; // not pickable; move on
                                    }
                                    // shell faces are marked with 0xFF in the top byte of the picking colour
                                    colorFront = 0xFF0000 | lookupStartIndex;
                                    colorBack = 0xFF0000 | (lookupStartIndex + 1);
                                    colorLeft = 0xFF0000 | (lookupStartIndex + 2);
                                    colorRight = 0xFF0000 | (lookupStartIndex + 3);
                                    colorTop = 0xFF0000 | (lookupStartIndex + 4);
                                    colorBot = 0xFF0000 | (lookupStartIndex + 5);
                                }

                                for (int side = 0; side < 6; side++) {    // each shell face is drawn twice, facing outwards and inwards
                                    // The inward copy uses oppSide with the corner list reversed;
                                    // with GL_CULL_FACE enabled, each copy is drawn only from the
                                    // side it faces.
                                    int oppSide = (side == 0) ? 2 : (side == 1) ? 3 : (side == 2) ? 0 : (side == 3) ? 1 : (side == 4) ? 5 : 4;
                                    int faceColor = (side == 0) ? colorFront : (side == 1) ? colorRight : (side == 2) ? colorBack : (side == 3) ? colorLeft : (side == 4) ? colorTop : colorBot;
                                    int faceU = (side == 0) ? shellFrontU : (side == 1) ? shellRightU : (side == 2) ? shellBackU : (side == 3) ? shellLeftU : (side == 4) ? shellTopU : shellBottomU;

                                    // skip faces that don't exist or are transparent
                                    if (mDisplayMode == 0) {
                                        if (faceU == -1 || faceColor == pngReader.TransparentColor) {
                                            // do not add anything to the buffer- we've got a tranparent pixel here
                                            continue;
                                        }
                                    } else {
                                        if (faceU == -1) {
                                            continue;
                                        }
                                    }
                                    // squaresUsed grows by two per shell face, matching the two
                                    // position, colour and normal blocks appended.
                                    squaresUsed++;
                                    float[] pos = skShapeBuilder.generateSquareData(side, shellNearLeftBottom, shellNearRightBottom, shellNearLeftTop, shellNearRightTop, shellFarLeftBottom, shellFarRightBottom, shellFarLeftTop, shellFarRightTop);
                                    System.arraycopy(pos, 0, positionData, cubePositionDataOffset, pos.length);
                                    cubePositionDataOffset += pos.length;

                                    squaresUsed++;

                                    float[] oppPos = skShapeBuilder.generateSquareData(oppSide, shellFarRightTop, shellFarLeftTop, shellFarRightBottom, shellFarLeftBottom, shellNearRightTop, shellNearLeftTop, shellNearRightBottom, shellNearLeftBottom);
                                    System.arraycopy(oppPos, 0, positionData, cubePositionDataOffset, oppPos.length);
                                    cubePositionDataOffset += oppPos.length;

                                    float[] tmpColorData = skShapeBuilder.getSquareColorData(faceColor);
                                    System.arraycopy(tmpColorData, 0, colorData, cubeColorDataOffset, tmpColorData.length);
                                    cubeColorDataOffset += tmpColorData.length;
                                    System.arraycopy(tmpColorData, 0, colorData, cubeColorDataOffset, tmpColorData.length);
                                    cubeColorDataOffset += tmpColorData.length;

                                    // The outward copy takes the side's normal and the inward copy
                                    // the opposite side's normal.
                                    float[] tmpNormalData = skShapeBuilder.getSquareNormalData(side);
                                    System.arraycopy(tmpNormalData, 0, normalData, cubeNormalDataOffset, tmpNormalData.length);
                                    cubeNormalDataOffset += tmpNormalData.length;
                                    float[] oppNormalData = skShapeBuilder.getSquareNormalData(oppSide);
                                    System.arraycopy(oppNormalData, 0, normalData, cubeNormalDataOffset, oppNormalData.length);
                                    cubeNormalDataOffset += oppNormalData.length;
                                }
                            }
                        }
                    }
                }    //z
            }    //y
        }    //x
        // The previous buffers are released before new ones are allocated.
        if(cubes != null){
            cubes.release();
            cubes = null;
        }
        try{
            cubes = new skRenderer$Cubes(this, normalData, cubeNormalDataOffset, positionData, cubePositionDataOffset, colorData, cubeColorDataOffset, 1);

        }catch(OutOfMemoryError e){
            // On out-of-memory, cubes stays null, so onDrawFrame binds nothing, while buildCubes
            // still returns an empty string.
            Log.e("skRenderer","Err: oom");
            if(cubes != null){
                cubes.release();
                cubes = null;
            }
            System.gc();
        }

        // The first build after a load records the image as the undo base when the undo buffer is
        // empty.
        if (pngReader != null && pngReader.getUndoBufferSize() == 0) {
            pngReader.UndoAddStep(pngReader.PngBitmap);
        }
        if (!lookupsBuilt) {
            lookupsBuilt = true;
        }

        return "";
    }

    /**
     * Returns the index of the first body box that contains the cube, which equals its
     * skRenderer$BodyPartId num as set in initModels, or UNKW's 7; e.g. (4,8,2) lies in the TORSO
     * box and gives 2.
     */
    private int findBodyPart(int x, int y, int z) {
        // find the body part whose box contains the cube at x,y,z
        int part = skRenderer$BodyPartId.UNKW.num;
        for (int i = 0; i < bodyParts.length; i++) {
            if (x>= bodyParts[i].X1 && x<=bodyParts[i].X2 &&
                    y>= bodyParts[i].Y1 && y<=bodyParts[i].Y2 &&
                    z>= bodyParts[i].Z1 && z<=bodyParts[i].Z2) {
                return i;
            }
        }
        return part;
    }

    /**
     * Returns a float so the half flag can ride on the index: the matching shell index plus 0.5 in
     * the lower half, else UNKW's 1.0; e.g. y 5 inside HAT gives 0.5.
     */
    private float findShellPart(int x, int y, int z) {
        float part = skRenderer$ShellPartId.UNKW.num;
        for (int i = 0; i < shellParts.length; i++) {
            if (x>= shellParts[i].X1 && x<=shellParts[i].X2 &&
                    y>= shellParts[i].Y1 && y<=shellParts[i].Y2 &&
                    z>= shellParts[i].Z1 && z<=shellParts[i].Z2) {
                part = i;

                // add 0.5 for cubes in the lower half of the matching body part
                // The midpoint comes from the body part with the same index; HAT and HEAD are both
                // index 0 with the same box. For y from 0 to 7 the midpoint is 3, so y 0..2 count
                // as upper.
                int midY = (bodyParts[i].Y1 + bodyParts[i].Y2) / 2;
                if (y >= midY) {
                    part += 0.5f;
                }

                break;
            }
        }
        return part;
    }

    /**
     * Joins the exception message with one stack frame per line, each line ending in CR LF; a null
     * message appears as the text "null".
     */
    public static String BuildExceptionMsg(Exception ex){
        String stackTrace="";
        for(StackTraceElement stackTraceElement : ex.getStackTrace()){
            stackTrace +=stackTraceElement + "\r\n";
        }
        return ex.getMessage() + "\r\n" + stackTrace;
    }

    /**
     * Leaving hide mode needs a rebuild, because hide mode uses no gaps and grey colours and
     * includes hidden parts; the other btn mode methods follow the same rule.
     */
    public void btnRotate(){
        int previousMode = userMode;
        userMode = USERMODE_ROTATE;
        if(previousMode == USERMODE_HIDE){    // re-draw
            needsRebuild = true;
            glView.requestRender();
        }
    }

    /**
     * Always rebuilds, since entering hide mode changes gaps, colours and which parts are drawn.
     */
    public void btnHide(){
        userMode = USERMODE_HIDE;
        needsRebuild = true;
        glView.requestRender();
    }

    public void btnPaint(){
        int previousMode = userMode;
        userMode = USERMODE_PAINT;

        // only need a rebuild when leaving hide mode
        if(previousMode == USERMODE_HIDE){    // re-draw
            needsRebuild = true;
            glView.requestRender();
        }
    }

    public void btnFill(){
        int previousMode = userMode;
        userMode = USERMODE_FILL;
        if(previousMode == USERMODE_HIDE){    // re-draw
            needsRebuild = true;
            glView.requestRender();
        }
    }

    public void btnSample(){
        int previousMode = userMode;
        userMode = USERMODE_SAMPLE;
        if(previousMode == USERMODE_HIDE){    // re-draw
            needsRebuild = true;
            glView.requestRender();
        }
    }

    /**
     * UndoAndGetLast returns the earlier bitmap or null; only a non-null result replaces the image
     * and triggers a rebuild.
     */
    public void btnUndo(){
        Bitmap previous = pngReader.UndoAndGetLast();
        if(previous!=null){
            pngReader.PngBitmap=previous;
            needsRebuild=true;
            glView.requestRender();
        }
    }

    /**
     * Does nothing without a loaded reader; the file is passed to cacheRefresher even when the
     * write fails.
     */
    public void btnSave(){
        if(pngReader!=null){
            Log.i("skRenderer","calling PngWrite '"+pngReader.fFile+"' of "+pngReader.fFile.length() + " bytes...");
            lastError = pngReader.PngWrite();
            if(lastError.length()==0){
                Log.i("skRenderer","PngWrite succeeded");
            }else{
                Log.e("skRenderer","PngWrite failed: "+lastError);
            }
            activity.cacheRefresher.ScanNow(""+pngReader.fFile);
        }
    }

    /**
     * Returns PngExport's result, which is empty on success. Each exported path is passed to
     * cacheRefresher unless its text is empty or "null", which is what a null entry becomes here.
     */
    public String btnExport(){
        Log.i("skRenderer","calling PngExport '"+pngReader.fFile+"' of "+pngReader.fFile.length() + " bytes...");
        String result = pngReader.PngExport();
        if(result.length()==0){
            Log.i("skRenderer","PngExport succeeded");
            for(int i =0; i<pngReader.exportedFiles.size(); i++){
                String newfile = ""+pngReader.exportedFiles.get(i);
                if(newfile.length()>0 && !newfile.equals("null")){
                    activity.cacheRefresher.ScanNow(newfile);
                }
            }
        }else{
            Log.e("skRenderer", "PngExport failed: " + result);
        }
        return result;

    }

    /**
     * Starts the fill at depth 0 with the start pixel's area id and the colour passed in as src.
     */
    public void performPaintFill(int pnx, int pny, int src, int newColor){
        performPaintFillSub(arrAreaId[pnx][pny],pnx,pny,src,newColor,0);
    }

    /**
     * src is the area id and src_depth the colour being replaced; nothing happens when that colour
     * already equals newColor. Each call recurses to its four neighbours inside the bitmap, and
     * the depth limit cuts the recursion path at 65 calls, so pixels farther along it stay
     * unfilled. Pixel (0,0) is never recoloured, but the fill still passes through it.
     */
    public void performPaintFillSub(char src, int x, int y, int src_depth, int newColor, int depth){
        // recursive flood fill within one area of the fill mask, limited to a depth of 64
        if(src_depth!=newColor && depth<=64) if(arrAreaId[x][y]==src){
            if(pngReader.PngBitmap.getPixel(x,y)==src_depth){
                if(x!=0||y!=0){
                    pngReader.PngBitmap.setPixel(x,y,newColor);
                }
                if(y+1<pngReader.PngBitmap.getHeight())   performPaintFillSub(src,x,y+1,src_depth,newColor,depth+1);
                if(y-1>=0)               performPaintFillSub(src,x,y-1,src_depth,newColor,depth+1);
                if(x+1<pngReader.PngBitmap.getWidth())   performPaintFillSub(src,x+1,y,src_depth,newColor,depth+1);
                if(x-1>=0)               performPaintFillSub(src,x-1,y,src_depth,newColor,depth+1);
            }
        }
    }

    /**
     * Each map file gives per-cube U,V pairs for one face, and the lookups get 8000 entries each.
     * The body boxes in cube units are 8x8x8 for the head, 8x12x4 for the torso, and 4x12x4 for
     * each arm and leg.
     */
    private void initModels(){
        // base layer map files
        frontMap = readMapFile("front.map");
        backMap = readMapFile("back.map");
        leftMap = readMapFile("left.map");
        rightMap = readMapFile("right.map");
        topMap = readMapFile("top.map");
        bottomMap = readMapFile("bottom.map");

        // shell layer map files
        shellFrontMap = readMapFile("shell_front.map");
        shellBackMap = readMapFile("shell_back.map");
        shellLeftMap = readMapFile("shell_left.map");
        shellRightMap = readMapFile("shell_right.map");
        shellTopMap = readMapFile("shell_top.map");
        shellBottomMap = readMapFile("shell_bottom.map");

        lookupPosByColor = new int[8000];
        lookupModByColor = new int[8000];

        lookupShellPosByColor = new int[8000];
        lookupShellModByColor = new int[8000];

        // body part boxes in cube coordinates: x1, y1, z1, x2, y2, z2
        bodyParts = new skRenderer$BodyPart[6];
        bodyParts[skRenderer$BodyPartId.HEAD.num] = new skRenderer$BodyPart(this, 4, 0, 0, 11, 7, 7, true);
        bodyParts[skRenderer$BodyPartId.ARM_RIGHT.num] = new skRenderer$BodyPart(this, 0, 8, 2, 3, 19, 5, true);
        bodyParts[skRenderer$BodyPartId.TORSO.num] = new skRenderer$BodyPart(this, 4, 8, 2, 11, 19, 5, true);
        bodyParts[skRenderer$BodyPartId.ARM_LEFT.num] = new skRenderer$BodyPart(this, 12, 8, 2, 15, 19, 5, true);
        bodyParts[skRenderer$BodyPartId.LEG_RIGHT.num] = new skRenderer$BodyPart(this, 4, 20, 2, 7, 31, 5, true);
        bodyParts[skRenderer$BodyPartId.LEG_LEFT.num] = new skRenderer$BodyPart(this, 8, 20, 2, 11, 31, 5, true);

        ///////////////////HAT/////////////////////////
        shellParts = new skRenderer$BodyPart[1];
        // The hat box equals the head box and starts hidden; Go sets its visibility for each file.
        shellParts[skRenderer$ShellPartId.HAT.num] = new skRenderer$BodyPart(this, 4, 0, 0, 11, 7, 7, false);

        // Each line of fillmask.map supplies row y, its first 64 chars going to arrAreaId[x][y]. A
        // missing file, a short line or a 65th line stops the read silently, leaving the unread
        // cells at char 0, and those cells all compare equal in the fill.
        arrAreaId = new char[64][64];
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("fillmask.map")))) {
            String line = "";
            int y = 0;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                for (int x = 0; x < 64; x++) {
                    arrAreaId[x][y] = line.charAt(x);
                }
                y++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Strips spaces and tabs, skips blank and // lines, and joins the rest with no separator
     * before splitting on commas. A line must therefore end with a comma to keep its last number
     * apart from the next line's first: "1,2" then "3" reads as 1 and 23. Fields that fail to
     * parse stay 0 and are logged.
     */
    private int[] readMapFile(String fname){
        String joined = "";

        try (BufferedReader br = new BufferedReader(new InputStreamReader(activity.getAssets().open(fname)))) {
            joined = "";
            while(true){
                String newLine = br.readLine();
                if(newLine == null){
                    break;
                }
                newLine = newLine.replace(" ", "");
                newLine = newLine.replace("\t", "");
                int usableLength = newLine.length();
                if(usableLength > 0 && newLine.startsWith("//") == false){
                    joined = joined + newLine;
                }
            }
        }catch(Exception e){
            Log.e("skRenderer", "Err in readModelPngMap1: " + e.getMessage());
        }

        String[] fields = joined.split(",");
        int[] values = new int[fields.length];
        for(int i=0; i < fields.length; i++){
            String str = fields[i];
            try{
                values[i] = Integer.parseInt(str);
            }catch(Exception e){
                Log.e("skRenderer","Err in readModelPngMap2: "+e.getMessage());
            }
        }
        return values;
    }
}
