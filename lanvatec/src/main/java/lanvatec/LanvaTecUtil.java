/*
 * Builds filesystem paths under webapps/<app name> from the working directory; setAppName changes
 * the shared static name that every later getter uses.
 */
package lanvatec;

import java.io.File;

public class LanvaTecUtil {
  public static String appName = "pmcal";
  public LanvaTecUtil() {
  }

  public static void setAppName(String aName){
  	appName = aName;
  }

  public static String getAppName(){
  	return appName;
  }

  public static String getAppRoot()throws Exception{
  	File f = new File(".");
  	// When the working directory ends in bin, its parent becomes the base, so starting from bin or
  	// from its parent gives the same root.
  	if(f.getAbsolutePath().endsWith("bin"))
  		f = new File("..");
    return f.getAbsolutePath()+File.separator+"webapps"+File.separator+getAppName();
  }

  public static String getAppLib()throws Exception{
  	return getAppRoot()+File.separator + "WEB-INF"+ File.separator + "lib";
  }

  public static String getConfigFile()throws Exception{
  	return getAppRoot()+ File.separator + "WEB-INF"+ File.separator + "lib"+ File.separator + "config.xml";
  }
}
