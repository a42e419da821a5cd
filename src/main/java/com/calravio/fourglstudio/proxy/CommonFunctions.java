package com.calravio.fourglstudio.proxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonFunctions
{
	/**
	 * Check for invalid characters in sText. All characters in sText must
	 * be in sValidChars for this function to return true
	 * @param sText
	 * @param sValidChars
	 * @return
	 */
   public boolean stringIsValid(String sText,String sValidChars)
   {
      boolean IsValid = true;
      int iCounter = 0;
      char Char;
  

      // The loop stops at the first character not in sValidChars. An empty sText returns true.
      while ((iCounter < sText.length()) && IsValid)
      {
   // if Char is not in sValidChars, Char is invalid
   char rChar = (sText.charAt(iCounter));
         Char = rChar;
         if(sValidChars.indexOf(Char) == -1)
         {
   // Character not found in sValidChars
            IsValid = false;
         }  
         iCounter++;
      }
      return IsValid;
   }

	/**
	 * Check if sText exceeds iLength
	 * @param sText
	 * @param iLength
	 * @return
	 */
   public boolean stringHasValidLength(String sText,int iLength)
   {
      boolean hasValidLength = false;

      // A string exactly iLength long passes. A negative iLength rejects every string.
      if(sText.length() <= iLength)      
      {
         hasValidLength = true;
      }
      return hasValidLength;   
   }
   
	/**
	 * Check to see if sText contains any characters in sInValidChars
	 * @param sText
	 * @param sInValidChars
	 * @return
	 */
   public boolean stringHasInvalidChars(String sText,String sInValidChars)
   {
      boolean hasInValid = false;
      int iCounter = 0;
      char Char;

      // The loop stops at the first match. An empty sText or sInValidChars gives false.
      while ((iCounter < sText.length()) && !hasInValid)
      {
         Char = (sText.charAt(iCounter));
         if(sInValidChars.indexOf(Char) != -1)
         {
            hasInValid = true;
         }
         iCounter++;
      }
      return hasInValid;
   }

   /**
    * Function to right trim a string
    * @param string1
    * @return
    */
   public static String rtrim(String string1)
   {
      // Only trailing whitespace is removed, so " ab \t" becomes " ab".
      return string1.replaceAll("\\s+$", "");
   }

   public String getTimeStamp()
   {
	   // 'T' and 'Z' are literal text. The 'Z' is correct only because the zone is set to UTC on
	   // the next line.
	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	   sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	      return sdf.format(new Date());
   }
   
   public static long string2Long(String s) 
   {
       // Surrounding whitespace is trimmed first, so " 42 " gives 42. Non-numeric text throws
       // NumberFormatException.
       String myString = s.trim(); 
       return Long.parseLong(myString);
   }
   
   public static String double2String(double x){
	   return String.valueOf(x);
   }
   
   public static String float2String(float x){
	   return String.valueOf(x);
   }
   
   public static String long2String(long x){
	   return String.valueOf(x);
   }
   
   public static int string2Int(String s) 
   {
       String myString = s.trim(); 
       return Integer.parseInt(myString);
    }
   
   public static float string2Float(String s){
	   return Float.valueOf(s).floatValue();
   }
   
   public static double string2Double(String s){
	   return Double.valueOf(s).doubleValue();
   }
   
   public static String getCurrentDateTime(String format){
	   Date today = new Date();
	   // The formatter uses the default time zone, unlike getTimeStamp.
	   SimpleDateFormat formatter  = new SimpleDateFormat(format);
	   String datenewformat =  formatter.format(today);
	   return datenewformat;
   }
   
   public static String getErpPackage(String component){
	   
	   // Returns the first two characters, so "AB123" gives "AB". Anything shorter gives "".
	   if(component.length() > 1){
		   return component.substring(0,2);
	   }else{
		   return "";
	   }
   }
   
}
