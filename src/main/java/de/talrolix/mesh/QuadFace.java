/*
 * A four-corner face built on MeshTriangle's first three corners plus a fourth screen vertex,
 * vertexD. Drawing, outlines and ray tests split it into the triangles (0, 1, 2) and (0, 2, D).
 * Index data arrives in one array, with the vertex indices in slots 0-3 and the texture indices in
 * 4-7, as the mesh fills it. setVertices and setData link shared vertex, color and texture entries
 * by reference. setVertexNormals links normal and tangent slots, and draw picks a canvas routine
 * from the flag bits.
 */
package de.talrolix.mesh;

import de.talrolix.mesh.material.Material;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

public final class QuadFace extends MeshTriangle implements Triangle {
	/**
	 * the fourth screen vertex of the quad.
	 */

	private Vec3F vertexD;

	/**
	 * draws this quad as two triangles to the given canvas, and its sides if
	 * requested. The flags decide which draw method is used.
	 * 
	 * @param g
	 * @param material
	 */
	@Override
	public final void draw(final IMemImageCanvas g,
			final Material material) {
		// flag bits: 1 = lines, 2 = Gouraud colors, 4 = texture,
		// 8 = normal mapped Phong
		if ((this.flags & 4) != 0) {
			// Texture and Gouraud bits together give textured, vertex-colored triangles; this is
			// the case for flags 6, which the mesh sets for textured materials.
			if ((this.flags & 2) != 0) {
				g.drawClippedTriangle(this.vertex0, this.vertex1, this.vertex2,
						this.texCoords[0], this.texCoords[1], this.texCoords[2],
						this.colors[0], this.colors[1], this.colors[2],
						material);
				// The second triangle reuses corners 0 and 2, so the quad is split along the 0–2
				// diagonal.
				g.drawClippedTriangle(this.vertex0, this.vertex2, this.vertexD,
						this.texCoords[0], this.texCoords[2], this.texCoords[3],
						this.colors[0], this.colors[2], this.colors[3],
						material);
			} else {
				// Texture without vertex colors.
				g.drawClippedTriangleTexture(this.vertex0, this.vertex1,
						this.vertex2, this.texCoords[0], this.texCoords[1],
						this.texCoords[2], material);
				g.drawClippedTriangleTexture(this.vertex0, this.vertex2,
						this.vertexD, this.texCoords[0], this.texCoords[2],
						this.texCoords[3], material);
			}
		} else {
			// Without the texture bit, Gouraud takes precedence over normal-mapped Phong. With
			// none of bits 2, 4 or 8 set, no fill is drawn.
			if ((this.flags & 2) != 0) {
				g.drawClippedTriangleGouraud(this.vertex0, this.vertex1,
						this.vertex2, this.colors[0], this.colors[1],
						this.colors[2], material);
				g.drawClippedTriangleGouraud(this.vertex0, this.vertex2,
						this.vertexD, this.colors[0], this.colors[2],
						this.colors[3], material);
			} else if ((this.flags & 8) != 0) {
				// The Phong path also passes the untransformed corner vertices and the tangents
				// that setVertexNormals linked.
				g.drawClippedTrianglePhongNormalMapped(this.vertex0, this.vertex1,
						this.vertex2, vertices[0], vertices[1], vertices[2],
						this.tangents[0], this.tangents[1], this.tangents[2],
						this.texCoords[0], this.texCoords[1], this.texCoords[2],
						material);
				g.drawClippedTrianglePhongNormalMapped(this.vertex0, this.vertex2,
						this.vertexD, vertices[0], vertices[2], vertices[3],
						this.tangents[0], this.tangents[2], this.tangents[3],
						this.texCoords[0], this.texCoords[2], this.texCoords[3],
						material);
			}
		}

		// The outline is independent of the fill; for example, flags 3 draw the Gouraud fill plus
		// all four edges.
		if ((this.flags & 1) != 0) {
			g.drawLine(this.vertex0, this.vertex1, this.lineColor);
			g.drawLine(this.vertex1, this.vertex2, this.lineColor);
			g.drawLine(this.vertex2, this.vertexD, this.lineColor);
			g.drawLine(this.vertexD, this.vertex0, this.lineColor);
		}
	}

