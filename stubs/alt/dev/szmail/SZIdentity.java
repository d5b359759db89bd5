/*
 * Stand-in for the maker's mail library and its sign-in: an identity's signature is the setting
 * under its name (-Dalt.dev.szmail.SZIdentity.<name>=<signature>), and its store holds one
 * SZEnvelope for each *.eml file in the folder <path>/<name>, path being the setting "path".
 */
package alt.dev.szmail;

import alt.dev.szfoundation.SZConfiguration;
import alt.dev.szfoundation.SZLog;
import alt.dev.szobject.SZStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public final class SZIdentity {

   private SZIdentity(String name) {

      super();
      _name = name;
   } // SZIdentity

   // The identity when its setting holds that signature, else null.
   public static SZIdentity identityWithNameAndSignature(String name, String signature) {

      if (name == null) throw new IllegalArgumentException("SZIdentity.identityWithNameAndSignature: null name.");
      String expected = Configuration.get(name, (String) null);
      return expected != null && expected.equals(signature) ? _identities.computeIfAbsent(name, SZIdentity::new) : null;
   } // identityWithNameAndSignature

   // Filled on first use, in file name order; a file that can't be read is logged and left out.
   public synchronized SZStore objectStore() {

      if (_store == null) {
         _store = new SZStore();
         try (Stream<Path> files = Files.list(Paths.get(Configuration.get("path", "mail"), _name))) {
            for (Path file : (Iterable<Path>) files.filter(each -> each.toString().endsWith(".eml")).sorted()::iterator) {
               try {
                  _store.addObject(new SZEnvelope(file));
               } catch (Exception exception) {
                  SZLog.warning(exception);
               }
            }
         } catch (IOException exception) {
            SZLog.warning(exception);
         }
      }
      return _store;
   } // objectStore

   private static final SZConfiguration Configuration = SZConfiguration.get(SZIdentity.class);

   private static final Map<String, SZIdentity> _identities = new ConcurrentHashMap<>();

   private final String _name;

   private SZStore _store;

}
