/*
 * Stand-in for the maker's mail library: a person in a message's addresses, a name and an address.
 */
package alt.dev.szmail;

import java.util.Locale;

public final class SZFace {

   SZFace(String name, String address) {

      super();
      _name = name;
      _address = address;
   } // SZFace

   public String uri() {

      return "mailto:" + _address;
   } // uri

   // Whether the name or the address holds term, which is in lower case.
   boolean contains(String term) {

      return (_name != null && _name.toLowerCase(Locale.ROOT).contains(term)) || (_address != null && _address.toLowerCase(Locale.ROOT).contains(term));
   } // contains

   private final String _name;

   private final String _address;

}
