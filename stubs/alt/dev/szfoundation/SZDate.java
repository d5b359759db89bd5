/*
 * Stand-in for the maker's foundation library: a date, served over XML-RPC as dateTime.iso8601.
 */
package alt.dev.szfoundation;

import java.util.Date;

public class SZDate extends Date {

   public SZDate(long time) {

      super(time);
   } // SZDate

}
