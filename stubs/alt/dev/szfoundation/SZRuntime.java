/*
 * Stand-in for the maker's foundation library: class names and key values through reflection.
 */
package alt.dev.szfoundation;

import java.lang.reflect.InvocationTargetException;

public final class SZRuntime {

   private SZRuntime() {

      super();
   } // SZRuntime

   public static Class classForObject(Object object) {

      return object.getClass();
   } // classForObject

   // The class name without its package; for a Class argument, that class's own name.
   public static String unqualifiedClassNameForObject(Object object) {

      String name = (object instanceof Class ? (Class) object : object.getClass()).getName();
      return name.substring(name.lastIndexOf('.') + 1);
   } // unqualifiedClassNameForObject

   // An object's value for a key: the result of its public method of that name with no parameters.
   public static Object valueForKey(Object object, String key) {

      try {
         return object.getClass().getMethod(key).invoke(object);
      } catch (NoSuchMethodException | IllegalAccessException exception) {
         throw new IllegalArgumentException("SZRuntime.valueForKey: no value for " + key + ".", exception);
      } catch (InvocationTargetException exception) {
         if (exception.getCause() instanceof RuntimeException) throw (RuntimeException) exception.getCause();
         throw new IllegalArgumentException("SZRuntime.valueForKey: " + exception.getCause() + ".", exception.getCause());
      }
   } // valueForKey

}