	/**
	 * Averages all four corners, texture coordinates and colors. Each output is optional, and vOut
	 * is returned even when it is null. For example, corner x values 0, 2, 2, 0 give 1.
	 */
	@Override
	public final Vec3F centroid(final Vec3F vOut, final Vec2F txOut,
			final Vec3F cOut) {

		if (vOut != null) {
			vOut.set(this.vertex0).add(this.vertex1).add(this.vertex2).add(
					this.vertexD).mul(0.25f);
		}
		if (txOut != null) {
			txOut.set(this.texCoords[0]).add(this.texCoords[1]).add(
					this.texCoords[2]).add(this.texCoords[3]).mul(0.25f);
		}
		if (cOut != null) {
			cOut.set(this.colors[0]).add(this.colors[1]).add(this.colors[2])
					.add(this.colors[3]).mul(0.25f);
		}

		return vOut;
	}

	/**
	 * Sets the vertices, colors and texCoords arrays to the given values.
	 * 
	 * @param idx -
	 *            the vertex indices followed by the texture coordinate indices.
	 * @param vertexArray -
	 *            array holding the world coordinates.
	 * @param vertexScreenArray -
	 *            array holding the screen coordinates.
	 * @param texCoordsArray -
	 *            array holding the texture coordinates.
	 * @param colorsArray -
	 *            array holding the vertex colors.
	 */
	@Override
	public final void setData(final int[] idx,
			final Vec3F[] vertexArray, final Vec3F[] vertexScreenArray,
			final Vec2F[] texCoordsArray, final Vec3F[] colorsArray) {
		// The vertices are linked first; the texture coordinates then come from idx slots 4-7.
		this.setVertices(idx, vertexArray, vertexScreenArray, colorsArray);
		this.setTexCoords(idx, texCoordsArray);
	}

	@Override
	public final void setVertices(final int[] vi,
			final Vec3F[] vertices, final Vec3F[] vertexScreen,
			final Vec3F[] colorsArray) {
		int i;
		int index;
		// World vertices and colors are stored by reference. With an empty color array, the
		// previous colors are kept.
		for (i = 0; i < 4; i++) {
			index = vi[i];
			this.vertices[i] = vertices[index];
			if (colorsArray.length > 0) {
				this.colors[i] = colorsArray[index];
			}
		}
		this.lineColor = 0xffffffff;
		// Screen corners are references into the mesh's screen array, so each new projection
		// reaches this face.
		this.vertex0 = vertexScreen[vi[0]];
		this.vertex1 = vertexScreen[vi[1]];
		this.vertex2 = vertexScreen[vi[2]];
		this.vertexD = vertexScreen[vi[3]];
		// Runs after all four corners have been replaced.
		this.computeNormal();
	}

	@Override
	public final void setTexCoords(final int[] vi, final Vec2F[] textures) {
		int index;
		// For example, idx {0, 1, 2, 3, 10, 11, 12, 13} picks textures[10] through textures[13].
		index = vi[4];
		this.texCoords[0] = textures[index];
		index = vi[5];
		this.texCoords[1] = textures[index];
		index = vi[6];
		this.texCoords[2] = textures[index];
		index = vi[7];
		this.texCoords[3] = textures[index];
	}

	@Override
	public final void setVertexNormals(final int[] vi, final Vec3F[] normals,
			final Vec3F[] tangents) {
		int index;
		// References into the mesh's shared arrays. The normals written later by
		// VertexNormal.computeNormal land in these same objects.
		for (int i = 0; i < 4; i++) {
			index = vi[i];
			this.normals[i] = normals[index];
			this.tangents[i] = tangents[index];
		}
	}

	@Override
	public final Vec3F getVertex(final int index) {
		// Indices 1-3 select their corners, and any other value, for example 7, returns vertex0.
		switch (index) {
		case 1:
			return vertex1;
		case 2:
			return vertex2;
		case 3:
			return this.vertexD;
		default:
			return vertex0;
		}
	}

}
