package net.weldenix.moonclockwallpaper;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Marks today's month and day on the month dial: a square on the month ring (twelve places
 * clockwise from the top, January at the top) and a smaller one on the day ring inside it (31
 * places, the 1st at the top). Sizes and radii are fractions of the dial size.
 */
public class ClockFace {
    private static final float monthRadius = 0.42f;
    private static final float dayRadius = 0.32f;
    private static final float monthMarkSize = 0.05f;
    private static final float dayMarkSize = 0.03f;
    private static final float[] markColor = {1.0f, 1.0f, 1.0f, 1.0f};
    private static final String vertexShaderCode =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 aPosition;" +
            "void main() {" +
            "  gl_Position = uMVPMatrix * aPosition;" +
            "}";
    private static final String fragmentShaderCode =
            "precision mediump float;" +
            "uniform vec4 uColor;" +
            "void main() {" +
            "  gl_FragColor = uColor;" +
            "}";

    private int month = 0;
    private int day = 1;
    private float size = 0;
    private float centerX = 0;
    private float centerY = 0;
    boolean visible = true;
    /** Centres of the month mark and the day mark, in pixels: monthX, monthY, dayX, dayY. */
    final float[] markCenters = new float[4];
    private int program = 0;
    private final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(2 * 6 * 3 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * @param month 0 for January
     * @param day 1 for the first day of the month
     */
    public void update(int month, int day) {
        this.month = month;
        this.day = day;
        place();
    }

    public void setLayout(float size, float centerX, float centerY) {
        this.size = size;
        this.centerX = centerX;
        this.centerY = centerY;
        place();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private void place() {
        double monthAngle = Math.toRadians(month * 30.0);
        double dayAngle = Math.toRadians((day - 1) * 360.0 / 31);
        markCenters[0] = centerX + (float) Math.sin(monthAngle) * monthRadius * size;
        markCenters[1] = centerY + (float) Math.cos(monthAngle) * monthRadius * size;
        markCenters[2] = centerX + (float) Math.sin(dayAngle) * dayRadius * size;
        markCenters[3] = centerY + (float) Math.cos(dayAngle) * dayRadius * size;
        ((Buffer) vertexBuffer).clear();
        putSquare(markCenters[0], markCenters[1], monthMarkSize * size / 2);
        putSquare(markCenters[2], markCenters[3], dayMarkSize * size / 2);
        ((Buffer) vertexBuffer).position(0);
    }

    private void putSquare(float x, float y, float half) {
        vertexBuffer.put(new float[] {
                x - half, y - half, 0, x + half, y - half, 0, x + half, y + half, 0,
                x - half, y - half, 0, x + half, y + half, 0, x - half, y + half, 0});
    }

    public void draw(float[] mvpMatrix) {
        if (!visible)
            return;
        // The program is made on the GL thread, and again for a new GL context.
        if (!GLES20.glIsProgram(program)) {
            program = SpriteBatch.createProgram(vertexShaderCode, fragmentShaderCode);
        }
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColor"), 1, markColor, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 12);
        GLES20.glDisableVertexAttribArray(position);
    }
}
