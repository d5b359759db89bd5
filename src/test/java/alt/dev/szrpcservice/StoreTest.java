package alt.dev.szrpcservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.List;
import java.util.Map;

class StoreTest extends RPCTestCase {

   @Test
   void objectWithIDAnswersTheEncodedObject() throws Exception {

      Map<?, ?> envelope = (Map<?, ?>) call("Store.objectWithID", "object://a1");
      assertEquals("a1", envelope.get("id"));
      assertEquals(Envelope, envelope.get("getClass"));
      assertEquals("Quarterly REPORT", envelope.get("subject"));
      assertEquals("mailto:alice@example.com", envelope.get("from"));
      assertEquals(List.of("mailto:reader@example.com"), List.of((Object[]) envelope.get("to")));
      assertEquals(new Date(1710496800000L), envelope.get("date"));
      // Only the object's own getters are encoded; Object's hashCode and toString are left out.
      assertFalse(envelope.containsKey("hashCode") || envelope.containsKey("toString"));
      assertEquals("Quarterly REPORT", ((Map<?, ?>) call("Store.objectWithID", "a1")).get("subject"));
      // Another user's object gives null, not a fault.
      assertNull(call("Store.objectWithID", "w1"));
   } // objectWithIDAnswersTheEncodedObject

   @Test
   void objectsWithIDsKeepsTheOrderOfTheIDs() throws Exception {

      // Answers follow the order of the ids passed, here a3 before a1, and bare and prefixed ids
      // may be mixed.
      List<Object> envelopes = list("Store.objectsWithIDs", List.of("a3", "object://a1"));
      assertEquals("a3", ((Map<?, ?>) envelopes.get(0)).get("id"));
      assertEquals("a1", ((Map<?, ?>) envelopes.get(1)).get("id"));
   } // objectsWithIDsKeepsTheOrderOfTheIDs

   @Test
   void objectsWithSpecificationAnswersTheMatchingIDs() throws Exception {

      Map<String, Object> report = Map.of("class", "KeyValue", "key", "subject", "operator", "like", "value", "*report*");
      Map<String, Object> lunch = Map.of("class", "KeyValue", "key", "subject", "operator", "like", "value", "lunch*");
      Map<String, Object> since2025 = Map.of("class", "KeyValue", "key", "date", "operator", ">=", "value", new Date(1735689600000L));
      // Comparing subject with itself leaves the date to decide the And below.
      Map<String, Object> itself = Map.of("class", "KeyComparison", "leftKey", "subject", "operator", "=", "rightKey", "subject");
      assertEquals(List.of("object://a1"), specification(report));
      // "like" ignores case, and * stands for any run of characters, so "*report*" finds
      // "Quarterly REPORT".
      assertEquals(List.of("object://a1", "object://a2"), specification(Map.of("class", "Or", "qualifiers", List.of(report, lunch))));
      // Not complements within the caller's own envelopes: everything but a1.
      assertEquals(List.of("object://a2", "object://a3"), specification(Map.of("class", "Not", "qualifier", report)));
      assertEquals(List.of("object://a3"), specification(Map.of("class", "And", "qualifiers", List.of(itself, since2025))));
      Map<String, Object> unknown = Map.of("class", "Specification", "entity", "alt.dev.NoSuchClass", "qualifier", report);
      assertEquals("SZDecoder.SpecificationDecoder.decodeObject: invalid entity name.", fault("Store.objectsWithSpecification", unknown));
      // A map with no class key decodes to null, which the service refuses as an invalid
      // specification.
      assertEquals("SZRPCService.Store.objectsWithSpecification: invalid specification.", fault("Store.objectsWithSpecification", Map.of("entity", Envelope)));
   } // objectsWithSpecificationAnswersTheMatchingIDs

   private static List<Object> specification(Map<String, Object> qualifier) throws Exception {

      return list("Store.objectsWithSpecification", Map.of("class", "Specification", "entity", Envelope, "qualifier", qualifier));
   } // specification

}
