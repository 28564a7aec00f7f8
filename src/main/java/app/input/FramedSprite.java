/*
 * Nine-slice drawing: each draw call cuts the current sheet cell into four corners, four edges and
 * a centre and draws them with DrawHelper. Corners keep their inset size times scale. Edges and
 * the centre stretch to fill the sprite's width and height. When additive is set, the blend
 * function is switched before drawing and set back to source-alpha blending afterwards.
 */
package app.input;

import javax.microedition.khronos.opengles.GL10;

import app.launcher.DrawHelper;

public class FramedSprite extends Sprite {
    /**
     * These are inset sizes in sheet pixels; on screen they are multiplied by scale.
     */
    public float insetX, insetY;

    public FramedSprite(Sprite so, GameScene gScene, int frame, float width, float height, float x, float y, float ww, float hh) {
        // Unlike the other sprites here, the given width and height become the sprite size, and ww
        // and hh become the insets.
        super(so.frameRect, so.label, so.columns, so.rows, width, height, frame, so.sourceType, gScene);
        this.x = x;
        this.y = y;
        insetX = ww;
        insetY = hh;
    }

    @Override
    public void draw(GL10 gl) {

        if (!enabled) return;
        loadTexture(gl, true);
        if (additive)
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_COLOR);
        gl.glColor4f(red, green, blue, opacity);
        // The same array is reused for every piece. Pieces that set only elements 0 and 1 inherit
        // elements 2 and 3 from the piece before, so the block order matters.
        int[] newCellFrame = new int[4];
        try {
            {
                // Corner at the sprite's origin. Its source region is insetX wide with a negative
                // height of -insetY, measured from just past the cell's far edge.
                newCellFrame[0] = cells[currentFrame][0];
                newCellFrame[1] = (int) (cells[currentFrame][1] + cells[currentFrame][3] + insetY);
                newCellFrame[2] = (int) (insetX);
                newCellFrame[3] = (int) (-insetY);
                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX, y + offsetY, insetX * scale, insetY * scale);
            }
            {
                // Second corner: the same insetX by -insetY size from the first block, shifted to
                // the cell's right edge and placed width minus the scaled inset across.
                newCellFrame[0] = (int) (cells[currentFrame][0] + cells[currentFrame][2] - insetX);
                newCellFrame[1] = (int) (cells[currentFrame][1] + cells[currentFrame][3] + insetY);

                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX + width - insetX * scale, y + offsetY, insetX * scale, insetY * scale);
            }
            {
                // Third corner, taken from the cell's near edge and placed height minus the scaled
                // inset down.
                newCellFrame[0] = cells[currentFrame][0];
                newCellFrame[1] = cells[currentFrame][1];

                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX, y + offsetY + height - insetY * scale, insetX * scale, insetY * scale);
            }
            {
                // Fourth corner, at the opposite side on both axes.
                newCellFrame[0] = (int) (cells[currentFrame][0] + cells[currentFrame][2] - insetX);
                newCellFrame[1] = cells[currentFrame][1];
                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX + width - insetX * scale, y + offsetY + height - insetY * scale, insetX * scale, insetY * scale);
            }
            {
                // Centre region. It is the cell narrowed by insetX on each side and given a height
                // of the cell height plus twice insetY. It is stretched to (width - 2*insetX) *
                // scale. For example, width 400, insetX 100 and scale 1 give a 200-wide centre.
                newCellFrame[0] = (int) (cells[currentFrame][0] + insetX);
                newCellFrame[1] = (int) (cells[currentFrame][1] - insetY);
                newCellFrame[2] = (int) (cells[currentFrame][2] - insetX * 2);
                newCellFrame[3] = (int) (cells[currentFrame][3] + insetY * 2);
                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX + insetX * scale, y + offsetY + insetY * scale, (width - insetX * 2) * scale, (height - insetY * 2) * scale);
            }
            {
                // Horizontal edge at the sprite's origin row. Element 3 has to be set back to
                // -insetY here, because the centre block changed it.
                newCellFrame[0] = (int) (cells[currentFrame][0] + insetX);
                newCellFrame[1] = (int) (cells[currentFrame][1] + cells[currentFrame][3] + insetY);
                newCellFrame[2] = (int) (cells[currentFrame][2] - insetX * 2);
                newCellFrame[3] = (int) (-insetY);
                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX + insetX * scale, y + offsetY, (width - insetX * 2) * scale, insetY * scale);
            }
            {
                // Horizontal edge at the far row, positioned (height - insetY) * scale from y.
                newCellFrame[0] = (int) (cells[currentFrame][0] + insetX);
                newCellFrame[1] = cells[currentFrame][1];
                newCellFrame[2] = (int) (cells[currentFrame][2] - insetX * 2);
                newCellFrame[3] = (int) (-insetY);
                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX + insetX * scale, y + offsetY + (height - insetY) * scale, (width - insetX * 2) * scale, insetY * scale);
            }
            {
                // Vertical edge at the origin column. Element 2 has to be set back to insetX,
                // because the edge blocks changed it.
                newCellFrame[0] = cells[currentFrame][0];
                newCellFrame[1] = (int) (cells[currentFrame][1] - insetY);
                newCellFrame[2] = (int) (insetX);
                newCellFrame[3] = (int) (cells[currentFrame][3] + insetY * 2);
                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX, y + offsetY + insetY * scale, insetX * scale, (height - insetY * 2) * scale);
            }
            {
                // Vertical edge at the far column.
                newCellFrame[0] = (int) (cells[currentFrame][0] + cells[currentFrame][2] - insetX);
                newCellFrame[1] = (int) (cells[currentFrame][1] - insetY);
                newCellFrame[2] = (int) (insetX);
                newCellFrame[3] = (int) (cells[currentFrame][3] + insetY * 2);
                DrawHelper.drawScaledScreen(gl, owner, newCellFrame, x + offsetX + width - insetX * scale, y + offsetY + insetY * scale, insetX * scale, (height - insetY * 2) * scale);
            }


        } catch (Exception e) {
        }
        // Restoring alpha blending happens outside the try block, so an exception thrown partway
        // through the pieces, such as an out-of-range currentFrame, still resets the blend state.
        if (additive)
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
}
