/*
 * Stand-in for the maker's mail library: a mail message, as a type only.
 */
package alt.dev.szmail;

public interface SZMail {

}
