/*
 * Stand-in for the maker's object store library: an in-memory store of persistent objects, kept
 * in the order they were added.
 */
package alt.dev.szobject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SZStore {

   public SZStore() {

      super();
   } // SZStore

   public void addObject(SZPersistent object) {

      if (object == null) throw new IllegalArgumentException("SZStore.addObject: null object.");
      _objects.put(object.id(), object);
   } // addObject

   public Collection<SZPersistent> objects() {

      return new ArrayList<>(_objects.values());
   } // objects

   // The object with that id, or null.
   public SZPersistent objectWithID(SZID id) {

      return _objects.get(id);
   } // objectWithID

   public Collection objectsWithSpecification(SZSpecification specification) {

      if (specification == null) throw new IllegalArgumentException("SZStore.objectsWithSpecification: null specification.");
      List<SZPersistent> result = new ArrayList<>();
      for (SZPersistent object : _objects.values()) if (specification.isSatisfiedBy(object)) result.add(object);
      return result;
   } // objectsWithSpecification

   private final Map<SZID, SZPersistent> _objects = new LinkedHashMap<>();

}
