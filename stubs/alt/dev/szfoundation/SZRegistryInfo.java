/*
 * Stand-in for the maker's foundation library: what the registry knows of one registered service.
 */
package alt.dev.szfoundation;

import java.net.URI;

public final class SZRegistryInfo {

   SZRegistryInfo(Object service) {

      super();
      _service = service;
   } // SZRegistryInfo

   // The URI that the service gives through its registryURI(), or null when it gives none.
   public URI registryURIForObject(Object object) {

      if (object == null) throw new IllegalArgumentException("SZRegistryInfo.registryURIForObject: null object.");
      try {
         return (URI) SZRuntime.valueForKey(_service, "registryURI");
      } catch (IllegalArgumentException exception) {
         return null;
      }
   } // registryURIForObject

   private final Object _service;

}
