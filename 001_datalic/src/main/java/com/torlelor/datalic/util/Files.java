package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DateTime;

import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**  package  : com.torlelor.datalic.util
 *   class    : Files
 *   purpose  : To provide common functionality for all File related 
 * 	operations.
 */

public final class Files {

	private static Hashtable fcMap = new Hashtable();
	private static Hashtable lnfMap = new Hashtable();
	private static FileFilter lastAccessedFilter;
	private static final GlobalProperties gProps = GlobalProperties.getInstance();

/** Method:isgzfile
 *@param filename
 *@return boolean
 * 
 */

public static boolean isgzfile(String filename){
	try {
		// The constructor reads and checks the gzip header. A missing file or one without that
		// header lands in the catch and gives false.
		new GZIPInputStream(new FileInputStream(filename)).close();
		return true;
	}
	catch (Exception e){
		return false;
	}
}

/** Method:getgzfilesize
 *@param filename
 *@return int
 * 
 */

public static int getgzfilesize(String filename){
	// Returns the uncompressed byte count. On a read error the count so far is returned, and 0 if
	// the file cannot be opened.
	int size=0,length;
	try {
		GZIPInputStream gf=new GZIPInputStream(new FileInputStream(filename));
		byte buffer[]=new byte[4096];
		while ((length=gf.read(buffer,0,4096))!=-1){
			size+=length;
		}
		gf.close();
	}
	catch (Exception e){}
	return size;
}

/** Method:getnextolderfile
 *@param filename
 *@return String
 * 
 */

public static String getnextolderfile(String filename){
	// lowdate starts at -1 so any parsed date can be the first match.
	int filedate=0,date=0,lowdate=-1;
	try {
		// The last eight characters are read as a yyyymmdd number. If they don't parse, today's
		// date is used.
		filedate=Integer.parseInt(filename.substring(filename.length()-8));
	}
	catch (Exception e){
		filedate=Integer.parseInt(DateTime.getyyyymmdd());
	}
	int start=0;
	String basename="";
	try {
		// Drops the date and the one character before it. A name shorter than nine characters is
		// used whole.
		basename=filename.substring(0,filename.length()-9);
	}
	catch (Exception e){
		basename=filename;
	}
	if (basename.indexOf(File.separator)!=-1)
		basename=basename.substring(basename.lastIndexOf(File.separator)+1);
	
	String directory="";
	if (filename.indexOf(File.separator)!=-1)
		directory=filename.substring(0,filename.lastIndexOf(File.separator));

	if (directory.trim().equals(""))
		directory=System.getProperty("user.dir");

	File dir=new File(directory);
	File files[]=dir.listFiles();
	String nextfile="";

	if (files!=null){
		for (int i=0; i<files.length; i++){
			String file=files[i].toString();
			
			if (file.indexOf(File.separator)!=-1)
				file=file.substring(file.lastIndexOf(File.separator)+1);
			
			try {
				date=Integer.parseInt(file.substring(file.length()-8));
			}
			catch (Exception e){
				continue;
			}
			
			// Picks the file with the same prefix whose date is the latest one strictly before
			// filedate. With dates 5, 8 and 12 and filedate 10, the one dated 8 wins. Only the
			// bare name is returned, and "" if nothing matches.
			if (files[i].isFile() && file.startsWith(basename)
					&& date < filedate && date > lowdate){
				lowdate=date;
				nextfile=file;
			}
		}
	}

	return nextfile;
}

/** Method:getfilename
 *@param component,filename,isopen
 *@return String
 * 
 */

public static String getfilename(Component component,String filename,boolean isopen){
	return getfilename(component,filename,"","",isopen,"");
}

/** Method:getfilename
 *@param component,filename,isopen,directory
 *@return String
 * 
 */

public static String getfilename(Component component,String filename,boolean isopen,String directory){
	return getfilename(component,filename,"","",isopen,directory);
}

/** Method:getfilename
 *@param component,filename,extensions,descriptions,isopen
 *@return String
 * 
 */

public static String getfilename(Component component,String filename,String extensions,String descriptions,boolean isopen){
	return getfilename(component,filename,extensions,descriptions,isopen,"");
}

/** Method:getbvalfilename
 */

public static String getbvalfilename(Component component,String filename,String extensions,String descriptions,boolean isopen,String directory){
	
	return getfilename(component,filename,extensions,descriptions,isopen,directory);
}



/** Method:getfilename
 *@param component,filename,extensions,descriptions,isopen,directory
 *@return String
 * 
 */

public static String getfilename(Component component,String filename,String extensions,String descriptions,boolean isopen,String directory){

	return getCachedFileName(component, filename, extensions, "", descriptions, isopen, directory, true, false, false);
}

/** Method:getfilename
 */

public static String getfilename(Component component,String filename,String extensions, String defaultExt, String descriptions,boolean isopen,String directory, boolean showAll){

	return getCachedFileName(component, filename, extensions, defaultExt, descriptions, isopen, directory, showAll, false, false);
}

/** Method:getbvalfilename
 */
public static String getbvalfilename(Component component,String filename,String extensions, String defaultExt, String descriptions,boolean isopen,String directory, boolean showAll) { 
	
	return getBvalCachedFileName(component, filename, extensions, defaultExt, descriptions, isopen, directory, showAll, false, false);
}

/** Method:getfilename
 * 
 */

public static String getfilename(Component component,String filename,String extensions,String descriptions,boolean isopen,String directory, boolean showAll, boolean strict){

	return getCachedFileName(component, filename, extensions, "", descriptions, isopen, directory, showAll, false, strict);
}

/** Method:getfilename2
 * 
 */

public static String getfilename2(Component component,String filename,String extensions,String descriptions,boolean isopen,String directory){

	return getCachedFileName(component, filename, extensions, "", descriptions, isopen, directory, false, false, true);
}

/** Method:getfilename2
 * 
 */

public static String getfilename2(Component component,String filename,String extensions,String descriptions,boolean isopen,String directory, boolean showAll){
	return getCachedFileName(component, filename, extensions, "", descriptions, isopen, directory, showAll, false, true);
}



static final class MyFileChooser extends JFileChooser {
	
