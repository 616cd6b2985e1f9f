/*
 * Keeps one texture and one shader program, both made at construction, plus a list of sprites that
 * are addressed by the index their add method returns. No method here removes a sprite, so an
 * index stays valid. Each draw copies the visible sprites into a new list, sorts it by depth,
 * writes six interleaved vertices per sprite into one shared float buffer and draws everything
 * with a single glDrawArrays. A sprite's drawn size follows the texture: its share of the
 * texture's pixels times the common scale. ClockFace also builds its program through
 * createProgram.
 */
package net.weldenix.moonclockwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sprites that share one texture, each a quad showing the whole texture or one cell of a grid,
 * placed by its centre in pixels, turned, tinted and drawn from the lowest depth up. The colour is
 * premultiplied by alpha, for GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending. Needs a current GL context.
 */
public class SpriteBatch {
    /** Floats a vertex: x, y, z, u, v, r, g, b, a. */
    private static final int VERTEX_SIZE = 9;
    /** A quad's corners as two triangles: bottom left, bottom right, top right, top left. */
    private static final float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, -1}, {1, 1}, {-1, 1}};
    /**
     * The sprite's depth travels in aPosition's z, so the MVP matrix also sees it.
     */
    private static final String vertexShaderCode =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 aPosition;" +
            "attribute vec2 aTexCoord;" +
            "attribute vec4 aColor;" +
            "varying vec2 vTexCoord;" +
            "varying vec4 vColor;" +
            "void main() {" +
            "  vTexCoord = aTexCoord;" +
            "  vColor = aColor;" +
            "  gl_Position = uMVPMatrix * aPosition;" +
            "}";
    /**
     * The colour arrives straight and is premultiplied here: a tint of {1, 0, 0, 0.5} multiplies
     * the texel by (0.5, 0, 0, 0.5).
     */
    private static final String fragmentShaderCode =
            "precision mediump float;" +
            "uniform sampler2D uTexture;" +
            "varying vec2 vTexCoord;" +
            "varying vec4 vColor;" +
            "void main() {" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord) * vec4(vColor.rgb * vColor.a, vColor.a);" +
            "}";

    /**
     * x and y are the centre in pixels and rotation is in degrees. Depth is used both as the sort
     * key and as the vertices' z.
     */
    static class Sprite {
        float x, y, rotation, depth;
        /**
         * Opaque white by default, so an untinted sprite shows its texels unchanged.
         */
        float[] color = {1.0f, 1.0f, 1.0f, 1.0f};
        boolean visible = true;
        /** Texture coordinates of the shown part, 0..1, v from the top. */
        float u0, v0, u1, v1;
    }

    /**
     * A sprite's id is its index here. draw sorts a copy of this list, so the ids never shift.
     */
    final List<Sprite> sprites = new ArrayList<>();
    /**
     * Multiplies every sprite's size but not its position.
     */
    float scale = 1.0f;
    /**
     * Set by setTexture from the bitmap. A cell's u and v span times these gives its size in
     * pixels.
     */
    int textureWidth;
    int textureHeight;
    /**
     * A 1 x 1 grid by default, so cell (0, 0) covers the whole texture.
     */
    private int columns = 1;
    private int rows = 1;
    private final boolean smooth;
    private int textureId;
    private final int program;
    /**
     * Grown by draw when a frame needs more floats, never shrunk, and reused across frames.
     */
    FloatBuffer vertexBuffer;

    /**
     * @param smooth Linear filtering of the texture when it is scaled; nearest texel otherwise.
     */
    public SpriteBatch(Context context, int resourceId, boolean smooth) {
        this.smooth = smooth;
        program = createProgram(vertexShaderCode, fragmentShaderCode);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the decoded bitmap at the resource's own pixel size instead of scaling it for
        // screen density, so textureWidth and textureHeight match the image file.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        loadTexture(bitmap);
        // After texImage2D the texture holds its own copy, so the bitmap this constructor decoded
        // can be freed.
        bitmap.recycle();
    }

    public SpriteBatch(Bitmap bitmap, boolean smooth) {
        this.smooth = smooth;
        program = createProgram(vertexShaderCode, fragmentShaderCode);
        // This bitmap stays the caller's and is not recycled here.
        loadTexture(bitmap);
    }

    /**
     * Attaches and links both shaders and returns the GL program name.
     */
    static int createProgram(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, ColorGradientRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, ColorGradientRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    private void loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        setTexture(bitmap);
    }

    /**
     * Replaces the texture's image; the sprites keep their cells.
     */
    public void setTexture(Bitmap bitmap) {
        // No mipmaps are uploaded, so the minifying filter must be LINEAR or NEAREST. The default
        // mipmap filter would leave the texture incomplete.
        int filter = smooth ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        // In ES 2.0, a texture whose sides are not powers of two needs CLAMP_TO_EDGE to be usable.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Cells are fractions of the texture, so a replacement of a different size changes every
        // sprite's drawn size.
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();
    }

    public void releaseTexture() {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
        // textureWidth and textureHeight keep their last values.
        textureId = 0;
    }

    public int getMaxTextureDimension() {
        return Math.max(textureWidth, textureHeight);
    }

    private int addSprite(float u0, float v0, float u1, float v1) {
        Sprite sprite = new Sprite();
        sprite.u0 = u0;
        sprite.v0 = v0;
        sprite.u1 = u1;
        sprite.v1 = v1;
        sprites.add(sprite);
        return sprites.size() - 1;
    }

    public int addDefaultSprite() {
        return addSprite(0, 0, 1, 1);
    }

    public void setGrid(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Uses the grid current at this call. With a 4 x 2 grid, cell (1, 1) gives u 0.25..0.5 and v
     * 0.5..1.0. Changing the grid later leaves existing sprites as they are.
     */
    public int addSpriteAtCell(int column, int row) {
        return addSprite((float) column / columns, (float) row / rows,
                (float) (column + 1) / columns, (float) (row + 1) / rows);
    }

    public void setSpriteOffset(int id, float x, float y) {
        sprites.get(id).x = x;
        sprites.get(id).y = y;
    }

    /**
     * Degrees, clockwise on the screen.
     */
    public void setSpriteRotation(int id, float degrees) {
        // Clockwise with y up: at 90 degrees, draw sends the corner (1, 0) to (0, -1).
        sprites.get(id).rotation = degrees;
    }

    public void setSpriteColor(int id, float[] rgba) {
        // Copies four values, so later changes to the caller's array do not reach the sprite. rgba
        // needs at least four entries.
        System.arraycopy(rgba, 0, sprites.get(id).color, 0, 4);
    }

    public void setSpriteVisible(int id, boolean visible) {
        sprites.get(id).visible = visible;
    }

    /**
     * A sprite of greater depth is drawn over one of lesser depth.
     */
    public void setSpriteDepth(int id, float depth) {
        sprites.get(id).depth = depth;
    }

    public void setAllScale(float scale) {
        this.scale = scale;
    }

    public void draw(float[] mvpMatrix) {
        List<Sprite> shown = new ArrayList<>();
        for (Sprite sprite : sprites) {
            if (sprite.visible)
                shown.add(sprite);
        }
        // Collections.sort is stable, so sprites of equal depth keep their order of adding and the
        // later one is drawn on top.
        Collections.sort(shown, new Comparator<Sprite>() {
            @Override
            public int compare(Sprite a, Sprite b) {
                return Float.compare(a.depth, b.depth);
            }
        });
        // Six vertices of nine floats each: three visible sprites need 162 floats.
        int floats = shown.size() * 6 * VERTEX_SIZE;
        if (vertexBuffer == null || vertexBuffer.capacity() < floats) {
            // With no visible sprite the buffer still gets one float, and zero vertices are drawn.
            vertexBuffer = ByteBuffer.allocateDirect(Math.max(floats, 1) * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) vertexBuffer).clear();
        for (Sprite sprite : shown) {
            // With a 256-pixel-wide texture on a 4-column grid and scale 1, halfWidth = 0.25 * 256
            // / 2 = 32.
            float halfWidth = (sprite.u1 - sprite.u0) * textureWidth * scale / 2;
            float halfHeight = (sprite.v1 - sprite.v0) * textureHeight * scale / 2;
            double angle = Math.toRadians(sprite.rotation);
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            for (float[] corner : corners) {
                float cx = corner[0] * halfWidth, cy = corner[1] * halfHeight;
                vertexBuffer.put(sprite.x + cx * cos + cy * sin);
                vertexBuffer.put(sprite.y - cx * sin + cy * cos);
                vertexBuffer.put(sprite.depth);
                vertexBuffer.put(corner[0] < 0 ? sprite.u0 : sprite.u1);
                // v counts from the top, so the bottom corners take v1 and the cell appears
                // upright with GL's y up.
                vertexBuffer.put(corner[1] < 0 ? sprite.v1 : sprite.v0);
                vertexBuffer.put(sprite.color);
            }
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        int stride = VERTEX_SIZE * 4;
        // The three attributes start at float offsets 0, 3 and 5 within each 36-byte vertex.
        int position = bindAttribute("aPosition", 0, 3, stride);
        int texCoord = bindAttribute("aTexCoord", 3, 2, stride);
        int color = bindAttribute("aColor", 5, 4, stride);
        // The arrays are disabled afterwards so another program, such as ClockFace's with only
        // aPosition, does not read these attributes.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, shown.size() * 6);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glDisableVertexAttribArray(color);
    }

    private int bindAttribute(String name, int offset, int size, int stride) {
        int location = GLES20.glGetAttribLocation(program, name);
        ((Buffer) vertexBuffer).position(offset);
        GLES20.glEnableVertexAttribArray(location);
        // The pointer is taken from the buffer's current position, which is why position is set
        // first.
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        return location;
    }
}
