/*
 * Stand-in for the maker's object store library: the objects of an entity class that satisfy a
 * qualifier.
 */
package alt.dev.szobject;

import alt.dev.szfoundation.SZQualifier;

public final class SZSpecification {

   public SZSpecification(Class entity, SZQualifier qualifier) {

      super();
      if (entity == null) throw new IllegalArgumentException("SZSpecification.SZSpecification: null entity.");
      if (qualifier == null) throw new IllegalArgumentException("SZSpecification.SZSpecification: null qualifier.");
      _entity = entity;
      _qualifier = qualifier;
   } // SZSpecification

   boolean isSatisfiedBy(Object object) {

      return _entity.isInstance(object) && _qualifier.evaluateWithObject(object);
   } // isSatisfiedBy

   private final Class _entity;

   private final SZQualifier _qualifier;

}
