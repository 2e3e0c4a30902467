package dl.classifier;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/*******************************************************************************
 * Class: ORV
 *
 * This class is the basic ORV (object, relation, value) building block for
 * the kb.  The inner comparator orders ORVs by the ids of the object, then
 * the relation, then the value.
 *******************************************************************************/
public class ORV {

  // The two required class variables
  public static Class _C_ORV;
  /**
   * Runs at class load; _C_ORV is null until then.
   */
  public static boolean _bORVInitialized = Init();
  
  public UOO _UOO_Object;
  public UOO _UOO_Relation;
  public UOO _UOO_Value;

  // Some flags to indicate partially unknown values
  public boolean _bRelUnknown;
  /**
   * These flags track whether relation and value are null only through the constructors and set
   * methods. Assigning the fields directly leaves them unchanged.
   */
  public boolean _bValueUnknown;
  
  //***************************** Constructors **********************************
  public ORV() { 
    // Every ORV must be built with at least an object argument; the no-argument constructor ends
    // the JVM with status 1.
    System.err.println("Cannot have an empty ORV... exiting"); 
    System.exit(1);
  }
  public ORV(UOO object) { 
    _bRelUnknown = true; _bValueUnknown = true;
    _UOO_Object = object; _UOO_Relation = null; _UOO_Value = null; 
  }
  public ORV(UOO object, UOO relation) { 
    _bRelUnknown = (relation == null);
    _bValueUnknown = true;
    _UOO_Object = object; _UOO_Relation = relation; _UOO_Value = null; 
  }
  public ORV(UOO object, UOO relation, UOO value) { 
    _bRelUnknown = (relation == null);
    _bValueUnknown = (value == null);
    _UOO_Object = object; _UOO_Relation = relation; _UOO_Value = value; 
  }

  //***************************************************************************//
  //******************************* setting methods ***************************//
  //***************************************************************************//
  public void set(UOO object) { 
    _bRelUnknown = true;
    _bValueUnknown = true;
    _UOO_Object = object; _UOO_Relation = null; _UOO_Value = null; 
  }
  public void set(UOO object, UOO relation) { 
    _bRelUnknown = (relation == null);
    _bValueUnknown = true;
    _UOO_Object = object; _UOO_Relation = relation; _UOO_Value = null; 
  }
  public void set(UOO object, UOO relation, UOO value) { 
    _bRelUnknown = (relation == null);
    _bValueUnknown = (value == null);
    _UOO_Object = object; _UOO_Relation = relation; _UOO_Value = value; 
  }
  
  // Displays the orv as "<uoo1,uoo2,uoo3>"
  public String toString() {
    return(new StringBuffer("<").append(_UOO_Object)
                                    .append(",").append(_UOO_Relation)
                                    .append(",").append(_UOO_Value)
                                    .append(">").toString());
  }

  //***************************************************************************//
  //******************************** Helper Methods ***************************//
  //***************************************************************************//
   
  /*****************************************************************************
   * Method: init
   *
   * This method initializes the class
   *****************************************************************************/
  public static boolean Init() {
    try{ _C_ORV = Class.forName("dl.classifier.ORV"); }
    catch(ClassNotFoundException e) { System.exit(1); }
    return(true);
  }

  /*****************************************************************************
   * Method: isPartiallyUnknown
   * 
   * If either relation or value of this ORV are unknown return true
   *****************************************************************************/
  public boolean isPartiallyUnknown() { return(_bRelUnknown || _bValueUnknown); }

  /*****************************************************************************
   * Helper Method: CastToORV
   * 
   * A convenience method for safe casting from a given reference to an ORV
   *
   *****************************************************************************/
  public static ORV CastToORV(Object obj) {
    // obj must not be null, since getClass on null throws NullPointerException.
    if(_C_ORV.isAssignableFrom(obj.getClass()))
           { return((ORV) obj); }
    else   { return(null); }
  }

  /*****************************************************************************
   * Helper Method: IsORV
   *
   * A convenience method for using 'instanceof' the preferred approach is
   * to use the "CastTo" method and check for a non-null return value.
   *****************************************************************************/
  public static boolean IsORV(Object obj) {
    return(_C_ORV.isAssignableFrom(obj.getClass()));
  }
  
  /*****************************************************************************
   * Method: GetObjects
   *
   * This method returns a set of the _UOO_Object values of the iterated
   * over elements
   *****************************************************************************/
  public static Set GetObjects(Set sORVs) {
    // TreeSet with natural ordering: elements must be mutually comparable, duplicates collapse to
    // one entry, and a null object throws NullPointerException.
    TreeSet tsUOOs = new TreeSet();
    Iterator itORVs = sORVs.iterator();

    while(itORVs.hasNext())
      { tsUOOs.add(((ORV) itORVs.next())._UOO_Object); }
    return(tsUOOs);
  }
  
  /*****************************************************************************
   * Method: GetRelations
   * 
   * This method returns a set of the relations of the iterated over
   * elements
   *****************************************************************************/
  public static Set GetRelations(Set sORVs) {
    // Same rules apply, so ORVs with an unknown relation cannot be collected.
    TreeSet tsRels = new TreeSet();
    Iterator itORVs = sORVs.iterator();
    
    while(itORVs.hasNext()) 
      { tsRels.add(((ORV) itORVs.next())._UOO_Relation); }
    return(tsRels);
  }

  /*****************************************************************************
   * Method: GetValues
   *
   * This method returns a set of the _UOO_Value values
   *****************************************************************************/
  public static Set GetValues(Set sORVs) {
    // Example: the values of <a,r,x> and <b,r,x> give the one-element set {x}. An ORV with an
    // unknown value throws.
    TreeSet tsUOOs = new TreeSet();
    Iterator itORVs = sORVs.iterator();

    while(itORVs.hasNext())
      { tsUOOs.add(((ORV) itORVs.next())._UOO_Value); }
    return(tsUOOs);
  }
   
  /*****************************************************************************
   * INNER CLASS: ORVComparator
   *
   * This is an implementation of the comparator class for orvs
   *****************************************************************************/
  public static class ORVComparator implements Comparator {
    public boolean equals(Object obj) { return(this == obj); }
    public int compare(Object obj1, Object obj2) {
      ORV orv1 = (ORV) obj1;
      ORV orv2 = (ORV) obj2;
      int id1 = -1;
      int id2 = -1;

      // All three parts are dereferenced, so partially unknown ORVs cannot be compared.
      id1 = orv1._UOO_Object.getID();
      id2 = orv2._UOO_Object.getID();
      if(id1 < id2)      { return(-1); }
      else { if(id1 > id2) { return(1);  }}
      
      id1 = orv1._UOO_Relation.getID();
      id2 = orv2._UOO_Relation.getID();
      if(id1 < id2)      { return(-1); }
      else { if(id1 > id2) { return(1);  }}

      id1 = orv1._UOO_Value.getID();
      id2 = orv2._UOO_Value.getID();
      if(id1 < id2)      { return(-1); }
      else { if(id1 > id2) { return(1); }}
       
      // ORVs with the same object, relation and value ids are one element to a sorted set.
      return(0);
    }
  }
}
