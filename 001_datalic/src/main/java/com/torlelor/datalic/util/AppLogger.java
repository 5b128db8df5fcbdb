package com.torlelor.datalic.util;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggerRepository;

/**
 * This is a class that allow easy access to an application wide logging
 * facility that supports hierarchical logging.  This class acts as a
 * singleton for applications that want to use a single logging utility
 * which can be customized through the log4j properties files.
 * <P>
 * To begin using the AppLogger in your application, all you need to do
 * is to get an instance of this AppLogger as follows:
 * <P><PRE>
 * AppLogger appLogger = null;
 * try {
 *     appLogger = AppLogger.getInstance();
 * } catch (Exception e) {
 * }
 * <P>
 * You can now start logging results using the AppLogger utility as
 * follows:
 * <P><PRE>
 * appLogger.error(appName, "There was a major error");
 * appLogger.warn(appName, "There was a minor warning");
 * appLogger.debug(appName, "Starting debugging");
 * <P>
 * where appName is the name of the hierarchical category for this
 * logging stream.  You usually use the come code name for the application
 * as this name since logging for it will be turned on or off in the
 * log4j.properties file through this code name.  Thus for the customizer
 * GUI, the appName is 'customizer'.
 * <P>
 * For example, if there are three loggers defined (customizer,
 * customizer.menus, util.argParser), then one can turn on the
 * customizer GUI menu logging by merely supplying the 'customizer.menu'
 * app name.  This has the advantage of allowing subsystems within an
 * application to be individually debugged or changed but will cascade
 * any changes that this logger will inherit from its ancestor (customizer).
 * For more details on hierarchical loggers, see the log4j documentation.
 * <P>
 * The information output by this logging utility can be customized from
 * within a properties file called 'log4j.properties' which must be 
 * located somewhere in the CLASSPATH.  It is usually loaded from the
 * jar file as a resource that is held with the code.  Here is a sample
 * properties file.
 * <P><PRE>
 * ##
 * ## Sets the log levels
 * ##
 * 
 * #log4j.debug=true
 * log4j.rootCategory=debug, R
 * log4j.logger.softlic=info, S
 * log4j.logger.softlic.util=debug, S
 * 
 * # Console (usually hidden from user)
 * log4j.appender.S.threshold=WARN
 * log4j.appender.S=org.apache.log4j.ConsoleAppender
 * log4j.appender.S.layout=org.apache.log4j.PatternLayout
 * 
 * # Brief log for webstart and production use
 * log4j.appender.brief.threshold=warn
 * log4j.appender.B=org.apache.log4j.FileAppender
 * log4j.appender.B.File=app.log
 * log4j.appender.B.layout=org.apache.log4j.PatternLayout 
 * log4j.appender.B.layout.ConversionPattern=%d [%t] %-5p %c - %m%n 
 * 
 * # Detailed log for support personnel, bug finding
 * log4j.appender.R.threshold=INFO
 * log4j.appender.R=org.apache.log4j.RollingFileAppender
 * log4j.appender.R.File=logs/app.log
 * 
 * log4j.appender.R.MaxFileSize=500KB
 * log4j.appender.R.MaxBackupIndex=3
 * log4j.appender.R.layout=org.apache.log4j.PatternLayout
 * log4j.appender.R.layout.ConversionPattern=%d [%t] %-5p %c - %m%n
 * <P>
 * You can create your own detailed customization to this file in order
 * to specify specific log levels for each piece of code that uses
 * these logging functions.  The example above assumes that you have
 * two modules in your code (util and softlic) and that by default, the
 * application will output info's and above to the app.log file and
 * warns and above to the console.
 * 
 */
public final class AppLogger {
	/**
	 * A set of easy to remember constants for custom setLevel() methods
	 */
	public static final int OFF = 0;
	/**
	 * These are this class's own scale, mapped to log4j levels in getLevel and the setLevel
	 * methods, not log4j's numeric level values.
	 */
	public static final int FATAL = 1;
	public static final int ERROR = 2;
	public static final int WARN = 3;
	public static final int INFO = 4;
	public static final int DEBUG = 5;
	public static final int ALL = 6;


	private static AppLogger instance = null;
	/**
	 * Library names (api, net, util, gui) configure log4j only when nothing has been configured
	 * yet. Application names configure it every time their category is new.
	 */
	private boolean APILoaded = false, AppLoaded = false;	
	
