/*
 * Stand-in for the maker's mail library: the envelope of a message read from an .eml file with
 * Jakarta Mail; its id is the file's name without ".eml".
 */
package alt.dev.szmail;

import alt.dev.szfoundation.SZDate;
import alt.dev.szfoundation.SZRuntime;
import alt.dev.szobject.SZID;
import alt.dev.szobject.SZPersistent;
import alt.dev.szobject.SZStore;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public final class SZEnvelope implements SZPersistent {

   SZEnvelope(Path file) throws IOException, MessagingException {

      super();
      try (InputStream input = Files.newInputStream(file)) {
         MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), input);
         String name = file.getFileName().toString();
         Date sent = message.getSentDate();
         List<SZFace> from = faces(message.getFrom());
         _id = SZID.idWithString(name.substring(0, name.length() - ".eml".length()));
         _date = sent != null ? new SZDate(sent.getTime()) : null;
         _subject = message.getSubject();
         _from = from.isEmpty() ? null : from.get(0);
         _to = faces(message.getRecipients(Message.RecipientType.TO));
      }
   } // SZEnvelope

   /**
    * The store's envelopes whose value for key holds value, ignoring case; a null key means any of
    * subject, from and to, and a face matches by its name or its address.
    */
   public static Collection envelopesWithValueInStore(String value, String key, SZStore store) {

      if (value == null) throw new IllegalArgumentException("SZEnvelope.envelopesWithValueInStore: null value.");
      if (store == null) throw new IllegalArgumentException("SZEnvelope.envelopesWithValueInStore: null store.");
      String term = value.toLowerCase(Locale.ROOT);
      List<SZEnvelope> envelopes = new ArrayList<>();
      for (Object object : store.objects()) {
         if (object instanceof SZEnvelope) {
            for (String each : key != null ? List.of(key) : Keys) {
               if (contains(SZRuntime.valueForKey(object, each), term)) {
                  envelopes.add((SZEnvelope) object);
                  break;
               }
            }
         }
      }
      return envelopes;
   } // envelopesWithValueInStore

   private static boolean contains(Object value, String term) {

      if (value instanceof String) return ((String) value).toLowerCase(Locale.ROOT).contains(term);
      if (value instanceof SZFace) return ((SZFace) value).contains(term);
      if (value instanceof Collection) for (Object element : (Collection<?>) value) if (contains(element, term)) return true;
      return false;
   } // contains

   private static List<SZFace> faces(Address[] addresses) {

      List<SZFace> faces = new ArrayList<>();
      if (addresses != null) {
         for (Address address : addresses) {
            InternetAddress internetAddress = (InternetAddress) address;
            faces.add(new SZFace(internetAddress.getPersonal(), internetAddress.getAddress()));
         }
      }
      return faces;
   } // faces

   @Override
   public SZID id() {

      return _id;
   } // id

   public SZDate date() {

      return _date;
   } // date

   public String subject() {

      return _subject;
   } // subject

   public SZFace from() {

      return _from;
   } // from

   public Collection<SZFace> to() {

      return _to;
   } // to

   private static final List<String> Keys = List.of("subject", "from", "to");

   private final SZID _id;

   private final SZDate _date;

   private final String _subject;

   private final SZFace _from;

   private final List<SZFace> _to;

}
