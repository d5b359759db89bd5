/*
 * Checks SZDecoder.decode directly, without the service. Maps that name a class under "class"
 * decode into qualifiers or a specification. Other input decodes to null, or is refused. A map
 * missing a needed key throws IllegalArgumentException, whose message names the decoder and the
 * key. The second argument is null throughout.
 */
package alt.dev.szrpcservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alt.dev.szfoundation.SZQualifier;
import alt.dev.szobject.SZSpecification;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Qualifiers are tried on a String, whose value for the key "length" is its length.
class SZDecoderTest {

   /**
    * Holds for a string shorter than four characters: "abc" has length 3, and 3 < 4.
    */
   private static final Map<String, Object> Short = Map.of("class", "KeyValue", "key", "length", "operator", "<", "value", 4);

   /**
    * Holds only for the empty string, so Not of it holds for any nonempty one.
    */
   private static final Map<String, Object> Empty = Map.of("class", "KeyValue", "key", "length", "operator", "=", "value", 0);

   /**
    * A decode that gives null passes through as null; one that gives a non-qualifier fails the
    * cast.
    */
   private static SZQualifier qualifier(Object object) {

      return (SZQualifier) SZDecoder.decode(object, null);
   } // qualifier

   /**
    * Copies the map into a HashMap first, because a Map.of map refuses remove; the decode must
    * then throw, and its message is returned.
    */
   private static String failure(Map<String, Object> map, String key) {

      Map<String, Object> missing = new HashMap<>(map);
      missing.remove(key);
      return assertThrows(IllegalArgumentException.class, () -> SZDecoder.decode(missing, null)).getMessage();
   } // failure

   @Test
   void eachMapFormDecodesByItsClassName() {

      assertTrue(qualifier(Short).evaluateWithObject("abc"));
      assertFalse(qualifier(Short).evaluateWithObject("abcd"));
      // Class names match regardless of case, as "keycomparison" here and "NOT" below show;
      // comparing length with itself holds for any string.
      assertTrue(qualifier(Map.of("class", "keycomparison", "leftKey", "length", "operator", "=", "rightKey", "length")).evaluateWithObject("ab"));
      assertTrue(qualifier(Map.of("class", "NOT", "qualifier", Empty)).evaluateWithObject("a"));
      // For "a" both parts hold: 1 < 4, and the length is not 0.
      assertTrue(qualifier(Map.of("class", "And", "qualifiers", List.of(Short, Map.of("class", "Not", "qualifier", Empty)))).evaluateWithObject("a"));
      // "" passes Short but fails the Not, so And gives false.
      assertFalse(qualifier(Map.of("class", "And", "qualifiers", List.of(Short, Map.of("class", "Not", "qualifier", Empty)))).evaluateWithObject(""));
      // Or nests: Empty fails for "a", but the inner Or holds through Short.
      assertTrue(qualifier(Map.of("class", "Or", "qualifiers", List.of(Empty, Map.of("class", "Or", "qualifiers", List.of(Short))))).evaluateWithObject("a"));
      assertInstanceOf(SZSpecification.class, SZDecoder.decode(Map.of("class", "Specification", "entity", "java.lang.String", "qualifier", Short), null));
      // "SZSpecification" is not a name decode takes, so it gives null rather than a
      // specification.
      assertNull(SZDecoder.decode(Map.of("class", "SZSpecification", "entity", "java.lang.String", "qualifier", Short), null));
   } // eachMapFormDecodesByItsClassName

   @Test
   void whatNoDecoderTakesIsNullOrRefused() {

      // Without a "class" key a map gives null, as do a bare class name, an empty list and lists
      // whose second element is a number or a qualifier map.
      assertNull(SZDecoder.decode(Map.of("key", "length", "operator", "=", "value", 0), null));
      assertNull(SZDecoder.decode("KeyValue", null));
      assertNull(SZDecoder.decode(List.of(), null));
      assertNull(SZDecoder.decode(List.of("plain", 3), null));
      assertNull(SZDecoder.decode(List.of("plain", Short), null));
      // An element that does not decode to a qualifier, here a misspelt class name, makes And
      // refuse the whole list instead of skipping it.
      assertEquals("SZDecoder.AndDecoder.decodeObject: invalid qualifiers.", assertThrows(IllegalArgumentException.class, () -> SZDecoder.decode(Map.of("class", "And", "qualifiers", List.of(Short, Map.of("class", "KeyValu", "key", "length", "operator", "=", "value", 0))), null)).getMessage());
      assertEquals("SZDecoder.NotDecoder.decodeObject: invalid qualifier.", assertThrows(IllegalArgumentException.class, () -> SZDecoder.decode(Map.of("class", "Not", "qualifier", "plain"), null)).getMessage());
      // Null input throws instead of giving null.
      assertThrows(IllegalArgumentException.class, () -> SZDecoder.decode(null, null));
   } // whatNoDecoderTakesIsNullOrRefused

   @Test
   void missingKeysAreRefused() {

      assertEquals("SZDecoder.KeyValueDecoder.decodeObject: null key.", failure(Short, "key"));
      assertEquals("SZDecoder.KeyValueDecoder.decodeObject: null operator.", failure(Short, "operator"));
      // A missing value is not refused, unlike a missing key or operator; the qualifier still
      // decodes and holds for "a" under "!=".
      assertTrue(qualifier(new HashMap<>(Map.of("class", "KeyValue", "key", "length", "operator", "!="))).evaluateWithObject("a"));
      Map<String, Object> comparison = Map.of("class", "KeyComparison", "leftKey", "length", "operator", "=", "rightKey", "length");
      assertEquals("SZDecoder.KeyComparisonDecoder.decodeObject: null left key.", failure(comparison, "leftKey"));
      assertEquals("SZDecoder.KeyComparisonDecoder.decodeObject: null right key.", failure(comparison, "rightKey"));
      // Removing "qualifiers" leaves only the class name in the map.
      assertEquals("SZDecoder.AndDecoder.decodeObject: null qualifiers.", failure(Map.of("class", "And", "qualifiers", List.of(Short)), "qualifiers"));
      assertEquals("SZDecoder.OrDecoder.decodeObject: null qualifiers.", failure(Map.of("class", "Or", "qualifiers", List.of(Short)), "qualifiers"));
      assertEquals("SZDecoder.NotDecoder.decodeObject: null qualifier.", failure(Map.of("class", "Not", "qualifier", Short), "qualifier"));
      Map<String, Object> specification = Map.of("class", "Specification", "entity", "java.lang.String", "qualifier", Short);
      assertEquals("SZDecoder.SpecificationDecoder.decodeObject: null entity name.", failure(specification, "entity"));
      assertEquals("SZDecoder.SpecificationDecoder.decodeObject: null qualifier.", failure(specification, "qualifier"));
   } // missingKeysAreRefused

}
