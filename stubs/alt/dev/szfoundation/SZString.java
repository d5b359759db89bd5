/*
 * Stand-in for the maker's foundation library: string helpers.
 */
package alt.dev.szfoundation;

public final class SZString {

   private SZString() {

      super();
   } // SZString

   // The string without prefix when it starts with it, else the string unchanged.
   public static String removePrefix(String string, String prefix) {

      if (string == null) throw new IllegalArgumentException("SZString.removePrefix: null string.");
      return string.startsWith(prefix) ? string.substring(prefix.length()) : string;
   } // removePrefix

}
