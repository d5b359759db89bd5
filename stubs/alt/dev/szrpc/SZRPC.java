/*
 * Stand-in for the maker's RPC library: serves registered objects over XML-RPC with Apache
 * XML-RPC's WebServer. Each public method that an object's own class declares is served as
 * "<class name after its last '$'>.<method>"; its delegate accepts or refuses each call, with the
 * request's HTTP basic credentials when it carries them.
 */
package alt.dev.szrpc;

import alt.dev.szfoundation.SZDate;
import alt.dev.szfoundation.SZInvocation;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfig;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.apache.xmlrpc.util.ThreadPool;
import org.apache.xmlrpc.webserver.WebServer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class SZRPC {

   public interface Delegate {

      boolean accept(InetAddress address, Object self, SZInvocation invocation);

      boolean accept(InetAddress address, Object self, SZInvocation invocation, String identifier, String password);

   } // Delegate

   // Listens on port, on every address when address is null.
   public SZRPC(int port, InetAddress address) throws IOException {

      super();
      WebServer server = new WebServer(port, address) {

         // Each connection's task keeps its caller's address for the calls it runs.
         @Override
         protected ThreadPool.Task newTask(WebServer webServer, XmlRpcStreamServer streamServer, Socket socket) throws IOException {

            ThreadPool.Task task = super.newTask(webServer, streamServer, socket);
            return () -> {
               _caller.set(socket.getInetAddress());
               task.run();
            };
         } // newTask

      };
      XmlRpcServerConfigImpl config = new XmlRpcServerConfigImpl();
      config.setEnabledForExtensions(true);
      server.getXmlRpcServer().setConfig(config);
      server.getXmlRpcServer().setHandlerMapping(this::handlerForName);
      _handlers.put("system.listMethods", request -> new ArrayList<>(new TreeSet<>(_help.keySet())));
      _handlers.put("system.methodHelp", request -> _help.getOrDefault(request.getParameter(0), ""));
      server.start();
   } // SZRPC

   // Serves each public method of object's own class; its help is what <method>Description() returns.
   public void register(Object object, Delegate delegate) {

      if (object == null) throw new IllegalArgumentException("SZRPC.register: null object.");
      if (delegate == null) throw new IllegalArgumentException("SZRPC.register: null delegate.");
      String className = object.getClass().getName();
      String prefix = className.substring(className.lastIndexOf('$') + 1) + ".";
      for (Method method : object.getClass().getDeclaredMethods()) {
         if (Modifier.isPublic(method.getModifiers())) {
            method.setAccessible(true);
            _handlers.put(prefix + method.getName(), request -> invoke(object, method, delegate, request));
            _help.put(prefix + method.getName(), description(object, method));
         }
      }
   } // register

   private XmlRpcHandler handlerForName(String name) throws XmlRpcException {

      XmlRpcHandler handler = _handlers.get(name);
      if (handler == null) throw new XmlRpcNoSuchHandlerException("SZRPC.handlerForName: no method " + name + ".");
      return handler;
   } // handlerForName

   private static String description(Object object, Method method) {

      try {
         Method description = object.getClass().getDeclaredMethod(method.getName() + "Description");
         description.setAccessible(true);
         return (String) description.invoke(object);
      } catch (ReflectiveOperationException exception) {
         return "";
      }
   } // description

   // The arguments are converted and checked before the delegate is asked, so a refused or
   // malformed call never runs the method.
   private Object invoke(Object object, Method method, Delegate delegate, XmlRpcRequest request) throws XmlRpcException {

      Class<?>[] types = method.getParameterTypes();
      if (request.getParameterCount() != types.length) throw new IllegalArgumentException("SZRPC.invoke: wrong argument count for " + request.getMethodName() + ".");
      Object[] arguments = new Object[types.length];
      for (int index = 0; index < types.length; index++) {
         arguments[index] = argument(request.getParameter(index), types[index]);
         if (arguments[index] != null && !types[index].isInstance(arguments[index])) throw new IllegalArgumentException("SZRPC.invoke: wrong argument type for " + request.getMethodName() + ".");
      }
      SZInvocation invocation = new SZInvocation(object, method, arguments);
      XmlRpcHttpRequestConfig config = (XmlRpcHttpRequestConfig) request.getConfig();
      boolean accepted = config.getBasicUserName() == null ? delegate.accept(_caller.get(), object, invocation) : delegate.accept(_caller.get(), object, invocation, config.getBasicUserName(), config.getBasicPassword());
      if (!accepted) throw new XmlRpcException("SZRPC.invoke: call refused.");
      try {
         return method.invoke(object, arguments);
      } catch (InvocationTargetException exception) {
         Throwable cause = exception.getCause();
         throw new XmlRpcException(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
      } catch (IllegalAccessException exception) {
         throw new XmlRpcException(exception.getMessage(), exception);
      }
   } // invoke

   // An array arrives as a List, in structs and nested arrays too; a date for an SZDate parameter
   // as an SZDate.
   private static Object argument(Object value, Class<?> type) {

      if (value instanceof Object[]) {
         List<Object> list = new ArrayList<>();
         for (Object element : (Object[]) value) list.add(argument(element, Object.class));
         return list;
      }
      if (value instanceof Map) {
         Map<Object, Object> map = new HashMap<>();
         for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) map.put(entry.getKey(), argument(entry.getValue(), Object.class));
         return map;
      }
      return value instanceof Date && type == SZDate.class ? new SZDate(((Date) value).getTime()) : value;
   } // argument

   private static final ThreadLocal<InetAddress> _caller = new ThreadLocal<>();

   private final Map<String, XmlRpcHandler> _handlers = new ConcurrentHashMap<>();

   private final Map<String, String> _help = new ConcurrentHashMap<>();

}
