/*
 * Checks how the service starts and signs in its callers. A second start keeps the xml-rpc
 * registry entry on port 10123. A wrong password and a missing identity fault with different
 * messages. The system.* introspection methods answer even without credentials.
 */
package alt.dev.szrpcservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alt.dev.szfoundation.SZRegistry;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.jupiter.api.Test;

import java.util.List;

class SZRPCServiceTest extends RPCTestCase {

   @Test
   void startRegistersTheServiceOnce() throws Exception {

      SZRPCService.start();
      assertEquals(10123, SZRegistry.infoWithKey("xml-rpc").registryURIForObject(this).getPort());
   } // startRegistersTheServiceOnce

   @Test
   void callsAreSignedIn() throws Exception {

      assertEquals(List.of("object://a1", "object://a3"), list("Mail.search", "report"));
      assertEquals("SZRPC.invoke: call refused.", assertThrows(XmlRpcException.class, () -> call("reader", "wrong", "Mail.search", "report")).getMessage());
      // A missing user name faults in the identity lookup, with a message other than the "call
      // refused" of a wrong password.
      assertEquals("SZRPCService.Provider.identity: null identity.", assertThrows(XmlRpcException.class, () -> call(null, null, "Mail.search", "report")).getMessage());
   } // callsAreSignedIn

   @Test
   void methodHelpAnswersTheDescriptions() throws Exception {

      assertEquals("Returns a structure representing an object with the given id.", call(null, null, "system.methodHelp", "Store.objectWithID"));
      assertTrue(List.of((Object[]) call(null, null, "system.listMethods")).containsAll(List.of("Mail.search", "Store.objectsWithSpecification", "Timeline.objectCountOfClassWithDay")));
   } // methodHelpAnswersTheDescriptions

}
