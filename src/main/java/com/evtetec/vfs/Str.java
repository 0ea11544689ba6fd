/*
 * Static helpers for playlist text. They cut file names, extensions and folders out of paths and
 * URIs, convert between microsecond positions and mm:ss:t strings, and turn SWT colors and fonts
 * to and from comma-separated text.
 */
package com.evtetec.vfs;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * String Constants and helper methods.
 * 
 */
public class Str {
	public static final String not_found = Messages.Str_0;

	/**
	 * Returns the text after the last dot; with no dot, the whole string comes back.
	 */
	public static final String getExtension(String s) {
		if (s.length() > 0)
			return s.substring(s.lastIndexOf('.') + 1);
		else
			return "";
	}

	/**
	 * Returns the text between the last slash and the last dot, so a/song.mid gives song. With no
	 * dot, or a dot before the last slash, substring throws and the result is empty.
	 */
	public static final String getFileName(String s) {
		try {
			if (s.length() > 0)
				return s.substring(s.lastIndexOf('/') + 1, s.lastIndexOf('.'));
			else
				return "";
		} catch (Exception e) {
		}
		return "";
	}

	public static final String getFolderPath(String s) {
		int pos;
		if (s.length() > 0) {
			// Strings shorter than three characters make this substring throw.
			if ("fil".compareTo(s.substring(0, 3)) == 0) {
				// The root / is kept: file:///home/a gives /home, file:///home gives /.
				return s.substring(s.indexOf('/', 7), Math.max(s.lastIndexOf('/'), 8));
			} else if ((pos = s.lastIndexOf('/')) > 0) {
				// Other strings keep everything before the last slash; a slash only at index 0, or
				// no slash at all, gives not_found.
				return s.substring(0, s.lastIndexOf('/'));
			}
		}
		return Str.not_found;
	}

	public static final String getFilePath(String s) {
		if (s.length() > 0) {
			int n = s.indexOf("///");
			if (n > -1)
				return s.substring(n + 2);
			else
				return s;
		} else
			return s;
	}

	/**
	 * Searches ignoring case and returns the first matching index, or -1.
	 */
	public static final int getIndexList(String s[], String item) {
		for (int i = 0; i < s.length; i++) {
			if (item.equalsIgnoreCase(s[i]))
				return i;
		}
		return -1;
	}

	/**
	 * Each char's low 8 bits become one byte, and those bytes are read again in the named charset.
	 * An unsupported charset returns the input unchanged.
	 */
	public static final String decoding(String textValue, String encoded) {
		byte[] b = new byte[textValue.length()];
		for (int j = 0; j < textValue.length(); j++) {
			b[j] = (byte) textValue.charAt(j);
		}

		try {
			textValue = new String(b, encoded);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return textValue;
	}

	public static final String getMicrosecondString(long length) {
		if (length < 0)
			return "00:00:0"; //$NON-NLS-1$
		// length is in microseconds. For example, 83,456,000 gives 83,456 ms, formatted in UTC
		// "01:23:456" and cut to "01:23:4". Minutes wrap at 60.
		Date d = new Date(length / 1000);
		SimpleDateFormat f = new SimpleDateFormat("mm:ss:SSS"); //$NON-NLS-1$
		f.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		return f.format(d).substring(0, 7);
	}

	/**
	 * Inverse of getMicrosecondString for mm:ss:t. For example, 01:23:4 gives (60 + 23) times
	 * 1,000,000 plus 4 times 100,000, which is 83,400,000 microseconds.
	 */
	public static final int getPosition(String newPos) {
		return (Integer.valueOf(newPos.substring(0, 2)) * 60 + Integer
				.valueOf(newPos.substring(3, 5))) * 1000000 + Integer.valueOf(newPos.substring(6, 7)) * 100000;
	}

	/**
	 * The fields are parsed before the length check, so a short or non-numeric string throws
	 * instead of returning false. 60:00:0 returns false.
	 */
	public static final boolean verifyPosition(String newPos) {
		int m, 	s,	 ssss;
		m = Integer.valueOf(newPos.substring(0, 2));
		s = Integer.valueOf(newPos.substring(3, 5));
		ssss = Integer.valueOf(newPos.substring(6, 7));

		if ((m > -1) && (m < 60) && (s > -1) && (s < 60) && (ssss > -1)
				&& (newPos.length() == 7))
			return true;
		return false;
	}
	
	
	/**
	 * Writes red,green,blue in decimal, for example 255,128,0.
	 */
	public static String colorToString(Color c)
	{
	    StringBuilder colorStringValue;
	    String r =Integer.toString(c.getRed());
	    String g =Integer.toString(c.getGreen());
	    String b =Integer.toString(c.getBlue());
	    
	    colorStringValue = new StringBuilder(r).append(",");
	    colorStringValue.append(g).append(",");
	    colorStringValue.append(b);
	    return colorStringValue.toString();
	}

	/**
	 * Parses the form that colorToString writes; null gives black. Each call allocates a new SWT
	 * Color.
	 */
	public static Color StringToColor(String strColor)
	{
	     if (strColor == null)
	         return new Color(Display.getCurrent(), 0, 0, 0);
	     
	     StringTokenizer st = new StringTokenizer(strColor,",");
	     int r = Integer.parseInt(st.nextToken());
	     int g = Integer.parseInt(st.nextToken());
	     int b = Integer.parseInt(st.nextToken());
	     return new Color(Display.getCurrent(), r, g,b);
	} 
	
	
	/**
	 * Keeps only the first FontData, written as name,height,style.
	 */
	public static String FontToString(Font f)
	{
	    FontData fd = f.getFontData()[0];
	    StringBuilder colorStringValue = new StringBuilder(fd.getName());
	    colorStringValue.append(",");
	    colorStringValue.append(fd.getHeight()).append(",");;
	    colorStringValue.append(fd.getStyle());
	    return colorStringValue.toString();
	} 

	/**
	 * Reads the form that FontToString writes; null gives Arial 14 with no style.
	 */
	public static Font StringToFont(String strFont)
	{
	     if (strFont == null)
	         return new Font( Display.getCurrent(), "Arial", 14, SWT.NONE);
	     
	     StringTokenizer st = new StringTokenizer(strFont,",");
	     String name = st.nextToken();
	     int h = Integer.parseInt(st.nextToken());
	     int s = Integer.parseInt(st.nextToken());
	     return new Font(Display.getCurrent(), name, h, s);
	}
}
