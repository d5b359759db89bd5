/*
 * Stand-in for the maker's object store library: a store's objects of a class by the year, month
 * and day of their date (their value for the key "date"), in the default time zone.
 */
package alt.dev.szobject;

import alt.dev.szfoundation.SZDate;
import alt.dev.szfoundation.SZRuntime;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public final class SZTimeline {

   private SZTimeline() {

      super();
   } // SZTimeline

   public static Collection yearsForClassInStore(Class type, SZStore store) {

      return starts(objects(type, store, null, null), ChronoUnit.YEARS);
   } // yearsForClassInStore

   public static Collection monthsWithYearForClassInStore(SZDate year, Class type, SZStore store) {

      return starts(objects(type, store, year, ChronoUnit.YEARS), ChronoUnit.MONTHS);
   } // monthsWithYearForClassInStore

   public static Collection daysWithMonthForClassInStore(SZDate month, Class type, SZStore store) {

      return starts(objects(type, store, month, ChronoUnit.MONTHS), ChronoUnit.DAYS);
   } // daysWithMonthForClassInStore

   public static Collection objectsOfClassInStore(Class type, SZStore store) {

      return objects(type, store, null, null);
   } // objectsOfClassInStore

   public static Collection objectsOfClassInStoreWithYear(Class type, SZStore store, SZDate year) {

      return objects(type, store, year, ChronoUnit.YEARS);
   } // objectsOfClassInStoreWithYear

   public static Collection objectsOfClassInStoreWithMonth(Class type, SZStore store, SZDate month) {

      return objects(type, store, month, ChronoUnit.MONTHS);
   } // objectsOfClassInStoreWithMonth

   public static Collection objectsOfClassInStoreWithDay(Class type, SZStore store, SZDate day) {

      return objects(type, store, day, ChronoUnit.DAYS);
   } // objectsOfClassInStoreWithDay

   public static int objectCountOfClassInStoreWithYear(Class type, SZStore store, SZDate year) {

      return objects(type, store, year, ChronoUnit.YEARS).size();
   } // objectCountOfClassInStoreWithYear

   public static int objectCountOfClassInStoreWithMonth(Class type, SZStore store, SZDate month) {

      return objects(type, store, month, ChronoUnit.MONTHS).size();
   } // objectCountOfClassInStoreWithMonth

   public static int objectCountOfClassInStoreWithDay(Class type, SZStore store, SZDate day) {

      return objects(type, store, day, ChronoUnit.DAYS).size();
   } // objectCountOfClassInStoreWithDay

   // The store's objects of the class, in store order; with a unit, only those in date's year, month or day.
   private static List<Object> objects(Class type, SZStore store, Date date, ChronoUnit unit) {

      if (type == null) throw new IllegalArgumentException("SZTimeline.objects: null class.");
      if (store == null) throw new IllegalArgumentException("SZTimeline.objects: null store.");
      SZDate start = unit != null ? start(date, unit) : null;
      List<Object> objects = new ArrayList<>();
      for (Object object : store.objects()) {
         if (type.isInstance(object) && (start == null || start.equals(start(dateForObject(object), unit)))) objects.add(object);
      }
      return objects;
   } // objects

   // The ascending, distinct first instants of the years, months or days of the objects' dates.
   private static Collection<SZDate> starts(List<Object> objects, ChronoUnit unit) {

      TreeSet<SZDate> starts = new TreeSet<>();
      for (Object object : objects) {
         SZDate start = start(dateForObject(object), unit);
         if (start != null) starts.add(start);
      }
      return new ArrayList<>(starts);
   } // starts

   private static Date dateForObject(Object object) {

      return (Date) SZRuntime.valueForKey(object, "date");
   } // dateForObject

   // The first instant of date's year, month or day, or null for a null date.
   private static SZDate start(Date date, ChronoUnit unit) {

      if (date == null) return null;
      ZoneId zone = ZoneId.systemDefault();
      LocalDate day = date.toInstant().atZone(zone).toLocalDate();
      if (unit == ChronoUnit.YEARS) day = day.withDayOfYear(1);
      if (unit == ChronoUnit.MONTHS) day = day.withDayOfMonth(1);
      return new SZDate(day.atStartOfDay(zone).toInstant().toEpochMilli());
   } // start

}
