/*
 * Turns loosely typed data, maps carrying a class entry and collections of them, into SZQualifier
 * trees and SZSpecification objects. The static decode method walks a fixed table of decoder
 * instances and hands the value to the first whose canHandleObject accepts it. Each decoder calls
 * decode again on its nested parts, so And, Or and Not trees are built depth first. Map decoders
 * are chosen by the map's class entry, compared without case against a name derived from the
 * target class, while collections decode element by element. A value that no decoder accepts comes
 * back as null, which the nested decoders here report as invalid.
 */
package alt.dev.szrpcservice;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZQualifier;
import alt.dev.szfoundation.SZRuntime;
import alt.dev.szfoundation.SZString;
import alt.dev.szobject.SZID;
import alt.dev.szobject.SZSpecification;
import alt.dev.szobject.SZStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Base type of every decoder: a subclass states the Java type it accepts through objectType and
 * builds its result in decodeObject, and canHandleObject may be narrowed further, as MapDecoder
 * does.
 */
@SuppressWarnings ("rawtypes")
public abstract class SZDecoder {

   protected SZDecoder() {

      super();
   } // SZDecoder

   // Decodes a map whose class entry matches And into an SZQualifier.And over its decoded
   // qualifiers list.
   private static final class AndDecoder extends MapDecoder {

      protected AndDecoder() {

         super();
      } // AndDecoder

      @Override
      protected Object decodeObject(Object object, SZStore objectStore) {

         String location = "SZDecoder.AndDecoder.decodeObject";
         if (object == null) throw new IllegalArgumentException(location + ": null object.");
         @SuppressWarnings ("unchecked")
         Map<String, Object> map = (Map<String, Object>) object;
         Object qualifiersObject = map.get(QualifiersKey);
         if (qualifiersObject == null) throw new IllegalArgumentException(location + ": null qualifiers.");
         @SuppressWarnings ("unchecked")
         Collection<? extends SZQualifier> qualifiers = (Collection<? extends SZQualifier>) decode(qualifiersObject, objectStore);
         if (qualifiers == null) throw new IllegalArgumentException(location + ": invalid qualifiers.");
         return new SZQualifier.And(qualifiers);
      } // decodeObject

      @Override
      protected String className() {

         return ClassName;
      } // className

      /**
       * Computed once, when the static table at the end of SZDecoder creates this decoder and so
       * initializes the class.
       */
      private static final String ClassName = MapDecoder.nameForObject(SZQualifier.And.class);

      private static final String QualifiersKey = "qualifiers";

   } // AndDecoder

   // Accepts any java.util.Collection. Map is not a Collection, so map-shaped values never reach
   // it, even though it is tried first.
   private static final class CollectionDecoder extends SZDecoder {

      protected CollectionDecoder() {

         super();
      } // CollectionDecoder

      @Override
      protected Class objectType() {

         return ObjectType;
      } // objectType

      @Override
      protected Object decodeObject(Object object, SZStore objectStore) {

         String location = "SZDecoder.CollectionDecoder.decodeObject";
         if (object == null) throw new IllegalArgumentException(location + ": null object.");
         Collection<?> collection = (Collection<?>) object;
         // Results go into a new ArrayList in the source's iteration order, and the input
         // collection is left unmodified.
         Collection<Object> decoded = new ArrayList<>();
         for (Object element : collection) {
            // A null element makes decode throw IllegalArgumentException rather than return null,
            // so it aborts the whole decode instead of just invalidating the collection.
            Object value = decode(element, objectStore);
            // An element that no decoder accepts decodes to null and makes the whole collection
            // invalid, so no condition is lost.
            if (value == null) return null;
            decoded.add(value);
         }
         // An invalid or empty collection comes back as null rather than as a list. And and Or
         // treat that null as invalid qualifiers.
         return decoded.isEmpty() ? null : decoded;
      } // decodeObject

      private static final Class ObjectType = Collection.class;

   } // CollectionDecoder

