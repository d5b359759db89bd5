/*
 * Stand-in for the maker's object store library: an object's id, a string.
 */
package alt.dev.szobject;

public final class SZID {

   private SZID(String string) {

      super();
      _string = string;
   } // SZID

   public static SZID idWithString(String string) {

      if (string == null) throw new IllegalArgumentException("SZID.idWithString: null string.");
      return new SZID(string);
   } // idWithString

   @Override
   public boolean equals(Object object) {

      return object instanceof SZID && _string.equals(((SZID) object)._string);
   } // equals

   @Override
   public int hashCode() {

      return _string.hashCode();
   } // hashCode

   @Override
   public String toString() {

      return _string;
   } // toString

   private final String _string;

}
