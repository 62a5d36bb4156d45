/*
 * Two text helpers. BufferFormatter fills "%s" placeholders in a pattern with String arguments and
 * appends the result to the StringBuffer it wraps. SizeFormat renders byte counts with 1024-based
 * units and two decimals.
 */
package de.talrolix.util;

import java.text.DecimalFormat;
import java.util.regex.Matcher;

public interface Formatter
{
	public void append(String fmt, Object[] parms);
	
	public final class BufferFormatter
	   implements Formatter
	{
		public static Formatter of(StringBuffer buffer){return new BufferFormatter(buffer);}
		
		private final StringBuffer buffer;
		
		private BufferFormatter(StringBuffer buffer){ this.buffer = buffer; }
		
		public final void append(String fmt, Object[] parms){
			// Each String argument replaces the leftmost remaining "%s", while non-String
			// arguments are skipped, so ("%s and %s", {"a", 5, "b"}) appends "a and b".
			for (int i = 0; i < parms.length; i++) {
				if ( parms[i] instanceof String ) {
               // quoteReplacement stops a "$" or backslash in the argument from being read as a
               // group reference.
               fmt = fmt.replaceFirst("%s",Matcher.quoteReplacement((String)parms[i]));
            }
			}
			buffer.append(fmt);
		}
	}
	
   public final static class SizeFormat
   {
      private static DecimalFormat format = null;

      private static DecimalFormat getFormat(){
         if (SizeFormat.format == null){
            SizeFormat.format = new DecimalFormat("0.00");
         }
         return SizeFormat.format;
      }
      
      /**
       * Example: 1536 is below 1024*1024, so it becomes 1536/1024 = 1.50 plus " Kb". Values under
       * 1024, including negatives, come back as a bare number with no unit.
       */
      public static String formatSize(long nbytes){
         if (nbytes < 1024){
            return Long.toString(nbytes);
         }
         else if (nbytes < 1024*1024){
            return getFormat().format(((double)nbytes)/1024.0) + " Kb";
         }
         else if (nbytes < 1024*1024*1024){
            return getFormat().format(((double)nbytes)/(1024.0*1024.0)) + " Mb";
         }
         else if (nbytes < 1024L*1024*1024*1024){
            return getFormat().format(((double)nbytes)/(1024.0*1024.0*1024.0)) + " Gb";
         }
         else{
            return getFormat().format(((double)nbytes)/(1024.0*1024.0*1024.0*1024.0)) + " Tb";
         }	
      }
   }
}
