package dl.classifier;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/** 
 * This class represents one classifier knowledge base.  It constitues of an
 * object-relation-value set (UOOTripleSet), a classifier and a user
 * interface object (KbInterface).
 */
public class Kb
{
  protected static final int _A_TABLE = 0;
  protected static final int _I_TABLE = 1;
  protected static final int _S_TABLE = 2;
  protected static final int _R_TABLE = 3;
  protected static final int _D_TABLE = 4;
  protected static final int _N_TABLE = 5;
  protected static final int _NUM_TABLES = 6;

  /**
   * Each link flag is 1 shifted by its table index, so flags combine into masks. For example,
   * _S_LINK is 4 (table 2), and _A_LINK | _S_LINK is 5, selecting tables 0 and 2.
   */
  public static final int _A_LINK = 1 << _A_TABLE;
  public static final int _I_LINK = 1 << _I_TABLE;
  public static final int _S_LINK = 1 << _S_TABLE;
  public static final int _R_LINK = 1 << _R_TABLE;
  public static final int _D_LINK = 1 << _D_TABLE;
  public static final int _N_LINK = 1 << _N_TABLE;

  // Maskable KB information flags
  public static final int _NKB_MARKER_SET = 1;  // The KB markers set
  public static final int _EMPTY = 0;
  public static final int _VISITED = 1;

  // ----------
  // Attributes
  // ----------
  public String _sName;
  /**
   * Index these arrays with a table number (_A_TABLE to _N_TABLE), not with a link flag.
   */
  public UOOTripleSet _uootSet[];  // Triples set
  /**
   * The add and remove methods keep each triple in at most one of _addSet and _delSet per table.
   */
  public UOOTripleSet _addSet[];   // Changes to the set after the last call to
  public UOOTripleSet _delSet[];   // getLinkChanges().

  protected Classifier _classifier;
  protected KbInterface _interface;

  // ------------
  // Constructors
  // ------------
  public Kb()
  {
    this("Unnamed KB");
  }

  public Kb(String sName)
  {
    this(sName, new Classifier(), new KbInterface());
  }

  /** Create an empty object base containing only _BOTTOM ISA _TOP link,
   *  using the given classifier and KB interface objects.
   */
  public Kb(String sName, Classifier classifierObj,
            KbInterface kbInterfaceObj)
  {
    int i;

    // Initialize the KB name
    _sName = sName;

    // Initialize the object-relation-value tables
    _uootSet = new UOOTripleSet[_NUM_TABLES];
    _addSet = new UOOTripleSet[_NUM_TABLES];
    _delSet = new UOOTripleSet[_NUM_TABLES];
    for (i = 0; i < _NUM_TABLES; ++i)
    {
      _uootSet[i] = new ORVSet();
      _addSet[i] = new ORVSet();
      _delSet[i] = new ORVSet();
    }

    // Preload the resource subclasses
    try
    {
      // Class.forName() loads and initializes each class. If any cannot be found, the whole JVM
      // exits instead of leaving a partly built KB.
      Class.forName("dl.classifier.Resource");
      Class.forName("dl.classifier.Constituent");
      Class.forName("dl.classifier.Concept");
      Class.forName("dl.classifier.RelType");
      Class.forName("dl.classifier.Relation");
      Class.forName("dl.classifier.Modifier");
    }
    catch (ClassNotFoundException e)
    {
      System.err.println("All required resource subclasses could not be "
                         + "loaded, exiting...");
      System.exit(1);
    }

    // Initialize the classifier object and give it a reference to this KB
    _classifier = classifierObj;
    // Both helpers receive the KB before the first link is added. The _BOTTOM kind-of _TOP link
    // below goes through addORVLink(), so it is also logged in _addSet and shows up in the first
    // getLinkChanges().
    _classifier.setKb(this);

    // Initialize the KB interface object and give it a reference to this KB
    _interface = kbInterfaceObj;
    _interface.setKb(this);

    // Add the default KIND-OF _TOP link
    addORVLink(Concept._BOTTOM, Relation._KIND_OF, Concept._TOP, _S_LINK);
  }

  public void setKbName(String sName)
  {
    _sName = sName;
  }

  public String toString()
  {
    return _sName;
  }

  public KbInterface getInterface()
  {
    return _interface;
  }

  // ------------
  // Table manips
  // ------------

