/*
 * Stand-in for the maker's foundation library: an in-process registry of services by their
 * registryID().
 */
package alt.dev.szfoundation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SZRegistry {

   private SZRegistry() {

      super();
   } // SZRegistry

   public static void register(Object service) {

      if (service == null) throw new IllegalArgumentException("SZRegistry.register: null service.");
      _infos.put((String) SZRuntime.valueForKey(service, "registryID"), new SZRegistryInfo(service));
   } // register

   // The info of the service registered under key, or null.
   public static SZRegistryInfo infoWithKey(String key) {

      return _infos.get(key);
   } // infoWithKey

   private static final Map<String, SZRegistryInfo> _infos = new ConcurrentHashMap<>();

}
