/*
 * Builds a dynamic menu from the .js files in the preferred script folder and runs the chosen
 * script when its item is selected. fill clears the submenu map, then addFilesInFolder reads each
 * script's metadata to pick its label, submenu and accelerator, and stores the path and extension
 * on the item. The selection listener reads those two values back and hands them to
 * InterpreterFactory.
 */
package com.welrirel.eclipse.eclipsecommander.scripting;

import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceHelper;

import java.io.File;
import java.util.HashMap;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ScanScriptsAndBuildMenu extends ContributionItem {
	
	/**
	 * Maps submenu names to their cascade items so scripts naming the same submenu share it; it is
	 * cleared at each fill.
	 */
	private HashMap<String, MenuItem> submenues = new HashMap<String, MenuItem>();
	
	private final class Aktion implements SelectionListener {
		     
		public void widgetSelected(SelectionEvent e) {
			String fullFileName = (String)e.widget.getData("path");	
			String interpreter = (String)e.widget.getData("interpreter");
			InterpreterFactory.runScript(interpreter, fullFileName);
		}
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
	}
	
	private String getExtension(File f) {
	    String ext = null;
	    String s = f.getName();
	    int i = s.lastIndexOf('.');

	    if (i > 0 &&  i < s.length() - 1) {
	        ext = s.substring(i+1).toLowerCase();
	    }
	    return ext;
	}	
	
	public void addFilesInFolder(File folder, Menu menu, int index) {
		
		try{
		File[] files = folder.listFiles();		
		
		// Any exception, including one from a folder that can't be listed, ends the scan; items
		// added so far stay.
		for(File file:files){
			String name = file.getName();
			String path = file.getAbsolutePath();
			String extension = getExtension(file);
			
			String submenuName = "";
			
			if(!"js".equals(extension)){
				continue;
			}
			ScriptMetaDataParser parser =  new ScriptMetaDataParser();
			parser.parse(path);
			if(parser.isDontparse()){
				continue;
			}
			if(parser.getName()!=null){
				name = parser.getName();
				
				// "Submenu/Item" places the script in a submenu
				if(name.split("/", 2).length > 1){
					submenuName = name.split("/", 2)[0].trim();
					name = name.split("/", 2)[1].trim();
				}
			}
			else{
				// Without a name tag the file name minus ".js" is used, e.g. "format_code.js"
				// gives "format code".
				name = name.substring(0, name.length() -3).replaceAll("_", " ");
			}
			if(parser.getShortCut()!=null){
				// The tab puts the shortcut text in the menu's accelerator column.
				name += "\t" + parser.getShortCut();
			}
			
			MenuItem menuItem;
			if(!"".equals(submenuName)){
				Menu submenu;
				if(submenues.containsKey(submenuName)){
					submenu = submenues.get(submenuName).getMenu();
				}
				else{
					// New top-level items take index and then increment it, which keeps them in
					// file order at the contribution's position; submenu entries are appended.
					MenuItem submenuItem = new MenuItem(menu , SWT.CASCADE, index++);
					submenuItem.setText(submenuName);
					submenu = new Menu(menu);
			        submenuItem.setMenu(submenu);
			        submenues.put(submenuName, submenuItem);	
				}
				menuItem = new MenuItem(submenu, SWT.PUSH);
				
			}
			else{
				menuItem = new MenuItem(menu , SWT.PUSH, index++);
			}
				menuItem.setText(name);	           
		            
					menuItem.setData("path", path);
					menuItem.setData("interpreter", extension);
					menuItem.setAccelerator(parser.getAccelerator());
					menuItem.addSelectionListener(new Aktion());
		           
		        
			
			
		}
		}catch(Exception ex){
			ConsoleUtils.printToErr(ex);
		}
	}


	
	@Override
	public boolean isDynamic() {

		return true;
	}

	
	@Override
	public void fill(Menu menu, int index) {
		submenues.clear();
		File scriptFolder = new File(PreferenceHelper.getScriptPath());		
		addFilesInFolder(scriptFolder, menu, index);
		
	}

	
}
