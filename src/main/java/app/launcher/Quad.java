/*
 * Draws untextured shapes in OpenGL ES 1.x from client vertex arrays. An instance builds its
 * four-vertex triangle strip once, while the static helpers build a temporary buffer on each call.
 * draw and drawLine turn texturing off and then restore it together with the texture coordinate
 * array; drawQuad leaves texture state unchanged.
 */
package app.launcher;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Quad{
    public FloatBuffer vertexBuffer;
    public float[] vertices;
    
    public Quad(float p_posX, float p_posY, float p_width, float p_height){
        // This zigzag order lets the triangle strip cover the rectangle with two triangles.
        vertices = new float[] { 
                p_posX,   p_posY + p_height,  0f,
                p_posX,   p_posY,             0f,
                p_posX + p_width, p_posY + p_height,  0f,
                p_posX + p_width, p_posY,               0f
                };
        // The buffer is direct, native-order storage with four bytes per float, so OpenGL can read
        // it.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        
        vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }

    public static void drawLine(GL10 gl, float x1, float y1, float x2, float y2, float r, float g, float b, float a) {
        // Each vertex here is 2D, which is why glVertexPointer below is given a size of 2.
        float[] vertices = new float[]{ x1, y1, x2, y2 };

        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());

        FloatBuffer vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(gl.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(gl.GL_VERTEX_ARRAY);

        gl.glColor4f(r, g, b, a);
        gl.glVertexPointer(2, gl.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(gl.GL_LINES, 0, 2);
        gl.glDisableClientState(gl.GL_VERTEX_ARRAY);
        gl.glEnableClientState(gl.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(gl.GL_TEXTURE_2D);
    }

    public static void drawQuad(GL10 gl, float p_posX1, float p_posY1, float p_posX2, float p_posY2, float r, float g, float b, float a) {
        // The corners are passed as two opposite points rather than as an origin and size.
        float[] vertices = new float[]{
                p_posX1,   p_posY2, 0f,
                p_posX1,   p_posY1, 0f,
                p_posX2, p_posY2, 0f,
                p_posX2, p_posY1, 0f
        };
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());

        FloatBuffer vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColor4f(r, g, b, a);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        ((Buffer) vertexBuffer).clear();
    }

    public void draw(GL10 gl){
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // The instance quad is always drawn in translucent green, with no colour parameter.
        gl.glColor4f(0, 1, 0, 0.5f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }
    
}