	/**
	 * Gets the shared instance of the AppLogger object.
	 * @return Instance of this AppLogger object.
	 */
	public static AppLogger getInstance(){
		if (instance == null){
			// The lock keeps two threads that both saw null from each constructing an instance.
			synchronized(AppLogger.class){
				if (instance == null){
					instance = new AppLogger();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Gets the shared instance of the AppLogger Object
	 * and initializes the properties of the specified
	 * default category name given.
	 * @param appName Name of the category in hierarchical
	 * order minus the com.torlelor.datalic prefix (i.e. gui.util)
	 * @return Instance of this AppLogger object.
	 */
	public static AppLogger getInstance(String appName){
		if (instance == null){
			synchronized(AppLogger.class){
				if (instance == null) {
					instance = new AppLogger();
				}
			}
		}
		// Side effect: configures log4j for appName if that category does not exist yet.
		instance.getLogger(appName);
		return instance;
	}


	/**
	 * Gets a Logger Object of the specified
	 * default category name given.
	 * @param appName Name of the category in hierarchical
	 * order minus the com.torlelor.datalic prefix (i.e. gui.util)
	 * @return Logger for the given category.
	 */
	public Logger getLogger(String appName){
		org.apache.log4j.Logger logger = null;
		String category = "com.torlelor.datalic." + appName;
		// The existence check must come before Logger.getLogger, which creates the category;
		// checked afterwards it would always report it as existing.
		if (!exists(appName)){
			logger = Logger.getLogger(category);
			initialize(appName);
		} else{
			logger = Logger.getLogger(category);
		}
		return logger;
	}
	
	//Make this class a singleton
	private AppLogger(){}

	private void initialize(String appName){
		String category = "com.torlelor.datalic." + appName;
		String moduleName = null;
		// These are plain prefix tests, so names such as "utility" or "network" also take this
		// branch.
		if (appName.startsWith("api") || appName.startsWith("net") ||
				appName.startsWith("util") || appName.startsWith("gui")){
			if (!AppLoaded && !APILoaded){
				APILoaded = true;
				category = "com.torlelor.datalic.util";
				moduleName = category;
			} else{
				return;
			}
		} else{
			AppLoaded = true;
			// Example: "customizer.transformer" becomes module "com.torlelor.datalic.customizer",
			// searched as "com/torlelor/datalic/customizer/log4j.properties".
			if (appName.indexOf(".") != -1)
				appName = appName.substring(0,( appName.indexOf(".") ));
			moduleName = "com.torlelor.datalic." + appName;
		}

		try{
			// A data/log4j.properties on the system classpath takes precedence over the
			// module-specific file.
			URL propsFile = ClassLoader.getSystemResource("data/log4j.properties");
			if (propsFile == null){
				String propsPath = moduleName.replace('.', '/');
				propsFile = ClassLoader.getSystemResource(
						propsPath + "/log4j.properties");
			} PropertyConfigurator.configure(propsFile);
		} catch(Exception e){
			// Any exception while configuring falls back to a rolling app.log in the working
			// directory (500KB, 3 backups, appended). Only this category's level is set to WARN.
			try{
				org.apache.log4j.Logger logger = Logger.getLogger(category);
				PatternLayout layout = new PatternLayout("%d [%t] %-5p %c - %m%n");
				RollingFileAppender fileAppender;
					fileAppender = new RollingFileAppender(layout,"app.log",true);
					fileAppender.setMaxFileSize("500KB");
					fileAppender.setMaxBackupIndex(3);
				BasicConfigurator.configure(fileAppender);
		        logger.setLevel(Level.WARN);
		        logger.warn("Could not find a log4j.properties resource! Defaulting to app.log output.");
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
	}
	
	public boolean exists(String appName){
		String category = "com.torlelor.datalic." + appName;
		org.apache.log4j.Logger theLogger = null;
		// Looks the category up in the repository without creating it, unlike Logger.getLogger.
		LoggerRepository rep = Logger.getRootLogger().getLoggerRepository();
		theLogger = rep.exists(category);
		if (theLogger==null)
			return false;
		else
			return true;
	}
	

	/**
	 * Will log a debug message of the code location and specific
	 * string as given to this logger.
	 * 
	 * @param appName   Name of the hierarchical category in which the log will appear
	 * @param msg  Message to be output to the indicated file or console.
	 */
	public void debug(String appName, String msg)
	{
		// The logging methods only prefix the category and never configure log4j; configuration
		// happens through getLogger or getInstance(appName).
		String category = "com.torlelor.datalic." + appName;
		org.apache.log4j.Logger logger = Logger.getLogger(category);
		logger.debug(msg);
	}

	/**
	 * Will log an informative message of the code location and specific
	 * string as given to this logger.
	 * 
	 * @param appName   Name of the hierarchical category in which the log will appear
	 * @param msg  Message to be output to the indicated file or console.
	 */
	public void info(String appName, String msg)
	{
		String category = "com.torlelor.datalic." + appName;
		org.apache.log4j.Logger logger = Logger.getLogger(category);
		logger.info(msg);
	}

	/**
	 * Will log a warning message of the code location and specific
	 * string as given to this logger.
	 * 
	 * @param appName   Name of the hierarchical category in which the log will appear
	 * @param msg  Message to be output to the indicated file or console.
	 */
	public void warn(String appName, String msg)
	{
		String category = "com.torlelor.datalic." + appName;
		org.apache.log4j.Logger logger = Logger.getLogger(category);
		logger.warn(msg);
	}

	/**
	 * Will log an error message of the code location and specific
	 * string as given to this logger.
	 * 
	 * @param appName   Name of the hierarchical category in which the log will appear
	 * @param msg  Message to be output to the indicated file or console.
	 */
	public void error(String appName, String msg)
	{
		String category = "com.torlelor.datalic." + appName;
		org.apache.log4j.Logger logger = Logger.getLogger(category);
		logger.error(msg);
	}

	/**
	 * Will log a fatal message of the code location and specific
	 * string as given to this logger.
	 * 
	 * @param appName   Name of the hierarchical category in which the log will appear
	 * @param msg  Message to be output to the indicated file or console.
	 */
	public void fatal(String appName, String msg)
	{
		String category = "com.torlelor.datalic." + appName;
		org.apache.log4j.Logger logger = Logger.getLogger(category);
		logger.fatal(msg);
	}

	/**
	 * Gets the integer constant that corresponds to the
	 * category as specified.
	 * @param appName Specific hierarchical category for this logger
	 * @return An int as noted in the custom constants above for what
	 * type of output will occur for this logger.
	 */
	public int getLevel(String appName)
	{
		String category = "com.torlelor.datalic." + appName;
		org.apache.log4j.Logger logger = Logger.getLogger(category);
		// The effective level includes inherited levels. A level with no matching constant reports
		// as OFF.
		Level l= logger.getEffectiveLevel();
		if (l == Level.OFF){ return OFF;}
		else if(l == Level.FATAL){return FATAL;}
		else if(l == Level.ERROR){return ERROR;} 
		else if(l ==Level.WARN) {return WARN;}
		else if(l ==Level.INFO) {return INFO;}
		else if(l ==Level.DEBUG){return DEBUG;}
		else if(l ==Level.ALL) {return ALL;}
		else return OFF;
	}

	/**
	 * Sets the custom message output level of this logger for the category specified
	 * @param x Level constant as defined above
	 * @param c String representing the category.
	 */
	public void setLevel(String c, int x)
	{
		String category = "com.torlelor.datalic." + c;

		org.apache.log4j.Logger logger = Logger.getLogger(category);
		switch(x){
		case OFF: logger.setLevel(Level.OFF); break;
		case FATAL: logger.setLevel(Level.FATAL); break;
		case ERROR: logger.setLevel(Level.ERROR); break;
		case WARN: logger.setLevel(Level.WARN); break;
		case INFO: logger.setLevel(Level.INFO); break;
		case DEBUG: logger.setLevel(Level.DEBUG); break;
		case ALL: logger.setLevel(Level.ALL); break;
		// An out-of-range value enables everything for this category.
		default: logger.setLevel(Level.ALL); break;
		}
	}

	/**
	 * Will set the threshold to the level specified using one of the constants defined
	 * above.
	 * @param threshold
	 */
	public void setLevel(int threshold){
		// The repository threshold applies to every logger and suppresses events below it
		// regardless of per-category levels. Out-of-range values become ALL.
		LoggerRepository rep = Logger.getRootLogger().getLoggerRepository();

		switch(threshold){
		case OFF: rep.setThreshold(Level.OFF); break;
		case FATAL: rep.setThreshold(Level.FATAL); break;
		case ERROR: rep.setThreshold(Level.ERROR); break;
		case WARN: rep.setThreshold(Level.WARN); break;
		case INFO: rep.setThreshold(Level.INFO); break;
		case DEBUG: rep.setThreshold(Level.DEBUG); break;
		case ALL: rep.setThreshold(Level.ALL); break;
		default: rep.setThreshold(Level.ALL); break;
		}
	}
	/**
	 * Used for testing the code from the command line in a simple manner.
	 * @param args
	 */
	public static void main(String args[]){
		try{
			AppLogger al = AppLogger.getInstance();
			org.apache.log4j.Logger logger = al.getLogger("customizer.transformer");
			al.warn("customizer", "Starting application");
			logger.warn("Loading transformer");
			al.setLevel("customizer.transformer",AppLogger.OFF);
			// After the category was set to OFF above, this info message produces no output.
			logger.info("Completing transformer");
			al.warn("customizer", "Quitting application");
		} catch (Exception ae){
			ae.printStackTrace();
		}
	}

}