   // Decodes a comparison between two keys. leftKey, operator and rightKey are all required and
   // must be strings, or the casts below throw ClassCastException.
   private static final class KeyComparisonDecoder extends MapDecoder {

      protected KeyComparisonDecoder() {

         super();
      } // KeyComparisonDecoder

      @Override
      protected Object decodeObject(Object object, SZStore objectStore) {

         String location = "SZDecoder.KeyComparisonDecoder.decodeObject";
         if (object == null) throw new IllegalArgumentException(location + ": null object.");
         @SuppressWarnings ("unchecked")
         Map<String, Object> map = (Map<String, Object>) object;
         Object leftKeyObject = map.get(LeftKeyKey);
         if (leftKeyObject == null) throw new IllegalArgumentException(location + ": null left key.");
         String leftKey = (String) leftKeyObject;
         Object operatorObject = map.get(OperatorKey);
         if (operatorObject == null) throw new IllegalArgumentException(location + ": null operator.");
         String operator = (String) operatorObject;
         Object rightKeyObject = map.get(RightKeyKey);
         if (rightKeyObject == null) throw new IllegalArgumentException(location + ": null right key.");
         String rightKey = (String) rightKeyObject;
         return new SZQualifier.KeyComparison(leftKey, operator, rightKey);
      } // decodeObject

      @Override
      protected String className() {

         return ClassName;
      } // className

      private static final String ClassName = MapDecoder.nameForObject(SZQualifier.KeyComparison.class);

      private static final String LeftKeyKey = "leftKey";

      private static final String OperatorKey = "operator";

      private static final String RightKeyKey = "rightKey";

   } // KeyComparisonDecoder

   // Unlike the other map decoders, its value entry is optional and is not decoded recursively: a
   // missing value gives a null value, and nested maps or lists pass through raw.
   private static final class KeyValueDecoder extends MapDecoder {

      protected KeyValueDecoder() {

         super();
      } // KeyValueDecoder

      // Resolves "object://<id>" references through the store; other values pass through.
      private Object decodeValue(Object object, SZStore objectStore) {

         if (objectStore != null) {
            if (object instanceof String) {
               String string = (String) object;
               if (string.startsWith("object://")) {
                  string = SZString.removePrefix(string, "object://");
                  SZID id = SZID.idWithString(string);
                  object = objectStore.objectWithID(id);
               }
            }
         }
         return object;
      } // decodeValue

      @Override
      protected Object decodeObject(Object object, SZStore objectStore) {

         String location = "SZDecoder.KeyValueDecoder.decodeObject";
         if (object == null) throw new IllegalArgumentException(location + ": null object.");
         @SuppressWarnings ("unchecked")
         Map<String, Object> map = (Map<String, Object>) object;
         Object keyObject = map.get(KeyKey);
         if (keyObject == null) throw new IllegalArgumentException(location + ": null key.");
         String key = (String) keyObject;
         Object operatorObject = map.get(OperatorKey);
         if (operatorObject == null) throw new IllegalArgumentException(location + ": null operator.");
         String operator = (String) operatorObject;
         // map.get may return null here. decodeValue then returns null unchanged, because
         // instanceof is false for null.
         Object value = decodeValue(map.get(ValueKey), objectStore);
         return new SZQualifier.KeyValue(key, operator, value);
      } // decodeObject

      @Override
      protected String className() {

         return ClassName;
      } // className

      private static final String ClassName = MapDecoder.nameForObject(SZQualifier.KeyValue.class);

      private static final String KeyKey = "key";

      private static final String OperatorKey = "operator";

      private static final String ValueKey = "value";

   } // KeyValueDecoder

   // Shared base for decoders of map-shaped input. objectType limits them to Map values, and
   // canHandleObject adds a match on the map's class entry, so the order among map decoders in the
   // table does not matter as long as their names differ.
   private static abstract class MapDecoder extends SZDecoder {

      protected MapDecoder() {

         super();
      } // MapDecoder

