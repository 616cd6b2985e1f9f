/*
 * Draws a quad that fills the whole GL viewport with a vertical two-color gradient, using a small
 * shader that passes each vertex's color through to be interpolated. All state is static and
 * shared by every caller. init must run with a current GL context before draw, since it compiles
 * the program, builds the vertex, color and index buffers and looks up attribute locations.
 * setColors only rebuilds the color buffer, so draw uses the new colors on its next call.
 */
package net.weldenix.moonclockwallpaper;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ColorGradientRenderer {
  private static int program = 0;
  private static int positionLocation = 0, colorLocation = 0;

  private static FloatBuffer positionBuffer, colorBuffer;
  /**
   * Two triangles, (0,1,2) and (0,2,3), made from the four corner vertices form the quad.
   */
  private static final short[] indices = { 0, 1, 2, 0, 2, 3 };
  private static ShortBuffer indexBuffer;

  /**
   * One RGBA entry per vertex, in vertex order: dark gray at vertices 0 and 3 (bottom edge, y =
   * -1) and white at vertices 1 and 2 (top edge, y = 1).
   */
  private static float[] colors = { 0.2f, 0.2f, 0.2f, 1.0f,
                                    1.0f, 1.0f, 1.0f, 1.0f,
                                    1.0f, 1.0f, 1.0f, 1.0f,
                                    0.2f, 0.2f, 0.2f, 1.0f, };

  /**
   * Creates a shader of the given GL type, loads the source, compiles it and returns its handle.
   */
  static int compileShader(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);

    return shader;
  }

  private static FloatBuffer createFloatBuffer(float[] values) {
    // Uses 4 bytes per float, allocated directly in native byte order so GL can read it, with the
    // position reset to 0 so reading starts at the first value.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length*4);
    byteBuffer.order(ByteOrder.nativeOrder());

    FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
    floatBuffer.put(values);
    ((Buffer) floatBuffer).position(0);

    return floatBuffer;
  }

  private static ShortBuffer createShortBuffer(short[] values) {
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length*2);
    byteBuffer.order(ByteOrder.nativeOrder());

    ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
    shortBuffer.put(values);
    ((Buffer) shortBuffer).position(0);

    return shortBuffer;
  }

  public static void init() {
    String vertexShaderCode =
        "attribute vec4 Position;" +
            "attribute vec4 SourceColor;" +
            "varying vec4 DestinationColor;" +
            "void main(void) {" +
            "\tDestinationColor = SourceColor;" +
            "\tgl_Position = Position;" +
            "}";

    String fragmentShaderCode = ""
            + "varying lowp vec4 DestinationColor; "
            + "void main(void) {"
            + " gl_FragColor = DestinationColor;"
            + " }";

      int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
      int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
      program = GLES20.glCreateProgram();
      GLES20.glAttachShader(program, vertexShader);
      GLES20.glAttachShader(program, fragmentShader);
      GLES20.glLinkProgram(program);

      // Corners in clip space, ordered bottom-left, top-left, top-right, bottom-right, with z = 0,
      // so the quad covers the full viewport.
      float[] vertices = new float[] {
              -1.0f, -1.0f, 0.0f,
              -1.0f, 1.0f, 0.0f,
              1.0f, 1.0f, 0.0f,
              1.0f, -1.0f, 0.0f
      };

      positionBuffer = createFloatBuffer(vertices);
      colorBuffer = createFloatBuffer(colors);
      indexBuffer = createShortBuffer(indices);
    
      // Attribute locations are only valid once the program is linked, so they are read after
      // glLinkProgram.
      positionLocation = GLES20.glGetAttribLocation(program, "Position");
      colorLocation = GLES20.glGetAttribLocation(program, "SourceColor");

  }

  /**
   * color1 goes to the bottom vertices and color2 to the top vertices, and the alpha of both
   * inputs is ignored and forced to 1. For example, color1 = Color.RED writes 1, 0, 0 into entries
   * 0 to 2 and 12 to 14.
   */
  public static void setColors(int color1, int color2) {
    float color1_r = Color.red(color1) / 255.0f;
    float color1_g = Color.green(color1) / 255.0f;
    float color1_b = Color.blue(color1) / 255.0f;

    float color2_r = Color.red(color2) / 255.0f;
    float color2_g = Color.green(color2) / 255.0f;
    float color2_b = Color.blue(color2) / 255.0f;

    colors[ 0 ] = colors[ 12 ] = color1_r;
    colors[ 1 ] = colors[ 13 ] = color1_g;
    colors[ 2 ] = colors[ 14 ] = color1_b;

    colors[ 4 ] = colors[ 8 ] = color2_r;
    colors[ 5 ] = colors[ 9 ] = color2_g;
    colors[ 6 ] = colors[ 10 ] = color2_b;

    colors[ 3] = colors[ 7] = colors[ 11] = colors[ 15] = 1.0f;

    // Makes no GL calls, so this also works before init, whose own buffer creation reads the same
    // updated array.
    colorBuffer = createFloatBuffer(colors);
  }

  public static void draw() {
    GLES20.glUseProgram(program);
    GLES20.glEnableVertexAttribArray(positionLocation);
    // Positions use 3 floats per vertex and colors use 4, and stride 0 means the values are
    // tightly packed.
    GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
    GLES20.glEnableVertexAttribArray(colorLocation);
    GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    // Turning the arrays off again keeps them from staying enabled for later, unrelated draw
    // calls.
    GLES20.glDisableVertexAttribArray(positionLocation);
    GLES20.glDisableVertexAttribArray(colorLocation);
  }
}
