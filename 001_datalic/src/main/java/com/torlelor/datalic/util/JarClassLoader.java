package com.torlelor.datalic.util;

import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class loader that loads in classes stored in a jar or zip file.
 *
 */
public class JarClassLoader extends ClassLoader {
	/**
	 * Contains name of jar file to be loaded.
	 */
	protected String jarpath = null;

	/**
	 * Contains jar file resources of jar/zip file passed to loader.
	 */
	protected JarResources jarFile = null;

	/**
	 * Indicates character to replace "." and / reserved characters in fully qualified class names
	 * and how they correspond to paths and file names.
	 *
	 */
	protected char classNameReplacementChar = '/';
	
	protected static Logger logger = AppLogger.getInstance().getLogger("util");

	private static final GlobalProperties gProps = GlobalProperties.getInstance();
	static{
		if(gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false))
			logger.setLevel(Level.DEBUG);
	}
	/**
	 * Constructor takes name of jar/zip file to be loaded as parameter.
	 *
	 * @param jarpath Name of jar/zip file
	 */
	public JarClassLoader(String jarpath) {
		// The resources are read once, when the loader is built, and held in jarFile for every
		// later lookup.
		this.jarpath = jarpath;
		jarFile = new JarResources(jarpath);
	}

	/**
	 * Utility method to import jar file class path
	 *
	 */
	public void importJar() {
		Iterator itr = jarFile.getResourceList();

		while (itr.hasNext()) {
			String fileName = (String) itr.next();

			try {
				if (fileName.endsWith(".class")) {
					// Entry names such as "com/x/A.class" are passed as they stand; findClass
					// accepts both this form and "com.x.A".
					loadClass(fileName);
				}
			} catch (ClassNotFoundException cnfe) {
				logger.error("Cannot import jar file",cnfe);
			}
		}
	}

	/**
	 * Finds class from jar/zip file and returns Class object
	 *
	 * @param name Name of class to be returned.
	 *
	 * @return Class object representing class.
	 *
	 * @exception ClassNotFoundException Could not find or load class requested.
	 */
	protected Class findClass(String name) throws ClassNotFoundException {
		byte[] classBytes;
		Class foundClass;

		try {		
			classBytes = jarFile.getResource(formatFileName(name));
			String className = formatClassName(name);

			// Defining the same name twice in one loader throws LinkageError, so a class this
			// loader already holds is returned instead.
			if ((foundClass = findLoadedClass(className)) == null) {
				logger.debug("Read in class data from jar file "+name);

				return defineClass(className, classBytes, 0, classBytes.length);
			} else {
				logger.debug("Using cache to return class "+name);

				return foundClass;
			}
		} catch (NullPointerException npe) {	
			logger.error("Cannot locate class "+name);

		}

		throw new ClassNotFoundException("Cannot locate class " + name);
	}

	/**
	 * Formats a fully qualified class name to use the indicated character replacement for "." and "/"
	 * characters.
	 *
	 * @param name String containing class name.
	 *
	 * @return Class name without the ".class" file extension, or the name unchanged if it has none.
	 */
	protected String formatClassName(String name) {
		if (name.endsWith(".class")) {
			// Only ".class" names are converted, e.g. "com/x/A.class" becomes "com.x.A"; a dotted
			// name passes through unchanged.
			name = name.substring(0, name.lastIndexOf(".")).replace(classNameReplacementChar, '.');
		}

		return name;
	}

	/**
	 * Formats a fully qualified class name as a file name to use the indicated character replacement for
	 * "." and "/" characters.
	 *
	 * @param name String containing class name.
	 *
	 * @return Class name as a file name using indicated character replacement.
	 */
	protected String formatFileName(String name) {
		if (name.endsWith(".class")) {
			return name;
		}

		// "com.x.A" becomes "com/x/A.class" with the default '/' replacement.
		return name.replace('.', classNameReplacementChar) + ".class";
	}
}
