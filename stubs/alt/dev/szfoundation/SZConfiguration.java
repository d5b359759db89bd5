/*
 * Stand-in for the maker's foundation library: a class's settings are the Java system properties
 * named "<the class's full name>.<key>".
 */
package alt.dev.szfoundation;

public final class SZConfiguration {

   private SZConfiguration(String prefix) {

      super();
      _prefix = prefix;
   } // SZConfiguration

   public static SZConfiguration get(Class clazz) {

      return new SZConfiguration(clazz.getName() + ".");
   } // get

   public int get(String key, int defaultValue) {

      String value = System.getProperty(_prefix + key);
      return value == null ? defaultValue : Integer.parseInt(value.trim());
   } // get

   public String get(String key, String defaultValue) {

      return System.getProperty(_prefix + key, defaultValue);
   } // get

   private final String _prefix;

}
