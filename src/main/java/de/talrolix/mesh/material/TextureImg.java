package de.talrolix.mesh.material;

/**
 * Declares a Material subclass that adds no fields or methods of its own.
 */
public class TextureImg extends Material
{
}
