package com.welrirel.viplugineclipse.viimplementation.search;

import com.welrirel.viplugineclipse.viimplementation.util.Region;

import java.util.Vector;
import java.util.regex.Matcher;

public class GetOccurences {
	/** Every match of the pattern (a vi pattern when regExp is set) in the text, in order. */
	public static Vector<Region> getAll(String text, String pattern, boolean regExp, Search.CaseSensitive caseSensitive) {
		Vector<Region> occurences = new Vector<Region>();
		Matcher matcher = Search.compile(pattern, regExp, caseSensitive).matcher(text);
		// find() moves past an empty match by itself, so a pattern that can match nothing still
		// ends the loop, adding zero-length regions.
		while (matcher.find()) {
			// Region takes a length, so the match end is turned into end minus start.
			occurences.add(new Region(matcher.start(), matcher.end() - matcher.start()));
		}
		return occurences;
	}
}
