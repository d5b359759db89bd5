/*
 * Gives the service tests a shared base: startService runs once before each test class, and call
 * builds a new XML-RPC client for every request, so each call carries its own credentials. The
 * helpers list and fault sign in as reader. list turns the Object[] reply into a List, and fault
 * returns the message of the XmlRpcException that the call must throw.
 */
package alt.dev.szrpcservice;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.jupiter.api.BeforeAll;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the service as the program does, on the port, identities and mail folder that pom.xml
 * sets, and calls it over loopback as a signed-in XML-RPC client.
 */
abstract class RPCTestCase {

   /**
    * The envelopes' full class name, as tests pass it for class arguments and compare it with an
    * encoded getClass value.
    */
   static final String Envelope = "alt.dev.szmail.SZEnvelope";

   @BeforeAll
   static void startService() throws Exception {

      SZRPCService.start();
   } // startService

   static Object call(String user, String password, String method, Object... arguments) throws Exception {

      XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
      config.setServerURL(new URL("http://127.0.0.1:" + System.getProperty("alt.dev.szrpcservice.SZRPCService.port") + "/"));
      // Extensions let the client carry values beyond plain XML-RPC, such as null.
      config.setEnabledForExtensions(true);
      config.setBasicUserName(user);
      config.setBasicPassword(password);
      XmlRpcClient client = new XmlRpcClient();
      client.setConfig(config);
      return client.execute(method, arguments);
   } // call

   static Object call(String method, Object... arguments) throws Exception {

      return call("reader", "secret", method, arguments);
   } // call

   static List<Object> list(String method, Object... arguments) throws Exception {

      return Arrays.asList((Object[]) call(method, arguments));
   } // list

   static String fault(String method, Object... arguments) {

      return assertThrows(XmlRpcException.class, () -> call(method, arguments)).getMessage();
   } // fault

}
