/*
 * Stand-in for the maker's foundation library: logs through java.util.logging.
 */
package alt.dev.szfoundation;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class SZLog {

   private SZLog() {

      super();
   } // SZLog

   public static void debug(Throwable throwable) {

      _logger.log(Level.FINE, String.valueOf(throwable), throwable);
   } // debug

   public static void info(String message) {

      _logger.info(message);
   } // info

   public static void warning(Throwable throwable) {

      _logger.log(Level.WARNING, String.valueOf(throwable), throwable);
   } // warning

   private static final Logger _logger = Logger.getLogger("alt.dev");

}
