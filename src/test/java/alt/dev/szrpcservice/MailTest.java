package alt.dev.szrpcservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import java.util.List;

class MailTest extends RPCTestCase {

   @Test
   void searchFindsTheCallersOwnMessagesBySubjectOrAddress() throws Exception {

      // a1 by its subject, a3 by its recipient's name; writer's w1 holds "Report" too.
      assertEquals(List.of("object://a1", "object://a3"), list("Mail.search", "rEpOrT"));
      assertEquals(List.of("object://a2"), list("Mail.search", "bob@"));
      assertEquals(List.of(), list("Mail.search", "no such words"));
      assertEquals(List.of("object://w1"), List.of((Object[]) call("writer", "hidden", "Mail.search", "report")));
   } // searchFindsTheCallersOwnMessagesBySubjectOrAddress

}