      /**
       * Keeps only the part of the runtime's unqualified name after the last '$'. Example: for
       * SZQualifier$And, index is 11 and the result is And. A name with no '$', or one starting
       * with it, is left whole, because index must be above 0.
       */
      private static String nameForObject(Object object) {

         String location = "SZDecoder.MapDecoder.nameForObject";
         if (object == null) throw new IllegalArgumentException(location + ": null object;");
         String string = SZRuntime.unqualifiedClassNameForObject(object);
         int index = string.lastIndexOf(InnerSeparator);
         if (index > 0) string = string.substring(index + 1, string.length());
         return string;
      } // nameForObject

      protected abstract String className();

      @Override
      protected Class objectType() {

         return ObjectType;
      } // objectType

      @Override
      protected boolean canHandleObject(Object object) {

         // The type check runs first, so the cast below only ever sees Map values.
         boolean handled = super.canHandleObject(object);
         if (handled) {
            @SuppressWarnings ("unchecked")
            Map<String, Object> map = (Map<String, Object>) object;
            // A missing class entry gives null, and equalsIgnoreCase(null) is false, so such maps
            // are rejected rather than causing a failure. A non-string entry throws
            // ClassCastException.
            String clazz = (String) map.get(ClassKey);
            // Matching ignores case, so "keyvalue" selects the same decoder as "KeyValue".
            handled = className().equalsIgnoreCase(clazz);
         }
         return handled;
      } // canHandleObject

      private static final Class ObjectType = Map.class;

      private static final String ClassKey = "class";

      private static final char InnerSeparator = '$';

   } // MapDecoder

   // Decodes a single nested qualifier and wraps it in SZQualifier.Not. The nested value must
   // decode to an SZQualifier, or the cast throws.
   private static final class NotDecoder extends MapDecoder {

      protected NotDecoder() {

         super();
      } // NotDecoder

      @Override
      protected Object decodeObject(Object object, SZStore objectStore) {

         String location = "SZDecoder.NotDecoder.decodeObject";
         if (object == null) throw new IllegalArgumentException(location + ": null object.");
         @SuppressWarnings ("unchecked")
         Map<String, Object> map = (Map<String, Object>) object;
         Object qualifierObject = map.get(QualifierKey);
         if (qualifierObject == null) throw new IllegalArgumentException(location + ": null qualifier.");
         SZQualifier qualifier = (SZQualifier) decode(qualifierObject, objectStore);
         if (qualifier == null) throw new IllegalArgumentException(location + ": invalid qualifier.");
         return new SZQualifier.Not(qualifier);
      } // decodeObject

      @Override
      protected String className() {

         return ClassName;
      } // className

      private static final String ClassName = MapDecoder.nameForObject(SZQualifier.Not.class);

      private static final String QualifierKey = "qualifier";

   } // NotDecoder

   // Same shape and checks as AndDecoder, producing an SZQualifier.Or from the qualifiers entry.
   private static final class OrDecoder extends MapDecoder {

      protected OrDecoder() {

         super();
      } // OrDecoder

      @Override
      protected Object decodeObject(Object object, SZStore objectStore) {

         String location = "SZDecoder.OrDecoder.decodeObject";
         if (object == null) throw new IllegalArgumentException(location + ": null object.");
         @SuppressWarnings ("unchecked")
         Map<String, Object> map = (Map<String, Object>) object;
         Object qualifiersObject = map.get(QualifiersKey);
         if (qualifiersObject == null) throw new IllegalArgumentException(location + ": null qualifiers.");
         @SuppressWarnings ("unchecked")
         Collection<? extends SZQualifier> qualifiers = (Collection<? extends SZQualifier>) decode(qualifiersObject, objectStore);
         if (qualifiers == null) throw new IllegalArgumentException(location + ": invalid qualifiers.");
         return new SZQualifier.Or(qualifiers);
      } // decodeObject

      @Override
      protected String className() {

         return ClassName;
      } // className

      private static final String ClassName = MapDecoder.nameForObject(SZQualifier.Or.class);

      private static final String QualifiersKey = "qualifiers";

   } // OrDecoder

   // Builds an SZSpecification from a fully qualified entity class name and one decoded qualifier.
   private static final class SpecificationDecoder extends MapDecoder {

