/*
 * Exposes object-store queries over RPC. Three providers are built once when the class loads:
 * envelope search, lookup of stored objects by id or specification, and timeline browsing by class
 * and date. start() registers them on one SZRPC server at the configured port. The credential
 * overload of Provider.accept turns a name and password into an SZIdentity and parks it in a
 * per-thread slot, and each public provider method calls store() first, which takes and clears
 * that identity and yields its object store. Object results pass through SZMapCoder with the Coder
 * delegate, which drops some keys and values and turns ids, persistent objects, classes and faces
 * into strings. The outer class also registers itself in SZRegistry and reports its identifier and
 * http URI there.
 */
package alt.dev.szrpcservice;

import alt.dev.szfoundation.SZConfiguration;
import alt.dev.szfoundation.SZDate;
import alt.dev.szfoundation.SZInvocation;
import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZMapCoder;
import alt.dev.szfoundation.SZRegistry;
import alt.dev.szfoundation.SZRegistryInfo;
import alt.dev.szfoundation.SZString;
import alt.dev.szmail.SZEnvelope;
import alt.dev.szmail.SZFace;
import alt.dev.szmail.SZIdentity;
import alt.dev.szmail.SZMail;
import alt.dev.szmail.SZPart;
import alt.dev.szobject.SZID;
import alt.dev.szobject.SZPersistent;
import alt.dev.szobject.SZSpecification;
import alt.dev.szobject.SZStore;
import alt.dev.szobject.SZTimeline;
import alt.dev.szrpc.SZRPC;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class SZRPCService
{
    /**
     * Read from this class's configuration under the key "port", falling back to 10123. A value of
     * 0 makes start() log that RPC is disabled and open no server; registryURI also reports this
     * port.
     */
    private static final int Port            = SZConfiguration.get(SZRPCService.class).get("port",10123);

    /**
     * Provider classes instantiated by the static block; _services keeps the same order, so slot 0
     * holds Mail, 1 Store and 2 Timeline, and start() registers them in that order.
     */
    private static final Class[] Classes     = { Mail.class, Store.class, Timeline.class };


    /**
     * Filled by the static block with one delegate per entry of Classes, index for index.
     */
    private static       SZRPC.Delegate[] _services = null;
    /**
     * Stays null until start() opens a server, which makes later start() calls do nothing; with
     * Port 0 it stays null, so each start() call logs the disabled message again.
     */
    private static          SZRPC _server                    = null;

    /**
     * Single instance handed to SZRegistry in start(); its public registry methods describe this
     * endpoint.
     */
    private static final SZRPCService _service      = new SZRPCService();


    // One delegate instance per provider class; failures are logged and leave a null slot.
    static
    {
        // Static initializers run in textual order, so the null initializer of _services has
        // already run and this array is kept; moving the block above that field would let the
        // initializer reset it to null.
        _services = new SZRPC.Delegate[Classes.length];

        for (int index=0,count=Classes.length; index<count; index++) {
            try {
                // Class.newInstance needs a no-arg constructor the caller can reach; any exception
                // here, including one thrown by the constructor, is caught below so the remaining
                // providers are still created.
                _services[index] = (SZRPC.Delegate)Classes[index].newInstance();
            }
            catch (Exception exception) {
                SZLog.warning(exception);
            }
        }
    }


    private SZRPCService()
    {
    }


    /**
     * Command-line entry that only starts the server; any exception from start() propagates out of
     * main.
     */
    public static void main(String[] args)
        throws Exception
    {
        start();
    }


    /**
     * Synchronized and guarded by _server, so repeated or concurrent calls open at most one
     * server. If the SZRPC constructor throws, the exception leaves start() with _server still
     * null, and a later call begins again at the registry step.
     */
    public static synchronized void start()
        throws Exception
    {
        SZRPC.Delegate        service;

        if (_server==null) {
            if (Port!=0) {

                SZRegistry.register(_service);

                _server = new SZRPC(Port,null);

                for (int index=0,count=_services.length; index<count; index++) {
                    service = _services[index];
                    // The delegate is passed in both roles; Provider.accept authenticates only
                    // when the self it receives is the provider itself.
                    _server.register(service,service);
                }

            }
            else {
                SZLog.info("RPC disabled.");
            }
        }
    }


    public String registryID()
    {
        // Fixed identifier reported to the registry; Store.uriForObject looks up a different
        // registry key, "http".
        return "xml-rpc";
    }


    public URI registryURI()
    {
        try {
            String address = InetAddress.getLocalHost().getHostAddress();
            return new URI("http", null, address, Port, null, null, null);
        }
        catch (Exception exception) {
            SZLog.warning(exception);
            return null;
        }
    }


    public int registryStatus()
    {
        return 1;
    }


    public int registryAccess()
    {
        return 1;
    }


    /**
     * Base for every provider: the credential overload of accept authenticates the caller and
     * hands the identity to exactly one later call of identity() on the same thread.
     */
    private static abstract class Provider
        implements SZRPC.Delegate
    {
        /**
         * Holds the identity between setIdentity and identity(); only one instance of each
         * provider exists and it serves all calls, so a per-thread slot keeps callers on different
         * threads from seeing each other's identity.
         */
        private final ThreadLocal _local = new ThreadLocal();


        protected Provider()
        {
        }


        /**
         * Take-once read: returns the pending identity and clears the slot, so a second call
         * without a new setIdentity throws IllegalStateException. Clearing is also what lets the
         * next setIdentity on this thread succeed.
         */
        protected SZIdentity identity()
        {
            SZIdentity       local;

            local = (SZIdentity)_local.get();

            if (local!=null) {
                _local.set(null);
              
                return local;
            }
            else {
                throw new IllegalStateException("SZRPCService.Provider.identity: null identity.");
            }
        }


        /**
         * Refuses to overwrite a pending identity: it must be consumed by identity() before
         * another can be set on this thread, otherwise IllegalStateException. Null is rejected
         * with IllegalArgumentException.
         */
        protected void setIdentity(SZIdentity value)
        {
            if (value!=null) {
                if (_local.get()==null) {
                    _local.set(value);
                }
                else {
                    throw new IllegalStateException("SZRPCService.Provider.setIdentity: already set.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Provider.setIdentity: null value.");
            }
        }


        /**
         * Consumes the identity. Every public provider method calls this first, before checking
         * its own arguments, so the slot is cleared even when those checks then throw.
         */
        protected SZStore store()
        {
            return identity().objectStore();
        }


        /**
         * Accepts any request and sets no identity; a method reached this way gets a store only if
         * an identity is already pending on this thread, otherwise store() throws
         * IllegalStateException.
         */
        public boolean accept(InetAddress address, Object self, SZInvocation invocation)
        {
            return true;
        }


        /**
         * Authenticates only when the call targets this provider and both name and password are
         * present; the password is passed to SZIdentity.identityWithNameAndSignature as the
         * signature. On success the identity is parked for store(); every other case returns false
         * and sets nothing.
         */
        public boolean accept(InetAddress address, Object self, SZInvocation invocation, String identifier, String password)
        {
            if ( self==this &&
                       identifier!=null &&
                       password!=null      ) {

                SZIdentity authorized = SZIdentity.identityWithNameAndSignature(identifier,password);

                if (authorized!=null) {
                    // Throws IllegalStateException instead of returning true if an earlier
                    // identity on this thread was never consumed.
                    setIdentity(authorized);
  
                    return true;
                }
            }

            return false;
        }
    }


    /**
     * Encoding policy handed to SZMapCoder when provider results are encoded: it decides which
     * keys of an object are written and what each value is replaced with.
     */
    static final class Coder
        implements SZMapCoder.Delegate
    {
        /**
         * Marks a string as a reference to a persistent object. Coder writes it and
         * Store.objectWithIDInStore strips it, so a reference sent out can come back as an
         * argument.
         */
        static final String ObjectPrefix = "object://";

        /**
         * Coder has no fields, so this one shared instance serves every encode call on any thread.
         */
        private static final Coder _defaultCoder = new Coder();


        private Coder()
        {
        }


        private static Coder defaultCoder()
        {

            return _defaultCoder;
        }


        /**
         * Skips the keys hashCode, self and toString and writes every other key; an object whose
         * keys are name, hashCode and self is written with name only.
         */
        public boolean shouldEncodeKeyInObject(String key, Object object)
        {
            if ("hashCode".equals(key)) {
                return false;
            }

            if ("self".equals(key)) {
                return false;
            }

            if ("toString".equals(key)) {
                return false;
            }

            return true;
        }


        public Object replaceValueForKeyInObject(Object value, String key, Object object)
        {
            // The package filter runs before any type test below, so a value from a package
            // starting with java.io, java.net or javax. is dropped whatever else it is; a
            // java.net.URI value, for example, becomes null.
            if (value!=null) {
                Package  package_;

                package_ = value.getClass().getPackage();

                // getPackage returns null for array types, so arrays skip this filter and reach
                // the type tests below.
                if (package_!=null) {
                    String   name;

                    name = package_.getName();

                    if ( name!=null &&
                               (name.startsWith("java.io")  ||
                                name.startsWith("java.net")  ||
                                name.startsWith("javax.")   )) {

                        return null;
                    }
                }
            }

            // The tests run in this order and the first match decides, which matters for a value
            // of more than one of these types. A Class becomes its name, so String.class becomes
            // java.lang.String.
            if (value instanceof Class) {
                return ((Class)value).getName();
            }
            // Ids go out as their string form, and persistent objects as the prefix followed by
            // their id's text rather than as nested structures.
            if (value instanceof SZID) {
                return value.toString();
            }
            if (value instanceof SZPersistent) {
                return ObjectPrefix+((SZPersistent)value).id().toString();
            }
            // Stores, mails and parts are replaced by null; a face is replaced by its uri().
            if (value instanceof SZStore) {
                return null;
            }
            if (value instanceof SZFace) {
                return ((SZFace)value).uri();
            }
            if (value instanceof SZMail) {
                return null;
            }
            if (value instanceof SZPart) {
                return null;
            }

            // Any other value is left for SZMapCoder to encode.
            return value;
        }
    }


    /**
     * Store provider: reads objects from the caller's store by id or by a decoded specification
     * and returns them as encoded maps.
     */
    final static class Store
        extends SZRPCService.Provider
    {
        /**
         * Extra key added to an encoded object map when the http registry entry yields a URI for
         * that object.
         */
        private static final String PermalinkKey = "permalink";


        protected Store()
        {
        }


        /**
         * Asks the registry entry under "http" for the object's URI and returns its ASCII form,
         * with non-ASCII characters escaped; null when the object, the entry or the URI is
         * missing.
         */
        static String uriForObject(Object object)
        {
            if (object!=null) {
                SZRegistryInfo info = SZRegistry.infoWithKey("http");

                if (info!=null) {
                    URI uri = info.registryURIForObject(object);

                    if (uri!=null) {
                        return uri.toASCIIString();
                    }
                }
            }

            return null;
        }


        /**
         * Shared by objectWithID and objectsWithIDs: resolves the id in the given store, encodes
         * the object through Coder and adds the permalink; an encoding that is not a Map fails the
         * cast with ClassCastException.
         */
        private Map objectWithIDInStore(String id, SZStore store)
        {
            if (id!=null) {
                if (store!=null) {
                    SZPersistent object = store.objectWithID(SZID.idWithString(SZString.removePrefix(id,Coder.ObjectPrefix)));
                    Map     map    = (Map)SZMapCoder.encode(object,Coder.defaultCoder());

                    if (map!=null) {
                        String uri = uriForObject(object); 

                        if (uri!=null) {
                            // put replaces any permalink entry the encoded object already had.
                            map.put(PermalinkKey,uri);
                        }
                    }

                    return map;
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Store.objectWithIDInStore: null store.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Store.objectWithIDInStore: null id.");
            }
        }


        /**
         * The store is taken before the null test so the caller's identity is consumed on every
         * path; objectWithIDInStore repeats the same null test.
         */
        public Map objectWithID(String id)
        {
            SZStore store = store();

            if (id!=null) {
                return objectWithIDInStore(id,store);
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Store.objectWithID: null id.");
            }
        }


        private String objectWithIDDescription()
        {

            return "Returns a structure representing an object with the given id.";
        }


        /**
         * Resolves each id in iteration order against one store and keeps that order, so duplicate
         * ids give duplicate maps. A null element makes objectWithIDInStore throw and a non-String
         * element fails the cast; either way the whole call fails and no partial list is returned.
         */
        public Collection objectsWithIDs(Collection ids)
        {
            SZStore store = store();

            if (ids!=null) {
                Collection result = new ArrayList();


                for (Iterator c=ids.iterator(); c.hasNext(); ) {
                    String   id = (String)c.next();

                    result.add(objectWithIDInStore(id,store));
                }

                return result;
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Store.objectsWithIDs: null ids.");
            }
        }


        private String objectsWithIDsDescription()
        {
            return "Returns an array of structures representing the objects with the given ids.";
        }


        /**
         * Decodes the map into a specification against the caller's store, runs it there and
         * encodes the matches through Coder; a null match list comes back as null, not as an empty
         * collection.
         */
        public Collection objectsWithSpecification(Map map)
        {
            SZStore store = store();

            if (map!=null) {
                // A map that decodes to null is rejected below; one that decodes to some other
                // type fails this cast with ClassCastException.
                SZSpecification specification = (SZSpecification)SZDecoder.decode(map,store);

                if (specification!=null) {
                    Collection result = store.objectsWithSpecification(specification);

                    if (result!=null) {
                        return (Collection)SZMapCoder.encode(result,Coder.defaultCoder());
                    }
                    else {
                        return null;
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Store.objectsWithSpecification: invalid specification.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Store.objectsWithSpecification: null map.");
            }
        }


        private String objectsWithSpecificationDescription()
        {
            return "Returns an array of string ids matching the given specification structure.";
        }
    }


    /**
     * Timeline provider: each method turns a class name into a Class and calls the matching
     * SZTimeline query on the caller's store.
     */
    private static final class Timeline
        extends SZRPCService.Provider
    {
        protected Timeline()
        {
        }


        public Collection yearsForClass(String classname)
        {
            SZStore           store;
            Class             type;

            store = store();

            if (classname!=null) {
                type = null;

                try {
                    // Loads through the context class loader without running the class's static
                    // initializers. A failure is logged at debug level and leaves type null, which
                    // is then reported as an invalid class name.
                    type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                }
                catch (Exception exception) {
                    SZLog.debug(exception);
                }

                if (type!=null) {
                    // The years come back as SZTimeline returns them, without Coder encoding,
                    // unlike the object queries further down.
                    return SZTimeline.yearsForClassInStore(type,store);
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.yearsForClass: invalid class name.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.yearsForClass: null class name.");
            }
        }


        private String yearsForClassDescription()
        {
            return "Returns an array of year dates for a given class.";
        }


        public Collection monthsWithYearForClass(SZDate year, String classname)
            throws Exception
        {
            SZStore store;
            Class   type;

            store = store();

            // The date is checked before the class name, so when both are null the date message is
            // thrown; the object queries below check the class name first.
            if (year!=null) {
                if (classname!=null) {
                    type = null;

                    try {
                        type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                    }
                    catch (Exception exception) {
                        SZLog.debug(exception);
                    }

                    if (type!=null) {
                        // Returned without Coder encoding, like yearsForClass.
                        return SZTimeline.monthsWithYearForClassInStore(year,type,store);
                    }
                    else {
                        throw new IllegalArgumentException("SZRPCService.Timeline.monthsWithYearForClass: invalid class name.");
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.monthsWithYearForClass: null class name.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.monthsWithYearForClass: null date.");
            }
        }


        private String monthsWithYearForClassDescription()
        {
            return "Returns an array of month dates for a given year of a given class.";
        }


        public Collection daysWithMonthForClass(SZDate month, String classname)
        {
            SZStore store;
            Class   type;

            store = store();

            // Same check order and unencoded result as monthsWithYearForClass, here for the days
            // of one month.
            if (month!=null) {
                if (classname!=null) {
                    type = null;

                    try {
                        type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                    }
                    catch (Exception exception) {
                        SZLog.debug(exception);
                    }

                    if (type!=null) {
                        return SZTimeline.daysWithMonthForClassInStore(month,type,store);
                    }
                    else {
                        throw new IllegalArgumentException("SZRPCService.Timeline.daysWithMonthForClass: invalid class name.");
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.daysWithMonthForClass: null class name.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.daysWithMonthForClass: null date.");
            }
        }


        private String daysWithMonthForClassDescription()
        {
            return "Returns an array of day dates for a given month of a given class.";
        }


        public Collection objectsOfClass(String classname)
        {
            SZStore       store;
            Class         type;
            Collection    objects;

            store = store();

            if (classname!=null) {
                type = null;

                try {
                    type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                }
                catch (Exception exception) {
                    SZLog.debug(exception);
                }

                if (type!=null) {
                    // Matches are encoded through Coder before returning; a null result from
                    // SZTimeline is passed on as null.
                    objects = SZTimeline.objectsOfClassInStore(type,store);

                    if (objects!=null) {
                        return (Collection)SZMapCoder.encode(objects,Coder.defaultCoder());
                    }
                    else {
                        return null;
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClass: invalid class name.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClass: null class name.");
            }
        }


        private String objectsOfClassDescription()
        {
            return "Returns an array of string ids for a class.";
        }


        public Collection objectsOfClassWithYear(String classname, SZDate year)
        {
            SZStore       store;
            Class         type;
            Collection    objects;

            store = store();

            // Unlike the months and days queries, the class name is checked before the date.
            if (classname!=null) {
                if (year!=null) {
                    type = null;

                    try {
                        type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                    }
                    catch (Exception exception) {
                        SZLog.debug(exception);
                    }

                    if (type!=null) {
                        // The year is passed after the store here, while the months query takes
                        // the date first.
                        objects = SZTimeline.objectsOfClassInStoreWithYear(type,store,year);

                        if (objects!=null) {
                            return (Collection)SZMapCoder.encode(objects,Coder.defaultCoder());
                        }
                        else {
                            return null;
                        }
                    }
                    else {
                        throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithYear: invalid class name.");
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithYear: null date.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithYear: null class name.");
            }
        }


        private String objectsOfClassWithYearDescription()
        {
            return "Returns an array of string ids for a class with a given year date.";
        }


        public Collection objectsOfClassWithMonth(String classname, SZDate month)
        {
            SZStore       store;
            Class         type;
            Collection    objects;

            store = store();

            // Month version of objectsOfClassWithYear, with the same check order, encoding and
            // null handling.
            if (classname!=null) {
                if (month!=null) {
                    type = null;

                    try {
                        type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                    }
                    catch (Exception exception) {
                        SZLog.debug(exception);
                    }

                    if (type!=null) {
                        objects = SZTimeline.objectsOfClassInStoreWithMonth(type,store,month);

                        if (objects!=null) {
                            return (Collection)SZMapCoder.encode(objects,Coder.defaultCoder());
                        }
                        else {
                            return null;
                        }
                    }
                    else {
                        throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithMonth: invalid class name.");
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithMonth: null date.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithMonth: null class name.");
            }
        }


        private String objectsOfClassWithMonthDescription()
        {
            return "Returns an array of string ids for a class with a given month date.";
        }


        public Collection objectsOfClassWithDay(String classname, SZDate day)
        {
            SZStore       store;
            Class         type;
            Collection    objects;

            store = store();

            // Day version of objectsOfClassWithYear, with the same check order, encoding and null
            // handling.
            if (classname!=null) {
                if (day!=null) {
                    type = null;

                    try {
                        type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                    }
                    catch (Exception exception) {
                        SZLog.debug(exception);
                    }

                    if (type!=null) {
                        objects = SZTimeline.objectsOfClassInStoreWithDay(type,store,day);

                        if (objects!=null) {
                            return (Collection)SZMapCoder.encode(objects,Coder.defaultCoder());
                        }
                        else {
                            return null;
                        }
                    }
                    else {
                        throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithDay: invalid class name.");
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithDay: null date.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.objectsOfClassWithDay: null class name.");
            }
        }


        private String objectsOfClassWithDayDescription()
        {
            return "Returns an array of string ids for a class with a given day date.";
        }


        public Integer objectCountOfClassWithYear(String classname, SZDate year)
        {
            SZStore store;
            Class   type;
            int     count;

            store = store();

            if (classname!=null) {
                if (year!=null) {
                    type = null;

                    try {
                        type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                    }
                    catch (Exception exception) {
                        SZLog.debug(exception);
                    }

                    if (type!=null) {
                        // SZTimeline returns a primitive count, which is boxed because the method
                        // returns Integer; a count of 42 comes back as Integer 42, and no Coder
                        // encoding applies.
                        count = SZTimeline.objectCountOfClassInStoreWithYear(type,store,year);

                        return new Integer(count);
                    }
                    else {
                        throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithYear: invalid class name.");
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithYear: null date.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithYear: null class name.");
            }
        }


        private String objectCountOfClassWithYearDescription()
        {
            return "Returns an int count of instances of a class with a given year date.";
        }


        public Integer objectCountOfClassWithMonth(String classname, SZDate month)
        {
            SZStore store;
            Class   type;
            int     count;

            store = store();

            if (classname!=null) {
                if (month!=null) {
                    type = null;

                    try {
                        type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                    }
                    catch (Exception exception) {
                        SZLog.debug(exception);
                    }

                    if (type!=null) {
                        // Month version of the yearly count, boxed the same way.
                        count = SZTimeline.objectCountOfClassInStoreWithMonth(type,store,month);

                        return new Integer(count);
                    }
                    else {
                        throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithMonth: invalid class name.");
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithMonth: null date.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithMonth: null class name.");
            }
        }


        private String objectCountOfClassWithMonthDescription()
        {
            return "Returns an int count of instances of a class with a given month date.";
        }


        public Integer objectCountOfClassWithDay(String classname, SZDate day)
        {
            SZStore store;
            Class   type;
            int     count;

            store = store();

            if (classname!=null) {
                if (day!=null) {
                    type = null;

                    try {
                        type = Class.forName(classname,false,Thread.currentThread().getContextClassLoader());
                    }
                    catch (Exception exception) {
                        SZLog.debug(exception);
                    }

                    if (type!=null) {
                        // Day version of the yearly count, boxed the same way.
                        count = SZTimeline.objectCountOfClassInStoreWithDay(type,store,day);

                        return new Integer(count);
                    }
                    else {
                        throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithDay: invalid class name.");
                    }
                }
                else {
                    throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithDay: null date.");
                }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Timeline.objectCountOfClassWithDay: null class name.");
            }
        }


        private String objectCountOfClassWithDayDescription()
        {
            return "Returns an int count of instances of a class with a given day date.";
        }
    }


    /**
     * Mail provider: a single text search over the envelopes in the caller's store.
     */
    private static final class Mail
        extends SZRPCService.Provider
    {
        protected Mail()
        {
        }


        public Collection search(String term)
        {
            SZStore       store;
            Collection    objects;

            store = store();

            if (term!=null) {
               // The term is passed as the value with null as the second argument; matches are
               // encoded through Coder, and a null result stays null.
               objects = SZEnvelope.envelopesWithValueInStore(term,null,store);

               if (objects!=null) {
                   return (Collection)SZMapCoder.encode(objects,Coder.defaultCoder());
               }
               else {
                   return null;
               }
            }
            else {
                throw new IllegalArgumentException("SZRPCService.Mail.search: null value.");
            }
        }


        private String searchDescription()
        {
            return "Returns an array of string ids of objects matching the given value.";
        }
    }
}
