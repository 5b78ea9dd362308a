package com.valletro.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Provides some typical functions to work on classes.
 */
public class ClassUtilities
{
  /**
   * Lists the files of a resource directory, either from the file system or from the jar file
   * containing the class.
   *
   * @param clazz
   * @param path
   * @return String[] containing the files in the resource's physical directory
   * @throws URISyntaxException
   * @throws IOException
   */
  public static String[] getResourceListing(Class<?> clazz, String path) throws URISyntaxException,
          IOException
  {
    URL dirURL = clazz.getResource(path);
    if (dirURL != null && dirURL.getProtocol().equals("file"))
    {
      /* A file path: easy enough */
      return new File(dirURL.toURI()).list();
    }

    if (dirURL == null)
    {
      /* In case of a jar file, we can't actually find a directory. Have to assume the same jar as
       * clazz.
       */
      String me = clazz.getName().replace(".", "/") + ".class";
      dirURL = clazz.getClassLoader().getResource(me);
    }

    if (dirURL.getProtocol().equals("jar"))
    {
      /* A JAR path */
      String jarPath = dirURL.getPath().substring(5, dirURL.getPath().indexOf("!"));
      /* strip out only the JAR file */
      JarFile jar = new JarFile(URLDecoder.decode(jarPath, "UTF-8"));
      try
      {
      Enumeration<JarEntry> entries = jar.entries();
      Set<String> result = new HashSet<String>();
      while (entries.hasMoreElements())
      {
        JarEntry jarEntry = entries.nextElement();
        String name = jarEntry.getName();
        if (name.startsWith(path))
        {
          name = name.substring(path.length());
          int checkSubdir = name.indexOf("/");
          if (checkSubdir >= 0)
          {
            name = name.substring(0, checkSubdir);
          }
          if(!jarEntry.isDirectory())
          {
        	  result.add(name);
          }
        }
      }
      return result.toArray(new String[result.size()]);
      }
      finally
      {
        jar.close();
      }
    }

    throw new UnsupportedOperationException("Cannot list files for URL " + dirURL);
  }
}
