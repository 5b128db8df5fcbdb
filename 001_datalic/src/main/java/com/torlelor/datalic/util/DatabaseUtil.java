package com.torlelor.datalic.util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLClassLoader;

public class DatabaseUtil {

  /**
   * Adds every .jar in lib/driver, relative to the working directory, to the system class loader.
   * Other files are skipped.
   */
  public static void loadDbDrivers() {
    File[] files = (new File("lib/driver")).listFiles();

    URLClassLoader sysloader = null;
    // from Java 9 on the system class loader is no URLClassLoader: the drivers
    // then load from the class path (e.g. -cp "datalic.jar:lib/*:lib/driver/*")
    if (ClassLoader.getSystemClassLoader() instanceof URLClassLoader) {
      sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
    }

    if (null != sysloader) {
      Class sysclass = (urlClassLoaderClass == null ? (urlClassLoaderClass = classForName("java.net.URLClassLoader")) : urlClassLoaderClass);
      Class[] paraTypes = new Class[] { urlClass == null ? (urlClass = classForName("java.net.URL")) : urlClass };

      Method method;

      try {
        // addURL is protected, so it is opened up to add each driver jar to the system class path
        method = sysclass.getDeclaredMethod("addURL", paraTypes);
        method.setAccessible(true);

        for (int i = 0; i < files.length; i++) {
          if (files[i].getAbsolutePath().endsWith(".jar")) {
            method.invoke(sysloader, new Object[] { files[i].toURL() });
          }
        }
      } catch (Exception e) {
        // Any failure is printed and not rethrown, so callers carry on without the drivers.
        e.printStackTrace();
      }
    }
  }

  /**
   * Class lookups are cached here after first use.
   */
  static Class urlClassLoaderClass;
  static Class urlClass;

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError that keeps the cause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
