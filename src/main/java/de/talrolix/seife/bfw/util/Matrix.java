package de.talrolix.seife.bfw.util;

/**
 * A 4x4 double matrix stored as sixteen public fields, where mRC is row R, column C; the double
 * twin of MatrixF. A new matrix starts as identity.
 */
public class Matrix {
	public double m00 = 1;
	public double m01;
	public double m02;
	public double m03;
	public double m10;
	public double m11 = 1;
	public double m12;
	public double m13;
	public double m20;
	public double m21;
	public double m22 = 1;
	public double m23;
	public double m30;
	public double m31;
	public double m32;
	public double m33 = 1;
}
