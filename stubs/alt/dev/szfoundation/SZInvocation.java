/*
 * Stand-in for the maker's foundation library: the call that an RPC delegate is asked to accept.
 */
package alt.dev.szfoundation;

import java.lang.reflect.Method;

public final class SZInvocation {

   public SZInvocation(Object target, Method method, Object[] arguments) {

      super();
      _target = target;
      _method = method;
      _arguments = arguments;
   } // SZInvocation

   private final Object _target;

   private final Method _method;

   private final Object[] _arguments;

}