  public static int GetTable(int iLink)
  {
    // Only single flags map to a table. Any combined mask or unknown value gives -1.
    switch (iLink)
    {
      case _A_LINK:
        return _A_TABLE;
      case _I_LINK:
        return _I_TABLE;
      case _S_LINK:
        return _S_TABLE;
      case _R_LINK:
        return _R_TABLE;
      case _D_LINK:
        return _D_TABLE;
      case _N_LINK:
        return _N_TABLE;
      default:
        return -1;
    }
  }

  public static int GetLink(int iTable)
  {
    if (iTable >= 0 && iTable < _NUM_TABLES)
      return (1 << iTable);
    else
      return -1;
  }

  // ---------------
  // Changes logging
  // ---------------

  public static class UndoSet
  {
    public UOOTripleSet[] _add;
    public UOOTripleSet[] _del;

    public UndoSet(UOOTripleSet[] addSet, UOOTripleSet[] delSet)
    {
      int i;
      // Each table gets fresh sets filled from the live logs, so the clearing that
      // getLinkChanges() does right afterwards leaves this snapshot intact.
      _add = new ORVSet[_NUM_TABLES];
      _del = new ORVSet[_NUM_TABLES];
      for (i = 0; i < _NUM_TABLES; ++i)
      {
        _add[i] = new ORVSet();
        _del[i] = new ORVSet();
        _add[i].addTripleSet(addSet[i].getAllTriples());
        _del[i].addTripleSet(delSet[i].getAllTriples());
      }
    }
  }

  public UndoSet getLinkChanges()
  {
    int i;

    // The snapshot is built before the live logs are cleared. Swapping these steps would return an
    // empty change set.
    UndoSet undoSet = new UndoSet(_addSet, _delSet);
    for (i = 0; i < _NUM_TABLES; ++i)
    {
      _addSet[i].clearAllTriples();
      _delSet[i].clearAllTriples();
    }

    return undoSet;
  }