      protected SpecificationDecoder() {

         super();
      } // SpecificationDecoder

      @Override
      protected Object decodeObject(Object object, SZStore objectStore) {

         String location = "SZDecoder.SpecificationDecoder.decodeObject";
         if (object == null) throw new IllegalArgumentException(location + ": null object.");
         @SuppressWarnings ("unchecked")
         Map<String, Object> map = (Map<String, Object>) object;
         Object entityObject = map.get(EntityKey);
         if (entityObject == null) throw new IllegalArgumentException(location + ": null entity name.");
         String entityName = (String) entityObject;
         Class entityClass = null;
         try {
            // Uses the thread's context class loader with initialize set to false, so the class is
            // loaded but its static initializers are not run here. Any failure is logged at debug
            // level and then reported below as an invalid entity name.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            entityClass = Class.forName(entityName, false, loader);
         } catch (Exception exception) {
            SZLog.debug(exception);
         }
         if (entityClass == null) throw new IllegalArgumentException(location + ": invalid entity name.");
         Object qualifierObject = map.get(QualifierKey);
         if (qualifierObject == null) throw new IllegalArgumentException(location + ": null qualifier.");
         SZQualifier qualifier = (SZQualifier) decode(qualifierObject, objectStore);
         if (qualifier == null) throw new IllegalArgumentException(location + ": invalid qualifier.");
         return new SZSpecification(entityClass, qualifier);
      } // decodeObject

      @Override
      protected String className() {

         return ClassName;
      } // className

      /**
       * The SZ prefix is removed from the derived name, so the class entry this decoder expects is
       * that shortened name, still compared without case.
       */
      private static final String ClassName = SZString.removePrefix(MapDecoder.nameForObject(SZSpecification.class), "SZ");

      private static final String EntityKey = "entity";

      private static final String QualifierKey = "qualifier";

   } // SpecificationDecoder

   // Entry point for callers and for every decoder's nested values. Decoders are tried in table
   // order, and only the first that accepts the value runs. If none accepts it, or the chosen
   // decoder returns null, the result is null. A null input throws instead, so nested decoders
   // check entries for null before recursing.
   public static Object decode(Object object, SZStore objectStore) {

      Object decoded = null;
      if (object != null) {
         int count = _decoders.length;
         for (int index = 0; index < count; index++) {
            SZDecoder decoder = _decoders[index];
            if (decoder.canHandleObject(object)) {
               decoded = decoder.decodeObject(object, objectStore);
               break;
            }
         }
      } else throw new IllegalArgumentException("SZDecoder.decode: null object.");
      return decoded;
   } // decode

   protected boolean canHandleObject(Object object) {

      if (object != null) {
         // Assignability lets subtypes through: an ArrayList passes the Collection check and a
         // HashMap passes the Map check.
         Class objectClass = SZRuntime.classForObject(object);
         Class classType = objectType();
         return classType.isAssignableFrom(objectClass);
      } else throw new IllegalArgumentException("SZDecoder.canHandleObject: null object.");
   } // canHandleObject

   protected abstract Object decodeObject(Object object, SZStore objectStore);

   protected abstract Class objectType();

   // Order matters only between the collection decoder and the rest. The map decoders are told
   // apart by class name alone.
   private static final Class[] Classes = {CollectionDecoder.class, SpecificationDecoder.class, AndDecoder.class, KeyComparisonDecoder.class, KeyValueDecoder.class, NotDecoder.class, OrDecoder.class};
   private static SZDecoder[] _decoders = null;
   // One decoder instance per supported type, tried in the order of Classes.
   static {
      int count = Classes.length;
      _decoders = new SZDecoder[count];
      for (int index = 0; index < count; index++) {
         Class clazz = Classes[index];
         try {
            // Class.newInstance runs the no-argument constructor. A failure is logged as a
            // warning, and the loop goes on to the next class.
            _decoders[index] = (SZDecoder) clazz.newInstance();
         } catch (Exception exception) {
            SZLog.warning(exception);
         }
      }
   }

}