	// call this for choosing directories and Component need not be of a primary frame e.g. JDialog etc.
	public MyFileChooser(Component dummy){
		super.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.setDialogType(JFileChooser.OPEN_DIALOG);
		 
	}
		
	public void approveSelection(){
	   	// getdirname reads the result from getCurrentDirectory, so the chosen directory is made
	   	// current before approving.
	   	this.setCurrentDirectory(this.getSelectedFile()); 
	   	super.approveSelection();
	}//approveSelection

}//MyFileChooser


/**
 * Creates a JFileChooser for the given extensions. When update is set, choosers are cached by extensions
 * and reused, refreshing the look and feel of a cached chooser if it has changed.
 * <p>
 * extensions and descriptions are comma-separated lists that should mirror each other; if descriptions is null
 * the extensions are used as descriptions, and lists of different lengths give null.<br>
 * If defaultExt is empty the first extension is the selected filter, otherwise the filter matching defaultExt.<br>
 * A non-default .tif filter also accepts .tiff. A null extensions list shows all files.
 * 
 * @param component
 * @param filename
 * @param extensions
 * @param defaultExt
 * @param descriptions
 * @param isopen
 * @param directory
 * @param showAll
 * @param update
 * @param strict
 * @return JFileChooser
 */
private static JFileChooser createCachedFileChooser(Component component,
		String filename, String extensions, String defaultExt, String descriptions,
		boolean isopen, String directory, boolean showAll, boolean update, boolean strict) {

	int i,result;
	JFileChooser fc=null;


	if ("".equals(directory))
		directory=System.getProperty("user.dir");

	if (extensions==null){
		extensions="";
		showAll = true;
	}



	// The cache key is the extensions string alone. A cached chooser keeps the filters,
	// descriptions and strictness it was built with, even when a later call passes others.
	if (update)
		fc=(JFileChooser)fcMap.get(extensions);



	if (fc==null){
		// The look and feel is recorded per extensions key so a later change can be detected and
		// the cached chooser refreshed below.
		lnfMap.put(extensions,UIManager.getLookAndFeel());

		SecurityManager sm = System.getSecurityManager();
		
		// The JFileChooser is built with no security manager installed, and the previous one is
		// put back before any filter is added.
		System.setSecurityManager(null);
		fc=new JFileChooser(directory);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (showAll == false) {
			fc.setAcceptAllFileFilterUsed(showAll);
		}
		System.setSecurityManager(sm);

		String extensionArray[]=null,descriptionArray[]=null;
		extensionArray=extensions.split(",");
		if (descriptions==null){
			descriptionArray=new String[extensionArray.length];
			for (i=0; i<extensionArray.length; i++)
				descriptionArray[i]=extensionArray[i];
		}
		else
			descriptionArray=descriptions.split(",");

		// Lists of unequal length give null, and no chooser is cached. For example, extensions
		// ".x" with descriptions "a,b" splits into 1 and 2 entries.
		if (extensionArray.length!=descriptionArray.length)
			return null;

		DLFileFilter filter = null, defaultFilter=null;

		for (i=0; i<extensionArray.length; i++){
			String extn = extensionArray[i];
			if(!extn.equals("")){
				String alternateExtn = null;
				if(extn.equals(".tif"))
					alternateExtn = ".tiff";
				if(defaultExt == null)
					defaultExt = "";
				// With no default extension, the first entry becomes the selected filter. An empty
				// first entry leaves no filter selected from this branch.
				if(defaultExt.equals("") && i==0){
					filter = new DLFileFilter(extensionArray[0], alternateExtn,descriptionArray[0], strict);
					fc.addChoosableFileFilter(filter);
				}else if(extn.equals(defaultExt)){
					defaultFilter = new DLFileFilter(extn, null, descriptionArray[i], strict);
					fc.addChoosableFileFilter(defaultFilter);
				}else{
					fc.addChoosableFileFilter(new DLFileFilter(extn, alternateExtn, 
							descriptionArray[i], strict));
				}
			}
		}

		/* Add any filters before this */
		if (update){
			fcMap.put(extensions,fc);
		}
		
		// the selected filter is set after all choosable filters have been added
		if(defaultFilter != null)
			fc.setFileFilter(defaultFilter);
		else if(filter != null)
			fc.setFileFilter(filter);
		
	}
	else if (UIManager.getLookAndFeel()!=(LookAndFeel)lnfMap.get(extensions)){
		lnfMap.put(extensions,UIManager.getLookAndFeel());
		SwingUtilities.updateComponentTreeUI(fc);
	}

	if (!filename.equals("")){
		// A name holding a separator is taken as a full path, and its parent becomes the current
		// directory. Otherwise the name is joined onto directory with exactly one separator.
		if (filename.indexOf(File.separator)!=-1){
			fc.setSelectedFile(new File(filename));
			try {
				fc.setCurrentDirectory(new File(filename.substring(0,filename.lastIndexOf(File.separator))));
			}
			catch (Exception e){}
		}
		else {
			if (!directory.equals(fc.getCurrentDirectory().getAbsolutePath()))
				fc.setCurrentDirectory(new File(directory));
			if (directory.endsWith(File.separator))
				fc.setSelectedFile(new File(directory+filename));
			else
				fc.setSelectedFile(new File(directory+File.separator+filename));
		}
	}
	else if (!directory.equals(fc.getCurrentDirectory().getAbsolutePath()))
		fc.setCurrentDirectory(new File(directory));

	return fc;
}


/**
 * 
 * @param component
 * @param filename
 * @param extensions
 * @param defaultExt
 * @param descriptions
 * @param isopen
 * @param directory
 * @param forceAcceptOther
 * @param update
 * @param strict
 * @return the selected file path, or null if nothing was chosen
 */

private static String getCachedFileName(Component component,
		String filename, String extensions, String defaultExt, String descriptions,
		boolean isopen, String directory, boolean forceAcceptOther, boolean update, boolean strict) {

	String name,fname,extn;
	int i,result;
	JFileChooser fc=createCachedFileChooser(component, filename, extensions,
			defaultExt, descriptions,  isopen, directory, forceAcceptOther, update, strict);

	i=0;

	fname="";
	name=component.getName();
	if (name==null)
		name="";

	if (isopen)
		result=fc.showOpenDialog(component);
	else
		result=fc.showSaveDialog(component);

	if (result==JFileChooser.APPROVE_OPTION){
		// when opening, a selected directory is not accepted as a file
		if (!(isopen && !(new File(fc.getCurrentDirectory()+File.separator+fc.getSelectedFile().getName())).isDirectory()
	    || !isopen)){
			return null;
			}
			
		else {
		fname=fc.getSelectedFile().toString();

		// The last four characters decide the saved filter key. ".tif" and "tiff" share one key,
		// so both bring back the same filter.
		String keyExt = fname.substring(fname.length()-4, fname.length());
		if(keyExt.equals(".tif") || keyExt.equals("tiff")) // map ext for file chooser . .tiff maps to .tif
			keyExt = ".tif;.tiff";
		// The chosen directory and extension are stored in the global properties under
		// attachmentPath and attachmentFilter.
		saveInfo(fc.getCurrentDirectory().getAbsolutePath(), keyExt);

		// A separator is added only when the current directory does not already end in one.
		if (fc.getCurrentDirectory().toString().endsWith(File.separator)){
			// For a component named "brp", the selected file is renamed on disk with spaces turned
			// to underscores, and the new path is returned.
			if (name.equals("brp"))
				return renameFile(fc.getSelectedFile().getName(),fc.getCurrentDirectory().toString(),false);
			else
				return fc.getCurrentDirectory()+fc.getSelectedFile().getName();
		}
		else {
			if (name.equals("brp"))
				return renameFile(fc.getSelectedFile().getName(),fc.getCurrentDirectory().toString(),true);
			else
				return fc.getCurrentDirectory()+File.separator+fc.getSelectedFile().getName();
		}}
	}
	else
		return null;
}


/**   Method : getBvalCachedFileName
 *    Like getCachedFileName, but the returned filename always ends in .prc.
 *    @param component
 *    @param filename
 *    @param extensions
 *    @param defaultExt
 *    @param descriptions
 *    @param isopen
 *    @param directory
 *    @param forceAcceptOther
 *    @param update
 *    @param strict
 *    @return String
 */
private static String getBvalCachedFileName(Component component,
		String filename, String extensions, String defaultExt, String descriptions,
		boolean isopen, String directory, boolean forceAcceptOther, boolean update, boolean strict) {

	String name,fname,extn;
	int i,result;
	fname = null;
	JFileChooser fc=createCachedFileChooser(component, filename, extensions,
			defaultExt, descriptions,  isopen, directory, forceAcceptOther, update, strict);

	i=0;

	name=component.getName();
	if (name==null)
		name="";

	if (isopen)
		result=fc.showOpenDialog(component);
	else
		result=fc.showSaveDialog(component);

	if (result==JFileChooser.APPROVE_OPTION){
		// when opening, a selected directory is not accepted as a file
		if((isopen && !(new File(fc.getCurrentDirectory()+File.separator+fc.getSelectedFile().getName()).isDirectory())
			         || !isopen)){
			
		fname=fc.getSelectedFile().toString();

		String keyExt = fname.substring(fname.length()-4, fname.length());
		
		// The suffix check is case-sensitive, so "a.PRC" becomes "a.PRC.prc".
		if (keyExt.equals(".prc")) {
			saveInfo(fc.getCurrentDirectory().getAbsolutePath(), keyExt);
		} else {		
		fname = fname +".prc";
		saveInfo(fc.getCurrentDirectory().getAbsolutePath(), ".prc");
		}
        
	    }
		    
	}
	// Stays null when the dialog is cancelled or a directory is picked for opening.
	return fname;
}



/**
 * @param filename
 * @param directory
 * @param replace
 * @return String
 */
private static String renameFile(String filename, String directory, boolean replace){
	File file=null;
	// Only spaces are replaced. The returned path names the new file whether or not the move
	// succeeded.
	String newname=filename.replace(' ','_');
	String file1="";
	// replace is true when directory lacks a trailing separator, so one is inserted.
	if (replace){
		file1=directory+File.separator+newname;
		move(new File(directory+File.separator+filename),new File(file1));
		file1=directory+File.separator+newname;
	}
	else {
		file1=directory+newname;
		move(new File(directory+filename),new File(file1));
		file1=directory+newname;
	}
	return file1;
}

private static void saveInfo(String path, String extn){
	gProps.setProperty("attachmentPath", path);
	gProps.setProperty("attachmentFilter", extn);
}



public static String[] getfilenames(Component component,String filename,boolean isopen){
	return getfilenames(component,filename,"","",isopen,"");
}

public static String[] getfilenames(Component component,String filename,boolean isopen,String directory){
	return getfilenames(component,filename,"","",isopen,directory);
}

public static String[] getfilenames(Component component,String filename,String extensions,String descriptions,boolean isopen){
	return getfilenames(component,filename,extensions,descriptions,isopen,"");
}

public static String[] getfilenames(Component component,String filename,String extensions,String descriptions,boolean isopen,String directory){
	int i=0,result;
	File files[]=null;
	String filenames[]=null;

	if ("".equals(directory))
		directory=System.getProperty("user.dir");

	JFileChooser fc=new JFileChooser(directory);
	fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	fc.setMultiSelectionEnabled(true);

	// The whole extensions string goes to a single filter rather than one filter per entry.
	if (!extensions.equals(""))
		fc.setFileFilter(new DLFileFilter(extensions,descriptions));

	if (!filename.equals("")){
		if (filename.indexOf(File.separator)!=-1){
			fc.setSelectedFile(new File(filename));
			try {
				fc.setCurrentDirectory(new File(filename.substring(0,filename.lastIndexOf(File.separator))));
			}
			catch (Exception e){}
		}
		else {
			if (directory.equals(""))
			{
				fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
				fc.setSelectedFile(new File(System.getProperty("user.dir")+File.separator+filename));
			}
			else {
				fc.setCurrentDirectory(new File(directory));
				if (directory.endsWith(File.separator))
					fc.setSelectedFile(new File(directory+filename));
				else
					fc.setSelectedFile(new File(directory+File.separator+filename));
			}
		}
	}
	else {
		if (directory.equals(""))
			fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
		else
			fc.setCurrentDirectory(new File(directory));
	}

	result=0;

	if (isopen)
		result=fc.showOpenDialog(component);
	else
		result=fc.showSaveDialog(component);

	// Each path joins the current directory and the file name, adding a separator only when
	// missing. Cancelling gives null.
	if (result==JFileChooser.APPROVE_OPTION){
		files=fc.getSelectedFiles();
		filenames=new String[files.length];
		
		for (i=0; i<files.length; i++){
			if (fc.getCurrentDirectory().toString().endsWith(File.separator))
				filenames[i]=fc.getCurrentDirectory()+files[i].getName();
			else
				filenames[i]=fc.getCurrentDirectory()+File.separator+files[i].getName();
		}
		return filenames;
	}
	else
		return null;
}

public static String getdirname(Component component,String directory){
	return getdirname(component,directory,"");
}

public static String getdirname(Component component,String directory,String directory2){
	MyFileChooser fc=new MyFileChooser(component);
	
	// directory2 becomes the description of a filter with an empty extension.
	if (!directory2.equals(""))
			fc.setFileFilter(new DLFileFilter("",directory2));

	// A blank or "." directory starts the chooser in the working directory.
	if (directory.trim().equals("") || directory.trim().equals("."))
		fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
	else
		fc.setCurrentDirectory(new File(directory));

	if (fc.showOpenDialog(component)==JFileChooser.APPROVE_OPTION)
		return fc.getCurrentDirectory().toString();
	else
		return null;
}
/**
*	Method:isFileOld
* 
*	Description:
*		Return true if the file doesn't exist, its modification time
*		is unknown, or it was last modified before the start of the
*		most recent Thursday. File time is assumed to be in New York time.
*/
public static boolean isfileold(String filename){
	File file=new File(filename);

	if (!file.exists())  // File doesn't exist
		return true;

	long date=file.lastModified();

	if (date==0)  // modification time unknown
		return true;

	// Days back to the most recent Thursday in New York time. Thursday itself falls to the default
	// of 0, and on a Sunday 3 days back lands on the Thursday before.
	int dow=(new GregorianCalendar(TimeZone.getTimeZone("America/New_York"))).get(Calendar.DAY_OF_WEEK);
	int days=0;

	switch (dow){
		case Calendar.SUNDAY:     days=3;  break;
		case Calendar.MONDAY:     days=4;  break;
		case Calendar.TUESDAY:    days=5;  break;
		case Calendar.WEDNESDAY:  days=6;  break;
		case Calendar.FRIDAY:     days=1;  break;
		case Calendar.SATURDAY:   days=2;  break;
	}

	String dtos=DateTime.subday(DateTime.getyyyymmdd("NY"),days);
	
	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
 	cal.clear();
 	// Calendar months are 0-based, hence the -1. The cutoff is midnight New York time at the start
 	// of that Thursday.
 	cal.set(Integer.parseInt(dtos.substring(0,4)),Integer.parseInt(dtos.substring(4,6))-1,Integer.parseInt(dtos.substring(6,8)),0,0);

 	// A file modified exactly at that midnight is not old.
 	if (date<(cal.getTime()).getTime())
		return true;
	else
		return false;
}

/**
*	Method:copyfile
* purpose:
*		To copy one file to another.
*/
public static boolean copyfile(File file1,File file2){

	byte buffer[]=new byte[512];
	int size=0;

	try{
		FileInputStream fis=new FileInputStream(file1);
		FileOutputStream fos=new FileOutputStream(file2);
		while ((size=fis.read(buffer))!=-1)
			fos.write(buffer,0,size);
		fis.close();
		fos.close();
		return true;
	}
	catch (Exception e){
		// Any failure opening, reading or writing gives false.
		return false;
	}
}

/**
* Method:viewfile
* To open a file with its associated program on Windows
*/
public static boolean viewfile(String filename){

	// Opening is tried only on Windows, and true is returned there even if the open throws.
	if (System.getProperty("os.name").indexOf("Windows")!=-1){
		try {
		Desktop.getDesktop().open(new File(filename));
		}
		catch ( Exception e ){}
		return true;
	}
	else
		return false;
}

/**
* Method:extension
* To add a extension to a filename, optionally ignoring case
*/

public static String extension(String filename,String extn,boolean casesensitive){

	filename = filename.trim();
	// The name is trimmed first, and an empty extn returns it unchanged. In case-insensitive mode
	// "report.TXT" with ".txt" is left as is, while "report" gets ".txt" in the case given.
	if (extn.equals(""))
		return filename;
	else if (casesensitive){
		if (!filename.endsWith(extn))
			return filename+extn;
	}
	else if (!filename.toLowerCase().endsWith(extn.toLowerCase()))
		return filename+extn;

	return filename;
}
/**
* Method:updatedata
* To move a file into the data directory (data/), or the one given (rb/data/).
*/

public static void updatedata(String filename){
	updatedata(filename, "data");
}
public static void updatedata(String filename, String directory){
	File file1=new File(filename);
	if (file1.exists()){
		// filename is used both as the source path and as the relative path under directory.
		File file2=new File(directory+File.separator+filename);
		// An existing target wins: the source is deleted instead of moved, and the target is left
		// untouched.
		if (file2.exists())
			file1.delete();
		else {
			if (!(new File(directory)).exists())
				(new File(directory)).mkdirs();
			move(file1,file2);
		}
	}
}
/**
* Method:updatebrpdata
* To move a file from data/ into the BRP data directory (brp/data/).
*/

public static void updatebrpdata(String filename){
	File file1=new File("data"+File.separator+filename);
	if (file1.exists()){
		File file2=new File("brp"+File.separator+"data"+File.separator+filename);
		if (file2.exists())
			file1.delete();
		else {
			// mkdir makes only the last level, unlike the mkdirs used in updatedata.
			if (!(new File("brp"+File.separator+"data")).exists())
				(new File("brp"+File.separator+"data")).mkdir();
			move(file1,file2);
		}
	}
}
/**
* Method:updateimage
* To move a file into the images directory (images/).
*/

public static void updateimage(String filename){
	File file1=new File(filename);
	if (file1.exists()){
		File file2=new File("images"+File.separator+filename);
		if (file2.exists())
			file1.delete();
		else {
			if (!(new File("images")).exists())
				(new File("images")).mkdir();
			move(file1,file2);
		}
	}
}
/** getBytesFromFile(File file)
 * To read the whole content of a file into a byte array
 * @param file
 * @return byte[]
 * 
 * @throws IOException
 */
public static byte[] getBytesFromFile(File file) throws IOException {
    InputStream is = new FileInputStream(file);

    // Get the size of the file
    long length = file.length();

    // Array sizes are int, so longer files are refused before allocating.
    if (length > Integer.MAX_VALUE) {
        // File is too large
        throw new IOException("Larger than Integer.MAX_VALUE byte-sized file "+file.getName());
    }

    // Create the byte array to hold the data
    byte[] bytes = new byte[(int)length];

    // Read in the bytes
    int offset = 0;
    int numRead = 0;
    // read may return fewer bytes than asked, so this loops until the array is full or the stream
    // ends. A short total is an error.
    while (offset < bytes.length
		       && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
        offset += numRead;
    }

    // Ensure all the bytes have been read in
    if (offset < bytes.length) {
        throw new IOException("Could not completely read file "+file.getName());
    }

    // Close the input stream and return bytes
    is.close();
    return bytes;
}
/** isFileASCII(String filename)
 * To check if a file is a non-empty ASCII file
 * @param filename
 * @return boolean
 */
public static boolean isFileASCII(String filename){
	 File file;
	 boolean ascii = false;
try{
		
		 file = new File(filename);
		 // The + needs at least one character, so an empty file gives false, as does any read
		 // error.
		 ascii = (new String(getBytesFromFile(file))).matches("^[\\p{ASCII}]+");
	
    }catch (IOException io){}
	return ascii;
}
/**
 * Method:move(File source,File destination)
 * @param source
 * @param destination
 */
public static final boolean move(File source,File destination)
{	if (source.renameTo(destination))
		return true;
	// renameTo can fail, for example across file systems. The file is then copied and the source
	// deleted, and the result is that of the delete.
	if (copy(source,destination))
		return source.delete();
	else
		return false;
}

/**
 * Method:copy(File source,File destination)
 * @param source
 * @param destination
 */
public static final boolean copy(File source,File destination)
{	
 try {
 	FileInputStream fin = new FileInputStream(source);
 	FileOutputStream fout= new FileOutputStream(destination);
 	BufferedInputStream bin = new BufferedInputStream(fin);
 	BufferedOutputStream bout = new BufferedOutputStream(fout);
  	int temp=0;

 	// Bytes go one at a time through the buffered streams.
 	while((temp=bin.read())>-1)
  		bout.write(temp);

 	bout.close();
 	bin.close();
 	fout.close();
 	fin.close();
 	// The copy counts only if both lengths match. Otherwise the destination is deleted.
 	if (source.length()==destination.length())
 		return true;

 	else {
 		destination.delete();
 		return false;
		}
	} catch(IOException e) {
		return false;
	}
}
}
