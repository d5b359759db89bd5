/*
 * Stand-in for the maker's object store library: what a store holds, found by its id.
 */
package alt.dev.szobject;

public interface SZPersistent {

   SZID id();

}
