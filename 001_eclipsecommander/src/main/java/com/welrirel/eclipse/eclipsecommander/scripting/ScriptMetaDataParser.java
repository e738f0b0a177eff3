/*
 * Reads a script file once and pulls out "@@" tags: name and shortcut take the rest of their line,
 * while dontparse and callOnEditorOpened are flags set when the text appears anywhere.
 * getAccelerator turns the shortcut into an SWT key code. A failed read leaves earlier values
 * unchanged.
 */
package com.welrirel.eclipse.eclipsecommander.scripting;

import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;

public class ScriptMetaDataParser {

	private String name;
	private String shortcut;
	private boolean dontparse = false;
	private boolean onEditorOpened = false;

	
	public void parse(String path){
		try {
			String text = MyFileUtils.readFileToString(new File(path));
			
			name = extractMetadata(text, "name");
			shortcut = extractMetadata(text, "shortcut");
			dontparse = text.contains("@@dontparse");
			onEditorOpened = text.contains("@@callOnEditorOpened");
			

		} catch (IOException e) {
			ConsoleUtils.printToErr(e);
		}
	}
	
	
	// Returns the rest of the line following "@@" + tag, or null if absent
	private String extractMetadata(String text, String tag){
		int idx = text.indexOf("@@"+tag);
		if(idx!=-1){
			int idx2 = text.indexOf("\n", idx);
			if(idx2 !=-1){
				// Skips "@@" and the tag, e.g. "@@name Tools/Format\n" gives "Tools/Format"; a tag
				// on the last line with no newline after it yields null.
				return text.substring(idx+tag.length()+2, idx2).trim();
			}
		}
		return null;
	}
	
	/**
	 * Modifiers are matched by upper-case name anywhere in the string and OR-ed together.
	 */
	public int getAccelerator(String shortcut){
		int accelerator = 0;
		if(shortcut == null){
			return accelerator;
		}		
		if(shortcut.contains("CTRL")){
			accelerator = accelerator | SWT.CTRL;
			shortcut = shortcut.replace("CTRL", "");
		}
		if(shortcut.contains("ALT")){
			accelerator = accelerator | SWT.ALT;
			shortcut = shortcut.replace("ALT", "");
		}
		if(shortcut.contains("SHIFT")){
			accelerator = accelerator | SWT.SHIFT;
			shortcut = shortcut.replace("SHIFT", "");
		}
		// Check higher function keys first so "F10" is not taken for "F1"
		for(int i = 20; i>=1; i--){
			if(shortcut.contains("F"+i)){
				accelerator = accelerator | (SWT.F1 + i-1);
				shortcut = shortcut.replace("F"+i, "");
			}
		}
		
		shortcut = shortcut.replace("+", "");
		if(shortcut.length()==1){
			// Only a single leftover character becomes the key, e.g. "CTRL+SHIFT+K" leaves "K"
			// once the modifiers and pluses are removed.
			accelerator = accelerator | shortcut.charAt(0);
		}
		
		return accelerator;
	}
	
	public int getAccelerator(){
		// Returns 0 when no shortcut was parsed.
		return getAccelerator(shortcut);
		
	}


	public String getName() {
		return name;
	}


	public String getShortCut() {
		return shortcut;
	}


	public boolean isDontparse() {
		return dontparse;
	}


	public boolean isCallOnEditorOpened() {
		return onEditorOpened;
	}


	
	
	
}
