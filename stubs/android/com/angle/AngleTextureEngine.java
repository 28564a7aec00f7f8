// Stand-in for the GL engine's texture manager.
package com.angle;

import java.util.ArrayList;
import java.util.List;

import app.graphics.Texture;

/**
 * Stand-in for the engine's texture manager: it keeps the textures in use; each is given to GL when
 * first drawn, and a released one is taken back from GL, to be given again if it is drawn again.
 */
public class AngleTextureEngine {
	public final List<Texture> textures = new ArrayList<Texture>();

	public Texture load(int resId) {
		return add(new Texture(resId));
	}

	public Texture add(Texture texture) {
		textures.add(texture);
		return texture;
	}

	public void release(Texture texture) {
		if (texture == null)
			return;
		textures.remove(texture);
		texture.id = 0;
		texture.loaded = -1;
	}
}
