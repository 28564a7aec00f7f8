/*
 * Static drawing helpers for the OpenGL ES 1.x renderer. bindTexture binds a texture and loads it
 * on first use; each draw method then sets the bound texture's crop rectangle and draws it with
 * the glDrawTexfOES extension. Callers give top-left-origin positions, which these methods turn
 * into the bottom-left window coordinates glDrawTexfOES uses by subtracting from
 * AngleSurfaceView.screenHeight. The scene-relative methods turn puzzle units into pixels using
 * the scene's screen size, width and origin, and, for board drawing, the board offset and scale. A
 * texture must be bound before any draw call, because crop and draw act on whatever GL_TEXTURE_2D
 * is bound, and the crop buffers and character tables are shared public statics.
 */
package app.launcher;

import engine.TextLabel;
import app.graphics.Texture;
import app.input.GameScene;
import app.input.Sprite;

import com.angle.AngleSurfaceView;
import com.obnevo.dominosa.Game;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class DrawHelper {
    
    /**
     * A null texture does nothing, so the previously bound texture stays bound. The filters are
     * set on every call because texture parameters belong to the bound texture object, so they
     * must come after the bind to reach the right one.
     */
    static public void bindTexture(Texture texture, GL10 gl, int filtering) {
        if (texture != null) {
            // load once when the texture has no valid GL name yet; a failed load is tried again
            // on the next draw
            if (texture.id <= 0) {
                texture.load(gl);
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id);
            // filtering is a GL enum such as GL_LINEAR, passed through the float form of
            // glTexParameter, which GL accepts for enum-valued parameters.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, (float)filtering);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, (float)filtering);
        }
    }
    
    /**
     * Draws the bound texture at board coordinates, where one unit is getScreenSize() /
     * scene.width * board.scale pixels; e.g. screen size 720, width 10 and board scale 1.5 give
     * 108, so x = 2 lands 216 px right of originX + board.posX.
     */
    static public void drawScaledScreen(GL10 gl, GameScene scene, int[] crop, float x, float y, float srcw, float srch) {
        applyCrop(crop, gl, scene.scrolling, scene.moveCount);
        
        float scale = scene.getScreenSize() / scene.width * scene.board.scale;
        
        float x2 = scene.originX + scene.board.posX + x * scale;
        float y2 = scene.originY + scene.board.posY + y * scale;
        float w2 = srcw * scale;
        float h2 = srch * scale;
        // glDrawTexfOES does not accept a width or height of zero or less, so each side is raised
        // to at least one pixel; e.g. a scaled width of 0.4 becomes 1.
        if (w2 < 1)
            w2 = 1;
        if (h2 < 1)
            h2 = 1;
        ((GL11Ext)gl).glDrawTexfOES(x2, 
            AngleSurfaceView.screenHeight - y2 - h2, 0.0f, 
            w2, h2);
    }
    
    /**
     * Draws at plain screen pixels with no scene scaling, with (x, y) as the top-left corner; the
     * crop still goes through applyCrop, so it is halved under Game.halfSizeTextures.
     */
    static public void drawWithCrop(GL10 gl, int[] crop, float x, float y, float w, float h) {
        applyCrop(crop, gl, false, 0);
        ((GL11Ext)gl).glDrawTexfOES(x, AngleSurfaceView.screenHeight - y - h, 0.0f, w, h);
    }
    
    /**
     * Unlike drawWithCrop, hands crop to GL unchanged even when Game.halfSizeTextures is set, so
     * the values must already match the loaded texture's texel size.
     */
    static public void drawWithRawCrop(GL10 gl, int[] crop, float x, float y, float w, float h) {
        ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
        ((GL11Ext)gl).glDrawTexfOES(x, AngleSurfaceView.screenHeight - y - h, 0.0f, w, h);
    }
    
    /**
     * Shared scratch array holding the last rectangle passed to setCropRect; every call overwrites
     * it, so anyone keeping a reference sees later changes.
     */
    static public int[] cropRect = new int[4];
    
    /**
     * Sets the bound texture's crop as (x, y, width, height) in texels, for callers that have no
     * int[] of their own.
     */
    static public void setCropRect(int x, int y, int w, int h, GL10 gl) {
        cropRect[0] = x;
        cropRect[1] = y;
        cropRect[2] = w;
        cropRect[3] = h;
        ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);
    }
    
    /**
     * Reused by applyCrop for the halved rectangle, so no array is allocated per draw; each
     * half-size call overwrites it.
     */
    static public int[] halfCropRect = new int[4];
    
    /**
     * A null crop leaves the bound texture's current crop rectangle in effect. With
     * Game.halfSizeTextures set, each value is halved by integer division, e.g. {10, 21, 64, 33}
     * becomes {5, 10, 32, 16}.
     */
    static public void applyCrop(int[] crop, GL10 gl, boolean scrolling, int moveCount) {
        if (crop != null) {
            if (Game.halfSizeTextures) {
                halfCropRect[0] = crop[0] / 2;
                halfCropRect[1] = crop[1] / 2;
                halfCropRect[2] = crop[2] / 2;
                halfCropRect[3] = crop[3] / 2;
                ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, halfCropRect, 0);
            } else {
                ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
            }
        }
    }
    
    /**
     * Scales only by getScreenSize() / scene.width and ignores the board's scale and offset, so
     * the sprite stays put when the board zooms or moves; unlike drawScaledScreen, sizes under one
     * pixel are not clamped.
     */
    static public void drawSpriteInScreen(GL10 gl, GameScene scene, int[] crop, float x, float y, float w, float h) {
        applyCrop(crop, gl, false, 0);
        float scale = scene.getScreenSize() / scene.width;
        float x2 = scene.originX + x * scale;
        float y2 = scene.originY + y * scale;
        float w2 = w * scale;
        float h2 = h * scale;
        ((GL11Ext)gl).glDrawTexfOES(x2, AngleSurfaceView.screenHeight - y2 - h2, 0.0f, w2, h2);
    }
    
    /**
     * Moves the label before drawing it, and the label keeps the new position after the call.
     */
    static public void updateAndDrawSprite(GL10 gl, TextLabel sprite, float x, float y) {
        sprite.position.set(x, y);
        sprite.draw(gl);
    }

    /**
     * Subtracts only y, not h, from the screen height, so y marks the quad's bottom edge measured
     * from the top; e.g. screen height 1280, y 200 and h 50 cover GL rows 1080 to 1130, which is
     * 150 to 200 px from the top.
     */
    static public void drawAt(GL10 gl, float x, float y, float w, float h) {
        ((GL11Ext)gl).glDrawTexfOES(x, AngleSurfaceView.screenHeight - y, 0.0f, w, h);
    }

    /**
     * Places the label at the domino's cell plus an offset (x, y) given in cells. With
     * getScreenSize() / width = 40 and board scale 1.25 a cell is 50 px, so domino.x 3 with x 0.5
     * puts it 175 px right of originX + board.posX. The label's scale is the board zoom times the
     * given scale.
     */
    static public void layoutAndDrawDomino(GL10 gl, Sprite domino, TextLabel sprite, float x, float y, float scale, GameScene scene) {
        float size = scene.getScreenSize() / scene.width;
        float cellSize = scene.board.scale * size;
        sprite.position.x = scene.board.posX + scene.originX +  domino.x * cellSize + x * cellSize;
        sprite.position.y = scene.originY + scene.board.posY +  domino.y  * cellSize + y * cellSize;
        
        sprite.scale = scene.board.scale * scale;
        sprite.draw(gl);
    }
    
    /**
     * Centres the label horizontally over the domino's scaled extent, and vertically too after
     * subtracting half the label height; e.g. 50 px cells, domino.x 2, width 2 and scale 1 put x
     * at 100 + 50 = 150 px from the board edge.
     */
    static public void layoutCenteredDomino(GL10 gl, Sprite domino, TextLabel sprite, float scale, GameScene scene) {
        float size = scene.getScreenSize() / scene.width;
        float cellSize = scene.board.scale * size;
        sprite.position.x = scene.board.posX + scene.originX +  domino.x * cellSize + cellSize * domino.width * domino.scale / 2;
        // getHeight() is read before sprite.scale is assigned below, so the vertical offset uses
        // the label's height at its previous scale.
        sprite.position.y = scene.originY + scene.board.posY +  domino.y  * cellSize + cellSize * domino.height * domino.scale / 2 - sprite.getHeight() / 2;
        
        sprite.scale = scene.board.scale * domino.scale * scale;
        sprite.draw(gl);
    }
    
    /**
     * Each table is in strictly ascending code-point order with no repeats, so Arrays.binarySearch
     * can test whether a char is present; the arrays are public and mutable, and all readers share
     * them.
     */
    static public char[] chineseChars = {
        '\u00b7', '\u201c', '\u201d', '\u3002', '\u4e00', '\u4e01', '\u4e0b', '\u4e0d', '\u4e0e',
        '\u4e13', '\u4e16', '\u4e1a', '\u4e2a', '\u4e2d', '\u4e3a', '\u4e66', '\u4e86', '\u4e8e', '\u4eba',
        '\u4ed6', '\u4f4d', '\u4f59', '\u4f5c', '\u4f60', '\u4f86', '\u4fe1', '\u500b', '\u5099', '\u5167',
        '\u5171', '\u5173', '\u5185', '\u5199', '\u51c6', '\u51fa', '\u5219', '\u521d', '\u5229', '\u5230',
        '\u5247', '\u52a0', '\u52a8', '\u52d2', '\u52d5', '\u5316', '\u5347', '\u5355', '\u53d1', '\u53ea',
        '\u53f7', '\u5408', '\u540c', '\u540d', '\u540e', '\u542f', '\u555f', '\u559c', '\u55ae', '\u56de',
        '\u56fd', '\u56fe', '\u570b', '\u5716', '\u5728', '\u58f0', '\u5907', '\u590d', '\u591a', '\u5927',
        '\u5965', '\u5967', '\u5982', '\u5b50', '\u5b57', '\u5b66', '\u5b78', '\u5b83', '\u5b8c', '\u5bb6',
        '\u5beb', '\u5bf9', '\u5c08', '\u5c0d', '\u5df2', '\u5e08', '\u5e26', '\u5e2b', '\u5e36', '\u5e74',
        '\u5f00', '\u5f17', '\u5f85', '\u5f88', '\u5f8c', '\u5fa9', '\u5fb7', '\u5fc5', '\u6069', '\u606d',
        '\u606f', '\u60a8', '\u620f', '\u6210', '\u6232', '\u6240', '\u627e', '\u62fc', '\u636e', '\u63d0',
        '\u64da', '\u6570', '\u6578', '\u65b0', '\u65bc', '\u65e9', '\u660e', '\u662f', '\u66f8', '\u6709',
        '\u672c', '\u6765', '\u679c', '\u67e5', '\u6839', '\u683c', '\u696d', '\u6b22', '\u6b27', '\u6b4c',
        '\u6b50', '\u6b61', '\u6b63', '\u6b64', '\u6bcd', '\u6bcf', '\u6d32', '\u6e38', '\u6e90', '\u6e96',
        '\u70ba', '\u7248', '\u724c', '\u73a9', '\u7406', '\u7531', '\u7559', '\u767c', '\u7684', '\u793a',
        '\u79f0', '\u7a31', '\u7b2c', '\u7b49', '\u7b80', '\u7c21', '\u7c73', '\u7d00', '\u7d0d', '\u7d50',
        '\u7d93', '\u7e2e', '\u7ea7', '\u7eaa', '\u7eb3', '\u7ecf', '\u7ed3', '\u7f29', '\u7f6e', '\u8005',
        '\u8072', '\u80fd', '\u8207', '\u8328', '\u838e', '\u8428', '\u85a9', '\u865f', '\u88ab', '\u898f',
        '\u89c4', '\u8a18', '\u8a2d', '\u8a55', '\u8aa4', '\u8acb', '\u8ad6', '\u8afe', '\u8b1d', '\u8bb0',
        '\u8bba', '\u8bbe', '\u8bc4', '\u8bef', '\u8bf7', '\u8bfa', '\u8c22', '\u8c37', '\u8d77', '\u8f09',
        '\u8f2f', '\u8f7d', '\u8f91', '\u8fd9', '\u9000', '\u9019', '\u903b', '\u904a', '\u908f', '\u914d',
        '\u91cc', '\u91cd', '\u932f', '\u9519', '\u958b', '\u95dc', '\u963f', '\u96c5', '\u9762', '\u97f3',
        '\u9808', '\u987b', '\u9918', '\u99ac', '\u9a6c', '\u9aa8', '\uff01', '\uff02', '\uff08', '\uff09',
        '\uff0c'
    };
    
    /**
     * Also strictly ascending with no repeats.
     */
    static public char[] koreanChars = {
            '\uac00', '\uac01', '\uac04', '\uac10', '\uac83', '\uac8c', '\uaca8', '\uacb0', '\uacc4',
            '\uace0', '\uacf5', '\uacfc', '\uad6c', '\uad6d', '\uadf8', '\uae00', '\uae30', '\ub044', '\ub098',
            '\ub0a8', '\ub0b4', '\ub108', '\ub144', '\ub178', '\ub294', '\ub2c8', '\ub2e4', '\ub2e8', '\ub3c4',
            '\ub3c5', '\ub3d9', '\ub418', '\ub451', '\ub4a4', '\ub4dc', '\ub4e0', '\ub4e4', '\ub530', '\ub77c',
            '\ub7ec', '\ub7fd', '\ub808', '\ub824', '\ub85c', '\ub860', '\ub8f0', '\ub97c', '\ub984', '\ub9ac',
            '\ub9c8', '\ub9cc', '\uba74', '\uba85', '\ubaa8', '\ubb38', '\ubbf8', '\ubc14', '\ubc1b', '\ubc1c',
            '\ubc31', '\ubc88', '\ubca8', '\ubcf4', '\ubd81', '\ube44', '\uc0ac', '\uc11c', '\uc138', '\uc14b',
            '\uc168', '\uc18c', '\uc218', '\uc22b', '\uc2b5', '\uc2dc', '\uc2ed', '\uc30d', '\uc544', '\uc558',
            '\uc560', '\uc57c', '\uc580', '\uc591', '\uc5b4', '\uc5c8', '\uc5d0', '\uc608', '\uc624', '\uc640',
            '\uc694', '\uc6d0', '\uc704', '\uc720', '\uc73c', '\uc740', '\uc744', '\uc74c', '\uc758', '\uc774',
            '\uc778', '\uc77c', '\uc784', '\uc785', '\uc788', '\uc790', '\uc791', '\uc800', '\uc801', '\uc804',
            '\uc815', '\uc84c', '\uc88b', '\uc8fc', '\uc900', '\uc911', '\uc990', '\uc9c0', '\uc9c8', '\ucc28',
            '\ucc3e', '\ucd08', '\ucd94', '\ucd95', '\ucd9c', '\uce20', '\uce58', '\ud2b8', '\ud2b9', '\ud2f4',
            '\ud305', '\ud310', '\ud37c', '\ud504', '\ud50c', '\ud53c', '\ud544', '\ud558', '\ud55c', '\ud569',
            '\ud574', '\ud5c8', '\ud638', '\ud78c'
    };
    
    /**
     * Also strictly ascending with no repeats.
     */
    static public char[] japaneseChars = {
        '\u3000', '\u3001', '\u3002', '\u3042', '\u3044', '\u3046', '\u3048', '\u304a', '\u304b',
        '\u304c', '\u304d', '\u304f', '\u3051', '\u3053', '\u3054', '\u3055', '\u3056', '\u3057', '\u3059',
        '\u305b', '\u305d', '\u305e', '\u305f', '\u3061', '\u3063', '\u3064', '\u3066', '\u3067', '\u3068',
        '\u306a', '\u306b', '\u306e', '\u306f', '\u3072', '\u3079', '\u307e', '\u307f', '\u3081', '\u3082',
        '\u3084', '\u3088', '\u3089', '\u308a', '\u308b', '\u308c', '\u308f', '\u3092', '\u3093', '\u30a2',
        '\u30a3', '\u30a4', '\u30a8', '\u30a9', '\u30aa', '\u30ac', '\u30af', '\u30b2', '\u30b5', '\u30b7',
        '\u30b9', '\u30ba', '\u30bb', '\u30c1', '\u30c3', '\u30c4', '\u30c6', '\u30c8', '\u30c9', '\u30ca',
        '\u30cb', '\u30ce', '\u30cf', '\u30d0', '\u30d1', '\u30d2', '\u30d5', '\u30d6', '\u30d7', '\u30d9',
        '\u30da', '\u30de', '\u30df', '\u30e0', '\u30e1', '\u30e3', '\u30e5', '\u30e7', '\u30e8', '\u30e9',
        '\u30ea', '\u30eb', '\u30ec', '\u30ed', '\u30f3', '\u30fb', '\u30fc', '\u4e0a', '\u4e0b', '\u4e16',
        '\u4e2d', '\u4ee5', '\u4f5c', '\u5099', '\u5165', '\u5171', '\u521d', '\u524d', '\u5358', '\u53d6',
        '\u5408', '\u540d', '\u56fd', '\u58f2', '\u5b57', '\u5b9a', '\u5b9c', '\u5e1d', '\u5e74', '\u5f7c',
        '\u5f85', '\u5f8c', '\u5f97', '\u5fc3', '\u623b', '\u6301', '\u6570', '\u671f', '\u6b21', '\u6c17',
        '\u6e96', '\u719f', '\u7279', '\u7406', '\u753b', '\u767a', '\u7b46', '\u7c21', '\u7d00', '\u7d1a',
        '\u7df4', '\u8005', '\u81f4', '\u8457', '\u898b', '\u8a2d', '\u8a31', '\u8ad6', '\u8ff0', '\u9762',
        '\u97f3', '\u9802', '\u9858', '\uff01', '\uff08', '\uff09'
    };
    
}
