package com.welrirel.eclipse.eclipsecommander.utils;

public class PatternUtils {
	
	/**
	 * Turns a shell-like pattern into a regex: "*.java" becomes ".*.java", and text without
	 * wildcards matches anywhere, e.g. "foo" becomes ".*foo.*".
	 */
	public static String preparePatternString(String patternString){
		if (patternString.startsWith("*")){
			patternString = "." + patternString;
		}
		else if(!patternString.contains("*") && !patternString.contains("?"))
		{
			patternString = ".*" + patternString + ".*";
		}			
		return patternString;
	}
}
