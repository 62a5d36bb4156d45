/*
 * Converts lengths between several units and meters, so any two units can be bridged by going
 * through meters. Each implementation's toString gives a unit name looked up through Messages.
 */
package de.talrolix.util;

import app.ui.Messages;

/**
 * Denotes a length unit and implementing classes allow conversion between
 * these and a standard unit (meters).
 */
public interface LengthUnit
{
	/**
	 * To convert between two units, chain the calls: for 10 cm, Centimeter.toMeters gives 0.1, and
	 * Millimeter.fromMeters turns that into 100 mm.
	 */
	public double toMeters(double length);
	public double fromMeters(double length);
	
	public final class Foot
		implements LengthUnit
	{
		public final double toMeters(double length){
			return length * 0.3048;
		}
		
		public final double fromMeters(double length){
			// The inverse factor is rounded, so 1 foot gives 0.3048 meters, and converting back
			// gives about 1.00005 feet.
			return length * 3.281;
		}
		
		public final String toString(){return Messages.getMessage("unit.foot");}
	}
	
	public final class Inch
		implements LengthUnit
	{
		public final double toMeters(double length){
			return length * 0.025400;
		}
		
		public final double fromMeters(double length){
			// This factor is also rounded, so 1 inch converted to meters and back gives about
			// 0.999998 inches.
			return length * 39.37;
		}
		
		public final String toString(){
		   return Messages.getMessage("unit.inch");
		}
	}
	
	public final class Pixel
		implements LengthUnit
	{
		/**
		 * 11811 is 300 dots per inch divided by 0.0254 meters per inch, rounded, so 3000 pixels
		 * come out as about 0.254 meters.
		 */
		public final double toMeters(double length){
			// 11811 pixels make a meter (300 dpi).
			return length / 11811;
		}
		
		public final double fromMeters(double length){
			return length * 11811;
		}
		
		public final String toString(){
		   return Messages.getMessage("unit.pixel");
		}
	}
	
	public final class Meter
		implements LengthUnit
	{
		public final double toMeters(double length){
			return length;
		}
		
		public final double fromMeters(double length){
			return length;
		}
		
		public final String toString(){
		   return Messages.getMessage("unit.meter");
		}
	}
	
	public final class Millimeter
		implements LengthUnit
	{
		public final double toMeters(double length){
			return length * 0.001;
		}
		
		public final double fromMeters(double length){
			return length * 1000.0;
		}
		
		public final String toString(){
		   return Messages.getMessage("unit.millimeter");
		}
	}
	
	public final class Centimeter
		implements LengthUnit
	{
		public final double toMeters(double length){
			return length * 0.01;
		}
		
		public final double fromMeters(double length){
			return length * 100;
		}
		
		public final String toString(){
		   return Messages.getMessage("unit.centimeter");
		}
	}
}
