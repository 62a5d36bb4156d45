/*
 * Describes fixed sheet sizes as a width and height paired with the unit they are measured in, so
 * callers get meters with getUnit().toMeters(getWidth()). Each preset returns constants, and every
 * getUnit call returns a new LengthUnit object, so units should be compared by class rather than
 * by identity. The presets mix units: inches for the US sizes, millimeters for A6, A5 and the
 * business card, centimeters for A4 to A0 and the user-defined format, and meters for the poster.
 * Names are literal strings except for the business card and the user-defined format, which are
 * looked up through Messages.
 */
package de.talrolix.util;

import app.ui.Messages;

/**
 * A paper format with size, length unit and name; predefined formats are
 * nested in this interface.
 */
public interface PaperFormat
{
	/**
	 * Returns the width of the format.
	 */
   public double getWidth();
   /**
    * Returns the height of the format.
    */
   public double getHeight();
   /**
    * Returns the length unit of the format.
    */
   public LengthUnit getUnit();
   /**
    * Returns the name of the format.
    */
   public String getName();
   
   //predefined paper formats
   
   /** United States Legal **/
   public final class UsLegal
      extends DescribedBase
      implements PaperFormat
   {
      /**
       * In meters, 8.5 inches times 0.0254 gives a width of 0.2159, and 14 inches gives a height
       * of 0.3556.
       */
      public final LengthUnit getUnit() 
         { return new LengthUnit.Inch(); }
      public final double getWidth()
         { return 8.5; }
      public final double getHeight()
         { return 14.0; }
      public final String getName()
         { return "US Legal"; }
   }
   
   /**  United States Letter **/
   public final class UsLetter
      extends DescribedBase
      implements PaperFormat
   {
      public final LengthUnit getUnit() 
         { return new LengthUnit.Inch(); }
      public final double getWidth()
         { return 8.5; }
      /**
       * The 8.5-inch width matches US Legal, so only the height differs.
       */
      public final double getHeight()
         { return 11.0; }
      public final String getName()
         { return "US Letter"; }
   }
   
   /** European A6 **/
   public final class A6
      extends DescribedBase
      implements PaperFormat
   {  
      /**
       * Here the width is the shorter side, so A6 and A5 come out in portrait orientation, unlike
       * A4 to A0 below.
       */
      public final LengthUnit getUnit() 
         { return new LengthUnit.Millimeter(); }
      public final double getWidth()
         { return 105; }
      public final double getHeight()
         { return 148; }
      public final String getName()
         { return "A6"; }
   }
   
   /** European A5 **/
   public final class A5
      extends DescribedBase
      implements PaperFormat
   {  
      public final LengthUnit getUnit() 
         { return new LengthUnit.Millimeter(); }
      public final double getWidth()
         { return 148; }
      public final double getHeight()
         { return 210; }
      public final String getName()
         { return "A5"; }
   }
   
   /** European A4 **/
   public final class A4
      extends DescribedBase 
      implements PaperFormat
   {  
      /**
       * From A4 up, the longer side is returned as the width, giving landscape orientation. A4 is
       * 29.7 by 21 centimeters, which toMeters turns into 0.297 by 0.21.
       */
      public final LengthUnit getUnit() 
         { return new LengthUnit.Centimeter(); }
      public final double getWidth()
         { return 29.7; }
      public final double getHeight()
         { return 21; }
      public final String getName()
         { return "A4"; }
   }
   
   /** European A3 **/
   public final class A3
      extends DescribedBase
      implements PaperFormat
   {  
      public final LengthUnit getUnit() 
         { return new LengthUnit.Centimeter(); }
      /**
       * Each step from A4 to A0 doubles the area: the old long side becomes the new short side, so
       * A3's 42 by 29.7 comes from A4's 29.7 by 21 with the 21 doubled.
       */
      public final double getWidth()
         { return 42; }
      public final double getHeight()
         { return 29.7; }
      public final String getName()
         { return "A3"; }
   }
   
   /** European A2 **/
   public final class A2
      extends DescribedBase
      implements PaperFormat
   {  
      public final LengthUnit getUnit()
         { return new LengthUnit.Centimeter(); }
      public final double getWidth()
         { return 59.4; }
      public final double getHeight()
         { return 42; }
      public final String getName()
         { return "A2"; }
   }
   
   /** European A1 **/
   public final class A1
      extends DescribedBase
      implements PaperFormat
   {  
      public final LengthUnit getUnit() 
         { return new LengthUnit.Centimeter(); }
      public final double getWidth()
         { return 84; }
      public final double getHeight()
         { return 59.4; }
      public final String getName()
         { return "A1"; }
   }
   
   /** European A0 **/
   public final class A0
      extends DescribedBase 
      implements PaperFormat
   {  
      public final LengthUnit getUnit()
         { return new LengthUnit.Centimeter(); }
      public final double getWidth()
         { return 118.8; }
      public final double getHeight()
         { return 84; }
      public final String getName()
         { return "A0"; }
   }
   
   /** Wall poster **/
   public final class Poster
      extends DescribedBase
      implements PaperFormat
   {  
      /**
       * This is the only preset in meters, and Meter passes values through unchanged, so toMeters
       * gives 2.8 by 4.2 directly.
       */
      public final LengthUnit getUnit() 
         { return new LengthUnit.Meter(); }
      public final double getWidth()
         { return 2.8; }
      public final double getHeight()
         { return 4.2; }
      public final String getName()
         { return "Poster"; }
   }
   
   /** Business card **/
   public final class BusinessCard
      extends DescribedBase
      implements PaperFormat
   {  
      /**
       * toMeters gives 0.055 by 0.085, which is portrait like A6.
       */
      public final LengthUnit getUnit() 
         { return new LengthUnit.Millimeter(); }
      public final double getWidth()
         { return 55; }
      public final double getHeight()
         { return 85; }
      public final String getName()
         { return Messages.getMessage("Preset.BusinessCard"); }
   }
   
   /** User defined values. **/
   public class UserDefinedFormat
      extends DescribedBase
      implements PaperFormat
   {  
      /**
       * The class is not final, but every method is, so a subclass cannot change these values. The
       * size stays at 420 by 297 centimeters, which is 4.2 by 2.97 meters.
       */
      public final LengthUnit getUnit() 
         { return new LengthUnit.Centimeter(); }
      
      public final double getWidth()
         { return 420; }
      
      public final double getHeight()
         { return 297; }
      
      public final String getName()
         { return Messages.getMessage("Preset.Userdefined"); }
   }

}
