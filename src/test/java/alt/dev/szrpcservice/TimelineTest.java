/*
 * Checks the Timeline methods on reader's envelopes. The date lists name each year, month or day
 * that holds an envelope by its first instant. The object and count methods take any date within
 * the period. a1 and a2 fall in March 2024, on the 15th and the 28th, and a3 falls in 2025.
 */
package alt.dev.szrpcservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;

// pom.xml runs the tests in UTC, the time zone of the dates below.
class TimelineTest extends RPCTestCase {

   /**
    * Midnight UTC at the start of the day, the form in which the service answers dates.
    */
   private static Date date(int year, int month, int day) {

      return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneOffset.UTC).toInstant());
   } // date

   @Test
   void datesAreTheYearsMonthsAndDaysWithObjects() throws Exception {

      assertEquals(List.of(date(2024, 1, 1), date(2025, 1, 1)), list("Timeline.yearsForClass", Envelope));
      // Any date within the year selects it: 30 June gives the months of 2024, and only March
      // holds envelopes.
      assertEquals(List.of(date(2024, 3, 1)), list("Timeline.monthsWithYearForClass", date(2024, 6, 30), Envelope));
      assertEquals(List.of(date(2024, 3, 15), date(2024, 3, 28)), list("Timeline.daysWithMonthForClass", date(2024, 3, 20), Envelope));
      assertEquals("SZRPCService.Timeline.yearsForClass: invalid class name.", fault("Timeline.yearsForClass", "alt.dev.NoSuchClass"));
   } // datesAreTheYearsMonthsAndDaysWithObjects

   @Test
   void objectsAreThoseOfTheYearMonthOrDay() throws Exception {

      assertEquals(List.of("object://a1", "object://a2", "object://a3"), list("Timeline.objectsOfClass", Envelope));
      assertEquals(List.of("object://a3"), list("Timeline.objectsOfClassWithYear", Envelope, date(2025, 12, 31)));
      assertEquals(List.of("object://a1", "object://a2"), list("Timeline.objectsOfClassWithMonth", Envelope, date(2024, 3, 1)));
      assertEquals(List.of("object://a2"), list("Timeline.objectsOfClassWithDay", Envelope, date(2024, 3, 28)));
      // A class with no stored objects gives an empty list, whereas an unknown class name faults.
      assertEquals(List.of(), list("Timeline.objectsOfClass", "java.lang.String"));
   } // objectsAreThoseOfTheYearMonthOrDay

   @Test
   void countsAreThoseOfTheYearMonthOrDay() throws Exception {

      assertEquals(2, call("Timeline.objectCountOfClassWithYear", Envelope, date(2024, 1, 1)));
      assertEquals(2, call("Timeline.objectCountOfClassWithMonth", Envelope, date(2024, 3, 31)));
      assertEquals(1, call("Timeline.objectCountOfClassWithDay", Envelope, date(2024, 3, 15)));
      // A day with no envelope counts 0 rather than faulting.
      assertEquals(0, call("Timeline.objectCountOfClassWithDay", Envelope, date(2024, 3, 16)));
   } // countsAreThoseOfTheYearMonthOrDay

}
