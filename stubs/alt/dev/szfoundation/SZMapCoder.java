/*
 * Stand-in for the maker's foundation library: turns objects into the plain values, lists and maps
 * that XML-RPC carries, asking a delegate which keys to encode and what to put in place of values.
 */
package alt.dev.szfoundation;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SZMapCoder {

   private SZMapCoder() {

      super();
   } // SZMapCoder

   public interface Delegate {

      boolean shouldEncodeKeyInObject(String key, Object object);

      Object replaceValueForKeyInObject(Object value, String key, Object object);

   } // Delegate

   /**
    * Plain values stay as they are; a Collection becomes a List and a Map a Map, each value first
    * replaced by the delegate; any other object becomes a Map of the values of its public methods
    * with no parameters, by method name, nulls left out.
    */
   public static Object encode(Object object, Delegate delegate) {

      if (object == null || object instanceof String || object instanceof Number || object instanceof Boolean || object instanceof Date) return object;
      if (object instanceof Collection) {
         List<Object> list = new ArrayList<>();
         for (Object element : (Collection<?>) object) list.add(encode(delegate.replaceValueForKeyInObject(element, null, object), delegate));
         return list;
      }
      Map<String, Object> map = new HashMap<>();
      if (object instanceof Map) {
         for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
            String key = String.valueOf(entry.getKey());
            putValue(map, key, delegate.replaceValueForKeyInObject(entry.getValue(), key, object), delegate);
         }
         return map;
      }
      for (Method method : object.getClass().getMethods()) {
         String key = method.getName();
         boolean getter = method.getParameterCount() == 0 && method.getReturnType() != void.class && !Modifier.isStatic(method.getModifiers());
         if (getter && delegate.shouldEncodeKeyInObject(key, object)) {
            putValue(map, key, delegate.replaceValueForKeyInObject(SZRuntime.valueForKey(object, key), key, object), delegate);
         }
      }
      return map;
   } // encode

   private static void putValue(Map<String, Object> map, String key, Object value, Delegate delegate) {

      Object encoded = encode(value, delegate);
      if (encoded != null) map.put(key, encoded);
   } // putValue

}
