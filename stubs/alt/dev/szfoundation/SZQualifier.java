/*
 * Stand-in for the maker's foundation library: qualifiers that tell whether an object satisfies
 * them. An object's value for a key is SZRuntime.valueForKey.
 */
package alt.dev.szfoundation;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public abstract class SZQualifier {

   protected SZQualifier() {

      super();
   } // SZQualifier

   public abstract boolean evaluateWithObject(Object object);

   public static final class And extends SZQualifier {

      public And(Collection<? extends SZQualifier> qualifiers) {

         super();
         if (qualifiers == null) throw new IllegalArgumentException("SZQualifier.And: null qualifiers.");
         _qualifiers = qualifiers;
      } // And

      @Override
      public boolean evaluateWithObject(Object object) {

         for (SZQualifier qualifier : _qualifiers) if (!qualifier.evaluateWithObject(object)) return false;
         return true;
      } // evaluateWithObject

      private final Collection<? extends SZQualifier> _qualifiers;

   } // And

   public static final class Or extends SZQualifier {

      public Or(Collection<? extends SZQualifier> qualifiers) {

         super();
         if (qualifiers == null) throw new IllegalArgumentException("SZQualifier.Or: null qualifiers.");
         _qualifiers = qualifiers;
      } // Or

      @Override
      public boolean evaluateWithObject(Object object) {

         for (SZQualifier qualifier : _qualifiers) if (qualifier.evaluateWithObject(object)) return true;
         return false;
      } // evaluateWithObject

      private final Collection<? extends SZQualifier> _qualifiers;

   } // Or

   public static final class Not extends SZQualifier {

      public Not(SZQualifier qualifier) {

         super();
         if (qualifier == null) throw new IllegalArgumentException("SZQualifier.Not: null qualifier.");
         _qualifier = qualifier;
      } // Not

      @Override
      public boolean evaluateWithObject(Object object) {

         return !_qualifier.evaluateWithObject(object);
      } // evaluateWithObject

      private final SZQualifier _qualifier;

   } // Not

   // Compares the object's values for two keys.
   public static final class KeyComparison extends SZQualifier {

      public KeyComparison(String leftKey, String operator, String rightKey) {

         super();
         _leftKey = leftKey;
         _operator = operator(operator);
         _rightKey = rightKey;
      } // KeyComparison

      @Override
      public boolean evaluateWithObject(Object object) {

         return compare(SZRuntime.valueForKey(object, _leftKey), _operator, SZRuntime.valueForKey(object, _rightKey));
      } // evaluateWithObject

      private final String _leftKey;

      private final String _operator;

      private final String _rightKey;

   } // KeyComparison

   // Compares the object's value for a key with a given value.
   public static final class KeyValue extends SZQualifier {

      public KeyValue(String key, String operator, Object value) {

         super();
         _key = key;
         _operator = operator(operator);
         _value = value;
      } // KeyValue

      @Override
      public boolean evaluateWithObject(Object object) {

         return compare(SZRuntime.valueForKey(object, _key), _operator, _value);
      } // evaluateWithObject

      private final String _key;

      private final String _operator;

      private final Object _value;

   } // KeyValue

   private static String operator(String operator) {

      if (!Operators.contains(operator)) throw new IllegalArgumentException("SZQualifier.operator: unknown operator " + operator + ".");
      return operator;
   } // operator

   private static boolean compare(Object left, String operator, Object right) {

      if (operator.equals("like")) return left instanceof String && right instanceof String && like((String) left, (String) right);
      Integer order = order(left, right);
      if (operator.equals("=")) return order != null ? order == 0 : Objects.equals(left, right);
      if (operator.equals("!=")) return order != null ? order != 0 : !Objects.equals(left, right);
      if (order == null) return false;
      if (operator.equals("<")) return order < 0;
      if (operator.equals("<=")) return order <= 0;
      if (operator.equals(">")) return order > 0;
      return order >= 0;
   } // compare

   // Numbers by value, other Comparable values by compareTo; null when the two don't compare.
   @SuppressWarnings ("unchecked")
   private static Integer order(Object left, Object right) {

      if (left instanceof Number && right instanceof Number) return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
      if (left instanceof Comparable && right != null) {
         try {
            return ((Comparable<Object>) left).compareTo(right);
         } catch (ClassCastException exception) {
            return null;
         }
      }
      return null;
   } // order

   // Ignores case; '*' stands for any run of characters.
   private static boolean like(String string, String pattern) {

      StringBuilder regex = new StringBuilder();
      for (String part : pattern.split("\\*", -1)) regex.append(regex.length() > 0 ? ".*" : "").append(Pattern.quote(part));
      return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher(string).matches();
   } // like

   private static final List<String> Operators = List.of("=", "!=", "<", "<=", ">", ">=", "like");

}
