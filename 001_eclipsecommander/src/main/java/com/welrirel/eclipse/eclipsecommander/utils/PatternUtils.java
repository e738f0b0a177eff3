package com.welrirel.eclipse.eclipsecommander.utils;

public class PatternUtils {
	
	/**
	 * Turns a shell-like pattern into a regex: "*" matches any text, "?" one character, the rest
	 * itself, so "*.java" matches "A.java"; text without wildcards matches anywhere, e.g. "foo"
	 * as "*foo*".
	 */
	public static String preparePatternString(String patternString){
		if(!patternString.contains("*") && !patternString.contains("?"))
		{
			patternString = "*" + patternString + "*";
		}			
		return patternString.replaceAll("[\\\\.\\[\\]{}()+^$|]", "\\\\$0").replace("*", ".*").replace("?", ".");
	}
}
