/*
 * Stand-in for the maker's mail library: a part of a mail message, as a type only.
 */
package alt.dev.szmail;

public interface SZPart {

}