  public void undoLinkChanges(UndoSet undoSet)
  {
    int i;

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      // Added links come out before deleted ones go back in. Neither undo nor redo writes to
      // _addSet or _delSet, so these replays are not reported by the next getLinkChanges().
      _uootSet[i].removeTripleSet(undoSet._add[i].getAllTriples());
      _uootSet[i].addTripleSet(undoSet._del[i].getAllTriples());
    }
  }

  public void redoLinkChanges(UndoSet undoSet)
  {
    int i;

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      _uootSet[i].addTripleSet(undoSet._add[i].getAllTriples());
      _uootSet[i].removeTripleSet(undoSet._del[i].getAllTriples());
    }
  }

  // ----------------------
  // Basic link manipulator
  // ----------------------

  /** Clear all the links in the given table(s)
   */
  public void clearLinkTable(int iLinkTables)
  {
    int i;
    SortedSet temp;

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      // The "> 0" test works because every flag is positive. A mask of 0 selects no table.
      if ((iLinkTables & GetLink(i)) > 0)
      {
        // The triples are fetched before removal so that the same set can be logged and then taken
        // out of the table. As in removeORVLink(), a link added since the last getLinkChanges()
        // only cancels its addition; the others are logged as deleted.
        temp = new TreeSet(_uootSet[i].getAllTriples());
        _uootSet[i].removeTripleSet(temp);
        temp.removeAll(_addSet[i].getAllTriples());
        _addSet[i].clearAllTriples();
        _delSet[i].addTripleSet(temp);
      }
    }
  }

  /** Make sure the given concept has a top link, or is the top concept.
   *  A redundant top link is removed when the concept has other kind-of
   *  links.
   */
  public void maintainTopLinks(Concept conObj)
  {
    // The mask leaves out _N_LINK, so kind-of links in the N table neither count as a parent here
    // nor lose their top link below.
    Set valueSet = ORV.GetValues(getORVLinkSet(conObj, Relation._KIND_OF,
                                               _A_LINK | _I_LINK | _S_LINK
                                                 | _R_LINK | _D_LINK));
    // A concept with no concept among its kind-of values gets an S link to _TOP. _TOP itself is
    // never linked to itself.
    if (!containsConcept(valueSet) && conObj != Concept._TOP)
      addORVLink(conObj, Relation._KIND_OF, Concept._TOP, _S_LINK);
    else
    {
      // A link to _TOP is redundant once another value exists. For values {_TOP, X}, the _TOP link
      // is removed from every table in the mask. size() counts non-concept values as well.
      if (valueSet.size() > 1 && valueSet.contains(Concept._TOP))
        removeORVLink(conObj, Relation._KIND_OF, Concept._TOP,
                      _A_LINK | _I_LINK | _S_LINK | _R_LINK | _D_LINK);
    }
  }

  /** Equivalent to maintainTopLinks(), except that this maintains linkage for
   * the bottom concept _BOTTOM.
   */
  public void maintainBottomLinks(Concept conObj)
  {
    Set valueSet = ORV.GetValues(getORVLinkSet(conObj,
                                               Relation._INV_KIND_OF,
                                               _A_LINK | _I_LINK | _S_LINK
                                                 | _R_LINK | _D_LINK));
    // Here the inverse kind-of values are the concept's subconcepts. With none, _BOTTOM is made a
    // kind of the concept, so _BOTTOM stays below every concept.
    if (!containsConcept(valueSet) && conObj != Concept._BOTTOM)
      addORVLink(Concept._BOTTOM, Relation._KIND_OF, conObj, _S_LINK);
    else
    {
      if (valueSet.size() > 1 && valueSet.contains(Concept._BOTTOM))
        removeORVLink(Concept._BOTTOM, Relation._KIND_OF, conObj,
                      _A_LINK | _I_LINK | _S_LINK | _R_LINK | _D_LINK);
    }
  }

  /** Returns true if the given set of resources contains at least one
   * concept.
   */
  public boolean containsConcept(Set objectSet)
  {
    Iterator iterator = objectSet.iterator();

    while (iterator.hasNext())
    {
      if (Concept.CastToConcept((Resource)iterator.next()) != null)
        return true;
    }
    return false;
  }

  /** Add (OOV) object-object-value triple to the uoot-set, using the provided
   * link type.  Add the corresponding triple to the inverse link set.
   * Adjust the atomic value of the object (concept) accordingly.  The
   * changes are logged in the addition/deletion sets.
   */
  public void addORVLink(Constituent uoObject, Relation relation,
                         Constituent uoValue, int iLinkType)
  {
    addORVLink(uoObject, relation, uoValue, iLinkType, true);
  }

  public void addORVLink(Constituent uoObject, Relation relation,
                         Constituent uoValue, int iLinkType,
                         boolean bEvalInverse)
  {
    int iTable;
    // iLinkType must be exactly one link flag. GetTable() returns -1 for a combined mask such as
    // _A_LINK | _I_LINK (3), and -1 is not a valid table index.
    iTable = GetTable(iLinkType);

    // Sanity check
    if (relation._bIsInverse)
    {
      // This is only a warning: the triple with the inverse relation is still stored as given.
      System.err.println("\nWarning: Should assert the main relation '"
                         + relation._relInverse + "' and infer '"
                         + relation + "'...");
    }

    // A concept with an I link is no longer atomic
    if (iTable == _I_TABLE && Concept.IsConcept(uoObject))
      ((Concept)uoObject)._bIsAtomic = false;

    UOOTripleSet uootSet;

    // Main set: add the link unless already present; a link in the deletion
    // set is taken out of it, otherwise the link is logged as added
    uootSet = _uootSet[iTable];
    // Returning here also skips the inverse step, so a triple that is already present never gets
    // its inverse added or logged by this call.
    if (uootSet.isTriple(uoObject, relation, uoValue))
    {
      // Already present: nothing else to do
      return;
    }
    else
    {
      uootSet.addTriple(uoObject, relation, uoValue);
      // The logs hold only the net change since the last getLinkChanges(). Re-adding a link
      // deleted in that span cancels the deletion instead of being recorded as an addition, so
      // undo and redo never replay both.
      if (_delSet[iTable].isTriple(uoObject, relation, uoValue))
        _delSet[iTable].removeTriple(uoObject, relation, uoValue);
      else
        _addSet[iTable].addTriple(uoObject, relation, uoValue);
    }

    // With bEvalInverse false, or a relation without an inverse, only the main triple is stored.
    if (!bEvalInverse || relation._relInverse == null)
      return;

    // Now, set the inverse link as well, logging it the same way
    _uootSet[iTable].addTriple(uoValue, relation._relInverse, uoObject);
    if (_delSet[iTable].isTriple(uoValue, relation._relInverse, uoObject))
      _delSet[iTable].removeTriple(uoValue, relation._relInverse, uoObject);
    else
      _addSet[iTable].addTriple(uoValue, relation._relInverse, uoObject);
  }

  /** Return the triples of the given object from the given link tables.
   */
  public Set getORVLinkSet(Constituent uoObject, int iLinkTables)
  {
    int i;
    TreeSet tripleSet;

    tripleSet = new TreeSet(new ORV.ORVComparator());

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      if ((iLinkTables & GetLink(i)) > 0)
        tripleSet.addAll(_uootSet[i].getTripleSet(uoObject));
    }

    return tripleSet;
  }

  /** Return the triples of the given object and relation from the given link
   * tables.
   */
  public Set getORVLinkSet(Constituent uoObject, Relation relation,
                           int iLinkTables)
  {
    int i;
    TreeSet tripleSet;

    tripleSet = new TreeSet(new ORV.ORVComparator());

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      if ((iLinkTables & GetLink(i)) > 0)
        tripleSet.addAll(_uootSet[i].getTripleSet(uoObject, relation));
    }

    return tripleSet;
  }

  /** Same as getORVLinkSet(), also including the triples of all the
   * subrelations of the given relation.
   */
  public Set getRSORVLinkSet(Constituent uoObject, Relation relation,
                             int iLinkTables)
  {
    Set tripleSet;
    Iterator iterator;

    // getORVLinkSet() returns a new set, so extending it here changes no table. The recursion
    // follows getDirectChildren() without a visited check and therefore needs an acyclic relation
    // hierarchy.
    tripleSet = getORVLinkSet(uoObject, relation, iLinkTables);

    iterator = relation.getDirectChildren().iterator();
    while (iterator.hasNext())
      tripleSet.addAll(getRSORVLinkSet(uoObject,
                                       (Relation)iterator.next(), iLinkTables));

    return tripleSet;
  }

  // Only returns true if the given link is in the list.
  public boolean isORVLink(Constituent uoObject, Relation relation,
                           Constituent uoValue, int iLinkTables)
  {
    int i;

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      if ((iLinkTables & GetLink(i)) > 0)
      {
        if (_uootSet[i].isTriple(uoObject, relation, uoValue))
          return true;
      }
    }

    return false;
  }

  /** Only returns true if the given link, or a link through one of the
   * subrelations, is in the list.
   */
  public boolean isRSORVLink(Constituent uoObject, Relation relation,
                             Constituent uoValue, int iLinkTables)
  {
    Iterator iterator;

    if (isORVLink(uoObject, relation, uoValue, iLinkTables))
      return true;

    iterator = relation.getDirectChildren().iterator();
    while (iterator.hasNext())
    {
      if (isRSORVLink(uoObject, (Relation)iterator.next(), uoValue,
                      iLinkTables))
        return true;
    }

    return false;
  }

  public void removeORVLink(Constituent uoObject, Relation relation,
                            Constituent uoValue, int iLinkTables)
  {
    int i;
    UOOTripleSet cur;

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      if ((iLinkTables & GetLink(i)) > 0)
      {
        cur = _uootSet[i];

        if (cur.isTriple(uoObject, relation, uoValue))
        {
          // Remove the link; a link in the addition set is taken out of it,
          // otherwise the link is logged as deleted
          cur.removeTriple(uoObject, relation, uoValue);
          // Mirror of addORVLink(): removing a link that was added since the last getLinkChanges()
          // cancels the addition instead of logging a deletion.
          if (_addSet[i].isTriple(uoObject, relation, uoValue))
            _addSet[i].removeTriple(uoObject, relation, uoValue);
          else
            _delSet[i].addTriple(uoObject, relation, uoValue);

          // Remove the inverse link as well
          if (relation._relInverse != null)
          {
            _uootSet[i].removeTriple(uoValue, relation._relInverse, uoObject);
            if (_addSet[i].isTriple(uoValue, relation._relInverse, uoObject))
              _addSet[i].removeTriple(uoValue, relation._relInverse, uoObject);
            else
              _delSet[i].addTriple(uoValue, relation._relInverse, uoObject);
          }
        }
      }
    }
  }

  public void removeORVLinkSet(Constituent uoObject, Relation relation,
                               int iLinkTables)
  {
    int i;
    Iterator iterator;
    ORV currentLink;
    UOOTripleSet cur;
    Constituent objectValue;
    Relation relationValue;
    Constituent valueValue;

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      if ((iLinkTables & GetLink(i)) > 0)
      {
        cur = _uootSet[i];

        // getORVLinkSet() builds a new TreeSet, so triples can be removed from cur while this
        // iterator runs over that copy. Each query asks for one table (GetLink(i)), so every link
        // is logged against the table it came from.
        iterator = (getORVLinkSet(uoObject, relation,
                                  GetLink(i))).iterator();
        while (iterator.hasNext())
        {
          currentLink = (ORV)(iterator.next());

          // Remove the link; a link in the addition set is taken out of it,
          // otherwise the link is logged as deleted
          objectValue = (Constituent)currentLink._UOO_Object;
          relationValue = (Relation)currentLink._UOO_Relation;
          valueValue = (Constituent)currentLink._UOO_Value;

          cur.removeTriple(objectValue, relationValue, valueValue);
          if (_addSet[i].isTriple(objectValue, relationValue, valueValue))
            _addSet[i].removeTriple(objectValue, relationValue, valueValue);
          else
            _delSet[i].addTriple(objectValue, relationValue, valueValue);

          // Remove the inverse link as well
          if (relationValue._relInverse != null)
          {
            _uootSet[i].removeTriple(valueValue, relationValue._relInverse,
                                     objectValue);
            if (_addSet[i].isTriple(valueValue, relationValue._relInverse,
                                    objectValue))
              _addSet[i].removeTriple(valueValue, relationValue._relInverse,
                                      objectValue);
            else
              _delSet[i].addTriple(valueValue, relationValue._relInverse,
                                   objectValue);
          }
        }
      }
    }
  }

  public void removeORVLinkSet(Constituent uoObject, int iLinkTables)
  {
    int i;
    Iterator iterator;
    ORV currentLink;
    UOOTripleSet cur;
    Constituent objectValue;
    Relation relationValue;
    Constituent valueValue;

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      if ((iLinkTables & GetLink(i)) > 0)
      {
        cur = _uootSet[i];

        iterator = (getORVLinkSet(uoObject, GetLink(i))).iterator();
        while (iterator.hasNext())
        {
          currentLink = (ORV)(iterator.next());

          // Remove the link; a link in the addition set is taken out of it,
          // otherwise the link is logged as deleted
          objectValue = (Constituent)currentLink._UOO_Object;
          relationValue = (Relation)currentLink._UOO_Relation;
          valueValue = (Constituent)currentLink._UOO_Value;

          cur.removeTriple(objectValue, relationValue, valueValue);
          if (_addSet[i].isTriple(objectValue, relationValue, valueValue))
            _addSet[i].removeTriple(objectValue, relationValue, valueValue);
          else
            _delSet[i].addTriple(objectValue, relationValue, valueValue);

          // Remove the inverse link as well
          if (relationValue._relInverse != null)
          {
            _uootSet[i].removeTriple(valueValue, relationValue._relInverse,
                                     objectValue);
            if (_addSet[i].isTriple(valueValue, relationValue._relInverse,
                                    objectValue))
              _addSet[i].removeTriple(valueValue, relationValue._relInverse,
                                      objectValue);
            else
              _delSet[i].addTriple(valueValue, relationValue._relInverse,
                                   objectValue);
          }
        }
      }
    }
  }

  // --------------------------------------------------------------
  // Transitive closure functionality
  // --------------------------------------------------------------

  public Set getKindOfLinks(Constituent uoObject, boolean bWithValuesOnly)
  {
    return getTransitiveLinkClosure(uoObject, Relation._KIND_OF,
                                    _A_LINK | _I_LINK | _S_LINK,
                                    bWithValuesOnly);
  }

  public Set getInvKindOfLinks(Constituent uoObject, boolean bWithValuesOnly)
  {
    return getTransitiveLinkClosure(uoObject, Relation._INV_KIND_OF,
                                    _A_LINK | _I_LINK | _S_LINK,
                                    bWithValuesOnly);
  }

  public Set getInstanceLinks(Constituent uoObject, boolean bWithValuesOnly)
  {
    return getTransitiveLinkClosure(uoObject, Relation._INSTANCE_OF,
                                    _A_LINK | _I_LINK | _S_LINK,
                                    bWithValuesOnly);
  }

  public Set getInvInstanceLinks(Constituent uoObject, boolean bWithValuesOnly)
  {
    return getTransitiveLinkClosure(uoObject, Relation._INV_INSTANCE_OF,
                                    _A_LINK | _I_LINK | _S_LINK,
                                    bWithValuesOnly);
  }

  /**
   * The walk keeps its visited state in global resource marks, so it must not be started from
   * inside another walk: the inner ClearMarks() would reset the outer walk's marks. With
   * bWithValuesOnly true, only the direct values are returned.
   */
  public Set getTransitiveLinkClosure(Constituent uoObject,
                                      Relation relation, int iLinkTables,
                                      boolean bWithValuesOnly)
  {
    // Clear the current processing bit
    Resource.ClearMarks(_NKB_MARKER_SET);

    Resource.SetDefaultMark(_EMPTY, _NKB_MARKER_SET);

    return getTransitiveLinkClosureInternal(uoObject, relation,
                                            iLinkTables, bWithValuesOnly);
  }

  protected Set getTransitiveLinkClosureInternal(Constituent uoObject,
                                                 Relation relation,
                                                 int iLinkTables,
                                                 boolean bWithValuesOnly)
  {
    Set valueSet;
    Iterator iterator;

    // Initialize the link closure set to the direct link values
    valueSet = ORV.GetValues(getORVLinkSet(uoObject, relation,
                                           iLinkTables));

    // Iterate over a copy of the result since it is extended in the loop
    uoObject.addMark(_VISITED, _NKB_MARKER_SET);
    // Marking the object before recursing stops cycles. A path that leads back here is skipped at
    // the containsMark() check.
    if (!bWithValuesOnly)
    {
      iterator = ((Set)((TreeSet)valueSet).clone()).iterator();
      while (iterator.hasNext())
      {
        Constituent currentObject = (Constituent)iterator.next();

        // Skips values already reached in this walk, including objects still being expanded higher
        // up the path.
        if (currentObject.containsMark(_VISITED, _NKB_MARKER_SET))
          continue;

        valueSet.addAll(getTransitiveLinkClosureInternal(currentObject,
                                                         relation,
                                                         iLinkTables,
                                                         false));
      }
    }

    return valueSet;
  }

  public Set getRSTransitiveLinkClosure(Constituent uoObject,
                                        Relation relation, int iLinkTables,
                                        boolean bWithValuesOnly)
  {
    // Clear the current processing bit
    Resource.ClearMarks(_NKB_MARKER_SET);

    Resource.SetDefaultMark(_EMPTY, _NKB_MARKER_SET);

    return getRSTransitiveLinkClosureInternal(uoObject, relation,
                                              iLinkTables, bWithValuesOnly);
  }

  protected Set getRSTransitiveLinkClosureInternal(Constituent uoObject,
                                                   Relation relation,
                                                   int iLinkTables,
                                                   boolean bWithValuesOnly)
  {
    Set valueSet;
    Iterator iterator;

    // Initialize the link closure set to the direct link values
    valueSet = ORV.GetValues(getRSORVLinkSet(uoObject, relation,
                                             iLinkTables));

    // Iterate over a copy of the result since it is extended in the loop
    uoObject.addMark(_VISITED, _NKB_MARKER_SET);
    if (!bWithValuesOnly)
    {
      iterator = ((Set)((TreeSet)valueSet).clone()).iterator();
      while (iterator.hasNext())
      {
        Constituent currentObject = (Constituent)iterator.next();

        if (currentObject.containsMark(_VISITED, _NKB_MARKER_SET))
          continue;

        valueSet.addAll(getRSTransitiveLinkClosureInternal(currentObject,
                                                           relation,
                                                           iLinkTables,
                                                           false));
      }
    }

    return valueSet;
  }

  // -------------------------
  // Bit processing quickchecks
  // -------------------------

  /** Quickcheck - no actual result cloning.
   */
  public boolean isKindOf(Constituent uoObjectA, Constituent uoObjectB,
                          boolean bEquivLinks)
  {
    // bEquivLinks is passed as bWithValuesOnly, so true limits the check to a direct KIND_OF link.
    return isInTransitiveLinkClosure(uoObjectA, Relation._KIND_OF, uoObjectB,
                                     _A_LINK | _I_LINK | _S_LINK, bEquivLinks);
  }

  public boolean isInTransitiveLinkClosure(Constituent uoObject,
                                           Relation relation,
                                           Constituent uoValue,
                                           int iLinkTables,
                                           boolean bWithValuesOnly)
  {
    // Clear the current processing bit
    Resource.ClearMarks(_NKB_MARKER_SET);

    Resource.SetDefaultMark(_EMPTY, _NKB_MARKER_SET);

    return isInTransitiveLinkClosureInternal(uoObject, relation, uoValue,
                                             iLinkTables, bWithValuesOnly);
  }

  /**
   * Relies on the marks being reset by isInTransitiveLinkClosure(). A direct call with stale
   * _VISITED marks can skip branches and return false for a link that exists.
   */
  public boolean isInTransitiveLinkClosureInternal(Constituent uoObject,
                                                   Relation relation,
                                                   Constituent uoValue,
                                                   int iLinkTables,
                                                   boolean bWithValuesOnly)
  {
    Constituent valueObject;
    Iterator iterator;

    // Quick check whether there is a direct link
    if (isORVLink(uoObject, relation, uoValue, iLinkTables))
      return true;

    // Now process the link transitive links
    uoObject.addMark(_VISITED, _NKB_MARKER_SET);
    if (!bWithValuesOnly)
    {
      // Only reached when there is no direct link. Each unvisited value is searched depth first,
      // and the first hit ends the whole walk.
      iterator = getORVLinkSet(uoObject, relation, iLinkTables).iterator();
      while (iterator.hasNext())
      {
        valueObject = (Constituent)((ORV)iterator.next())._UOO_Value;

        // Process subtrees that hasn't been processed yet
        if (valueObject.containsMark(_VISITED, _NKB_MARKER_SET))
          continue;

        // Recursively check direct/transitive link for links of iLinkType set
        if (isInTransitiveLinkClosureInternal(valueObject, relation, uoValue,
                                              iLinkTables, false))
           return true;
      }
    }

    return false;
  }

  /** Quickcheck - no actual result cloning.
   */
  public boolean isInRSTransitiveLinkClosure(Constituent uoObject,
                                             Relation relation,
                                             Constituent uoValue,
                                             int iLinkTables,
                                             boolean bWithValuesOnly)
  {
    // Clear the current processing bit
    Resource.ClearMarks(_NKB_MARKER_SET);

    Resource.SetDefaultMark(_EMPTY, _NKB_MARKER_SET);

    return isInRSTransitiveLinkClosureInternal(uoObject, relation, uoValue,
                                               iLinkTables, bWithValuesOnly);
  }

  public boolean isInRSTransitiveLinkClosureInternal(Constituent uoObject,
                                                     Relation relation,
                                                     Constituent uoValue,
                                                     int iLinkTables,
                                                     boolean bWithValuesOnly)
  {
    Constituent valueObject;
    Iterator iterator;

    // Quick check whether there is a direct link
    if (isRSORVLink(uoObject, relation, uoValue, iLinkTables))
      return true;

    // Now process the link transitive links
    uoObject.addMark(_VISITED, _NKB_MARKER_SET);
    if (!bWithValuesOnly)
    {
      iterator = getRSORVLinkSet(uoObject, relation, iLinkTables).iterator();
      while (iterator.hasNext())
      {
        valueObject = (Constituent)((ORV)iterator.next())._UOO_Value;

        // Process subtrees that hasn't been processed yet
        if (valueObject.containsMark(_VISITED, _NKB_MARKER_SET))
          continue;

        // Recursively check direct/transitive link for links of iLinkType set
        if (isInRSTransitiveLinkClosureInternal(valueObject, relation,
                                                uoValue, iLinkTables, false))
           return true;
      }
    }

    return false;
  }

  // ------------------
  // Classifier methods
  // ------------------

  public Classifier.ClassifyInfo classifyConjConcept(Concept conObj,
                                                     boolean bLink)
  {
    return _classifier.classifyConjConcept(conObj, bLink);
  }

  public Classifier.ClassifyInfo classifyDisjConcept(Concept conObj,
                                                     boolean bTotalReclassify)
  {
    return _classifier.classifyDisjConcept(conObj, bTotalReclassify);
  }

  public void classifyModifier(Modifier modObj)
  {
    _classifier.classifyModifier(modObj);
  }

  // ---------------------------------
  // Complete KB input/output functions
  // ---------------------------------

  // For each table, the triple count is written, followed by one line of
  // resource IDs per triple
  public void exportToTextStream(PrintStream printStream)
  {
    int i;
    Iterator iterator;
    Set uootSet;
    ORV currentORV;

    for (i = 0; i < _NUM_TABLES; ++i)
    {
      uootSet = _uootSet[i].getAllTriples();

      iterator = uootSet.iterator();

      // A table with two triples is written as "2", followed by two lines such as "5 7 9" (object,
      // relation and value IDs). All six tables follow in table order, each with its count, even
      // when that count is 0. Inverse triples are stored in the tables, so they are written too.
      printStream.println(uootSet.size());

      while (iterator.hasNext())
      {
        currentORV = (ORV)iterator.next();
        printStream.println(currentORV._UOO_Object.getActualID()
                            + " "
                            + currentORV._UOO_Relation.getActualID()
                            + " "
                            + currentORV._UOO_Value.getActualID());
      }
    }
  }

  // Reads the format written by exportToTextStream()
  public void importFromTextStream(StreamTokenizer streamTokenizer)
    throws IOException
  {
    int i;
    int j;
    int iObject;
    int iRelation;
    int iValue;
    Resource objectObject;
    Resource relationObject;
    Resource valueObject;

    // Tables are read in the order they were written. Existing tables are not cleared first, so
    // the file's triples are merged in and logged as additions. Inverse links are not derived here
    // because the file already holds them.
    for (i = 0; i < _NUM_TABLES; ++i)
    {
      streamTokenizer.nextToken();
      j = (int)(streamTokenizer.nval);
      while (--j >= 0)
      {
        streamTokenizer.nextToken();
        // StreamTokenizer gives numbers in nval as doubles; the casts assume every token is
        // numeric.
        iObject = (int)(streamTokenizer.nval);
        streamTokenizer.nextToken();
        iRelation = (int)(streamTokenizer.nval);
        streamTokenizer.nextToken();
        iValue = (int)(streamTokenizer.nval);

        // Look up the resources of the triple
        objectObject = Resource.GetResource(iObject);
        relationObject = Resource.GetResource(iRelation);
        valueObject = Resource.GetResource(iValue);

        // Add the link; a link in the deletion set is taken out of it,
        // otherwise the link is logged as added
        _uootSet[i].addTriple(objectObject, relationObject, valueObject);
        if (_delSet[i].isTriple(objectObject, relationObject, valueObject))
          _delSet[i].removeTriple(objectObject, relationObject, valueObject);
        else
          _addSet[i].addTriple(objectObject, relationObject, valueObject);
      }
    }
  }

  // -----------------------------------
  // Display functionality (textual mode)
  // -----------------------------------
  public void printLinkTable(PrintStream printStream, Constituent obj,
                             boolean bShowInverse)
  {
    int i;
    Iterator iterator;
    SortedSet tripleSet;
    ORV currentORV;

    for (i = 0; i < _NUM_TABLES; i++)
    {
      // Only triples with obj as the object are listed, and inverse ones are hidden unless
      // bShowInverse is set.
      tripleSet = _uootSet[i].getTripleSet(obj);

      iterator = tripleSet.iterator();

      while (iterator.hasNext())
      {
        currentORV = (ORV)iterator.next();
        if (!bShowInverse
            && ((Relation)currentORV._UOO_Relation)._bIsInverse)
          continue;

        printStream.println("   +-"
                            + (((Relation)currentORV._UOO_Relation)._bIsInverse
                               ? " [INV] " : " ")
                            + LinkType.ToString(GetLink(i)) + " link: <"
                            + currentORV._UOO_Relation
                            + " : " + currentORV._UOO_Value + ">");
      }
    }
  }

  // -----------------
  // Auxiliary classes
  // -----------------
  public static class LinkType
  {
    public int _nLink = _A_LINK;

    public LinkType()
    {
      _nLink = _A_LINK;
    }

    public LinkType(String sMode)
    {
      // A null or unrecognized mode keeps the default _A_LINK. D and N links cannot be chosen by
      // name.
      if (sMode == null)
        return;

      if (sMode.equalsIgnoreCase("a"))
        _nLink = _A_LINK;
      else if (sMode.equalsIgnoreCase("i"))
        _nLink = _I_LINK;
      else if (sMode.equalsIgnoreCase("s"))
        _nLink = _S_LINK;
      else if (sMode.equalsIgnoreCase("r"))
        _nLink = _R_LINK;
      else if (sMode.equalsIgnoreCase("ai"))
        _nLink = _A_LINK | _I_LINK;
      else if (sMode.equalsIgnoreCase("as"))
        _nLink = _A_LINK | _S_LINK;
      else if (sMode.equalsIgnoreCase("is"))
        _nLink = _I_LINK | _S_LINK;
      else if (sMode.equalsIgnoreCase("ir"))
        _nLink = _I_LINK | _R_LINK;
      else if (sMode.equalsIgnoreCase("ais"))
        _nLink = _A_LINK | _I_LINK | _S_LINK;
      else if (sMode.equalsIgnoreCase("air"))
        _nLink = _A_LINK | _I_LINK | _R_LINK;
      else if (sMode.equalsIgnoreCase("isr"))
        _nLink = _I_LINK | _S_LINK | _R_LINK;
      else if (sMode.equalsIgnoreCase("aisr"))
        _nLink = _A_LINK | _I_LINK | _S_LINK | _R_LINK;
    }

    public String toString()
    {
      return ToString(_nLink);
    }

    public static String ToString(int iLinkType)
    {
      switch (iLinkType)
      {
        case _A_LINK:
          return "A";
        case _I_LINK:
          return "I";
        case _S_LINK:
          return "S";
        case _R_LINK:
          return "R";
        case _D_LINK:
          return "D";
        case _N_LINK:
          return "N";
      }
      // Only single flags have names, so a combined mode such as "ai" (mask 3) prints "[ILLEGAL
      // LINK]".
      return "[ILLEGAL LINK]";
    }
  }
}
