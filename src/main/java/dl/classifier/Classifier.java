package dl.classifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

public class Classifier
{
  // TBOX for which classifier is instantiated.
  protected Kb _pKb = null;

  // Debug print flag.
  public static boolean _bDebugPrint = false;

  // Resource mark constants.
  // mark spots for classifier marking.
  public static final int _REL_PATTERN = 0x80000000; // relations
  /**
   * _VISITED sits in a high bit, apart from the per-constituent patterns that start at
   * _CON_PATTERN in bit 0 and shift upward.
   */
  public static final int _VISITED = 0x40000000;     // resources

  // constants for marking concept resources.
  public static final int _CON_PATTERN = 1;

  // marks used by marking relation2 (slave to relation1's remark stage).
  public static final int _EMPTY_PATTERN = 0;    // equivalent to marking=0

  public static final int _FULL_PATTERN = 0xffffffff;

  // marks for build up of markers
  public static final int _MARKER_SET = _EMPTY_PATTERN;

  // fast relation remarking.
  public static final boolean _USE_R_LINK = true;

  // Constants for Extensional Modifier Subsumption test bits.
  // Care should be taken to always test the general modifier to the specific.
  public static final int RS = 0x10;
  /**
   * Each test is one bit and masks are formed by adding them, which equals OR only while the bits
   * stay distinct; e.g., RS + CS + CLE = 0x10 + 0x8 + 0x1 = 25.
   */
  public static final int CS = 0x8;
  public static final int CE = 0x4;
  public static final int CGE = 0x2;
  public static final int CLE = 0x1;

  // Class for pairing up Modifier types; used as keys for subsumption hashmap.
  public static class RtXRt
  {
    /**
     * r1's ID takes the low 5 bits, so packed keys stay distinct only while IDs are below 32. IDs
     * 3 and 2 give 3 + (2 << 5) = 67.
     */
    static public int _r2_bitshift = 5;

    public int _nr1, _nr2, _hc;

    public RtXRt(RelType r1, RelType r2)
    {
      _nr1 = r1.getID();
      _nr2 = r2.getID();
      _hc = _nr1 + (_nr2 << _r2_bitshift);
    }

    public boolean equals(Object obj)
    {
      // Equality is decided by the packed value alone; a non-RtXRt argument throws
      // ClassCastException.
      return (_hc == ((RtXRt)obj)._hc);
    }

    public int hashCode()
    {
      return _hc;
    }
  }

  // table of TRUE subsumption relations over all modifiers.
  public static HashMap _hmSubsumes = null;

  // Constructor.
  public Classifier()
  {
    // Init Table of TRUE subsumption relations over all type of Modifiers.  Any relation not in the list
    // is FALSE.  If entry is -1, return TRUE without more tests; else Modifier has to pass each
    // masked bit test to return TRUE (be subsumed).
    _hmSubsumes = new HashMap();
    // general X general (always subsumed)
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._GEN), new Integer(-1));
    // general x specific (always subsumed)
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._ME), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._MR), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._MA), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._MI), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._CARD), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._MIN_CARD), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._MAX_CARD), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._CARDQ), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._MIN_CARDQ), new Integer(-1));
    _hmSubsumes.put(new RtXRt(RelType._GEN, RelType._MAX_CARDQ), new Integer(-1));
    // specify roles must subsume specified roles.
    _hmSubsumes.put(new RtXRt(RelType._ME, RelType._ME), new Integer(RS + CS));//==24; bit 4, 3
    // QUESTIONABLE: part of role (set) must subsume part of non-set role.
    _hmSubsumes.put(new RtXRt(RelType._ME, RelType._CARDQ), new Integer(RS + CS + CLE));//==25; bit 4, 3, 0
    _hmSubsumes.put(new RtXRt(RelType._ME, RelType._MIN_CARDQ), new Integer(RS + CS + CLE));//==25; bit 4, 3, 0
    // specify roles must subsume specified roles.
    _hmSubsumes.put(new RtXRt(RelType._MR, RelType._MR), new Integer(RS + CS));//==24; bit 4, 3
    // specify roles must subsume specified roles.
    _hmSubsumes.put(new RtXRt(RelType._MI, RelType._MI), new Integer(CE));//==4; bit 2 only
    // for roles, specific subsumes general; for cards, general subsumes specific.
    _hmSubsumes.put(new RtXRt(RelType._CARD, RelType._CARD), new Integer(RS + CGE + CLE));//==19; bit 4, 1, 0 
    _hmSubsumes.put(new RtXRt(RelType._CARD, RelType._CARDQ), new Integer(RS + CGE + CLE));//==19; bit 4, 1, 0
    _hmSubsumes.put(new RtXRt(RelType._MIN_CARD, RelType._ME), new Integer(RS + CLE));//==17; bit 4, 0
    _hmSubsumes.put(new RtXRt(RelType._MIN_CARD, RelType._CARD), new Integer(RS + CLE));//==17; bit 4, 0
    _hmSubsumes.put(new RtXRt(RelType._MIN_CARD, RelType._MIN_CARD), new Integer(RS + CLE));//==17; bit 4, 0
    _hmSubsumes.put(new RtXRt(RelType._MIN_CARD, RelType._CARDQ), new Integer(RS + CLE));//==17; bit 4, 0
    _hmSubsumes.put(new RtXRt(RelType._MIN_CARD, RelType._MIN_CARDQ), new Integer(RS + CLE));//==17; bit 4, 0
    _hmSubsumes.put(new RtXRt(RelType._MAX_CARD, RelType._CARD), new Integer(RS + CGE));//==18; bit 4, 1
    _hmSubsumes.put(new RtXRt(RelType._MAX_CARD, RelType._MAX_CARD), new Integer(RS + CGE));//==18; bit 4, 1
    _hmSubsumes.put(new RtXRt(RelType._MAX_CARD, RelType._CARDQ), new Integer(RS + CGE));//==18; bit 4, 1
    _hmSubsumes.put(new RtXRt(RelType._MAX_CARD, RelType._MAX_CARDQ), new Integer(RS + CGE));//==18; bit 4, 1
    // qualified cards: concept must be subsumed and cards compared.
    _hmSubsumes.put(new RtXRt(RelType._CARDQ, RelType._CARDQ), new Integer(RS + CS + CGE + CLE));//==27; bit 4, 3, 1, 0
    _hmSubsumes.put(new RtXRt(RelType._MIN_CARDQ, RelType._ME), new Integer(RS + CS + CLE));//==25; bit 4, 3, 0
    _hmSubsumes.put(new RtXRt(RelType._MIN_CARDQ, RelType._CARDQ), new Integer(RS + CS + CLE));//==25; bit 4, 3, 0
    _hmSubsumes.put(new RtXRt(RelType._MIN_CARDQ, RelType._MIN_CARDQ), new Integer(RS + CS + CLE));//==25; bit 4, 3, 0
    _hmSubsumes.put(new RtXRt(RelType._MAX_CARDQ, RelType._CARDQ), new Integer(RS + CS + CGE));//==26; bit 4, 3, 1
    _hmSubsumes.put(new RtXRt(RelType._MAX_CARDQ, RelType._MAX_CARDQ), new Integer(RS + CS + CGE));//==26; bit 4, 3, 1
  } // END constructor Classifier.

  // Intialize current kb to be classified.
  public void setKb(Kb rKb)
  {
    _pKb = rKb;
  }

  // Returns String describing current kb classification event.
  public String toString()
  {
    return new StringBuffer("Kb Intensional Subsumption Classifier using kb: ").append(_pKb).toString();
  }



  ///
  /// Concept classifier
  ///

  // Helper class for storing cached results of classifying constituent.
  public static class ClassifyInfo
  {
    public Concept _conc;
    public Set _mss;    // most specific subsumers.
    public Set _mgs;    // most general subsumees.

    /**
     * _mss and _mgs are null when the concept is atomic; toString needs a non-null _conc.
     */
    public ClassifyInfo(Concept rConc, Set rMss, Set rMgs)
    {
      _conc = rConc;
      _mss = rMss;
      _mgs = rMgs;
    }

    public String toString()
    {
      return new StringBuffer("{").append(_conc.toString())
                                  .append(" MSS(S): ").append(_mss)
                                  .append(" MGS(S): ").append(_mgs).append("}")
                                  .toString();
    }
  }

  //
  public ClassifyInfo classifyConjConcept(Concept rConcept, boolean bInsert)
  {
    // Atomic concepts are not classified; callers get null MSS and MGS sets.
    if (rConcept._bIsAtomic)
      return new ClassifyInfo(rConcept, null, null);

    // The MGS search starts from the MSS result, so MSS must be computed first; each search clears
    // the shared marks, so no marks carry over between them.
    Set rMss = conceptConjMSS(rConcept);
    Set rMgs = conceptConjMGS(rConcept, rMss);

    // special case of isA new concept.
    if (rMss.size() == 1 && rMgs.size() == 1 && rMss.iterator().next().equals(rMgs.iterator().next()));

    if (bInsert)
      insertConcept(rConcept, rMss, rMgs);
    else
      // not inserted; drop the concept's kind-of links.
      _pKb.removeORVLinkSet(rConcept, Relation._KIND_OF, 15);

    return new ClassifyInfo(rConcept, rMss, rMgs);
  }

  //
  public ClassifyInfo classifyDisjConcept(Concept rConcept, boolean bInsert)
  {
    if (rConcept._bIsAtomic)
      return new ClassifyInfo(rConcept, null, null);

    // Reverse order of the conjunctive case: here the MSS search starts from the MGS result.
    Set rMgs = conceptDisjMGS(rConcept);
    Set rMss = conceptDisjMSS(rConcept, rMgs);

    // special case of isA new concept.
    if (rMss.size() == 1 && rMgs.size() == 1 && rMss.iterator().next().equals(rMgs.iterator().next()));

    if (bInsert)
      insertConcept(rConcept, rMss, rMgs);
    else
      // not inserted; drop the concept's inverse kind-of links.
      _pKb.removeORVLinkSet(rConcept, Relation._INV_KIND_OF, Kb._D_LINK);

    return new ClassifyInfo(rConcept, rMss, rMgs);
  }

  // OPTIMIZE_ME: unrefined recursive implementation.
  // OPTIMIZE_ME: clean up use of remark stage bits to allow concurrency.
  // Find most specific subsumers for Conjunctive ORV concept expressions.
  public Set conceptConjMSS(Concept rConcept)
  {
    // Marks live on the resources themselves and are shared by every search, so each search clears
    // them before starting.
    TreeSet top_children = new TreeSet();
    // init marks.
    clearMarks(_MARKER_SET);

    // Mark the closure of the direct parents and collect those linked to _TOP_.
    Iterator it = ORV.GetValues(_pKb.getORVLinkSet(rConcept, Relation._KIND_OF, Kb._I_LINK)).iterator();
    while (it.hasNext())
    {
      Constituent rParent = (Constituent)it.next();

      // Marks the whole kind-of closure of each direct parent with _CON_PATTERN and collects the
      // marked constituents directly linked to _TOP as start points.
      top_children.addAll(markTransClosureAndReturnConcDescendants(Relation._KIND_OF, Concept._TOP, rParent, _CON_PATTERN, 31));
    }

    // OPTIMIZE_ME: badly need debug 'assert' construct!
    if (top_children.contains(Concept._TOP))
    {
      System.err.println("top_children contains _TOP_!");
      System.exit(1);
      return null;
    }

    // check for unsolved case that can be fixed with more code!
    if (top_children.size() == 0)
      top_children.add(Concept._TOP);

    // Iteratively traverse list in sorted order, removing mss until exhausted with result in root.
    LinkedList lrChildren = new LinkedList();
    Set res = new TreeSet();

    // Add direct parents; set will keep elements in order again.
    for (lrChildren.addAll(top_children); lrChildren.size() > 0; )
    {
      Constituent rNode = (Constituent)lrChildren.removeFirst();

      // already been visited, so prune...
      if (rNode.containsMark(_VISITED, _MARKER_SET))
        continue;

      // mark as visited
      rNode.addMark(_VISITED, _MARKER_SET);

      // check children to see if all have _CON_PATTERN marks; if not, then it is mss.
      boolean bExpanded = false;

      // Expand expressions for children that have lock.
      it = ORV.GetValues(_pKb.getORVLinkSet(rNode, Relation._INV_KIND_OF, 31)).iterator();
      for (; it.hasNext(); )
      {
        Constituent rChild = (Constituent)it.next();

        // Marking the entered child lets deeper conjunctions that contain it pass the same test.
        if (allConjConstituentsHaveMark(rChild, _CON_PATTERN) == true)
        {
          bExpanded = true;
          // mark that we've been done so we don't redo again (e.g., circularity).
          rChild.addMark(_CON_PATTERN, _MARKER_SET);
          lrChildren.addLast(rChild);
        }
      }

      if (bExpanded == false)
        res.add(rNode);
    }

    // remove parent.
    res.remove(rConcept);

    // weed out the concept's own linked constituents and any modifiers from the MSS's.
    res.removeAll(ORV.GetValues(_pKb.getORVLinkSet(rConcept, Relation._KIND_OF, 11)));
    // Iterates a copy so removals from res do not break the iterator; the cast holds because res
    // is created as a TreeSet.
    Iterator rit = ((TreeSet)((TreeSet)res).clone()).iterator();
    for (; rit.hasNext(); )
    {
      Constituent rResult = (Constituent)rit.next();

      if (rResult instanceof Modifier)
        res.remove(rResult);
    }

    return res;
  } // END conceptConjMSS().

  // OPTIMIZE_ME: unrefined BFS traversal implementation: 
  // OPTIMIZE_ME: clean up use of remark stage bits to allow concurrency.
  // Find most general subsumees for Conjunctive ORV concept expressions.
  public Set conceptConjMGS(Concept rConcept, Set aMSS)
  {
    // init marks.
    clearMarks(_MARKER_SET);

    // mark the concept's linked constituents, each with a
    // unique marking bit pattern.
    Concept rRoot = null;
    // rRoot ends as the last Concept among the linked constituents; it stays null when none is a
    // Concept.
    int nPattern = _CON_PATTERN, nCumPatterns = _EMPTY_PATTERN;

    // Mark constituents and record bitwise or of all their
    // markers so that we can see if they are all present on a constituent.
    Iterator it = ORV.GetValues(_pKb.getORVLinkSet(rConcept, Relation._KIND_OF, 10)).iterator();
    for (; it.hasNext(); )
    {
      // nCumPatterns collects one bit per constituent: three constituents get 1, 2 and 4 and a
      // total of 7. The 31st constituent's bit would be 0x40000000, the _VISITED bit, so the
      // patterns stay distinct for up to 30 constituents.
      nCumPatterns |= nPattern;
      Constituent rConjunct = (Constituent)it.next();

      // remember a concept constituent as start point, just in case.
      if (rConjunct instanceof Concept)
        rRoot = (Concept)rConjunct;

      markTransClosure(Relation._INV_KIND_OF, rConjunct, nPattern, 31);

      // double pattern bitfield pos.
      nPattern <<= 1;
    }

    LinkedList lrParents = new LinkedList();
    Set res = new TreeSet();

    // start from first mss, or from the remembered concept if mss is empty.
    it = aMSS.iterator();
    // Only the first element of aMSS is used as the start point.
    if (it.hasNext())
      lrParents.addLast(it.next());
    else
      lrParents.addLast(rRoot);

    for (; lrParents.size() > 0; )
    {
      // OPTIMIZE_ME: replace with priority queue as sorting and removal of most 'specific' first would make more time/space efficient.
      // sort order of ascending specificity...
      lrParents = sortCollection(lrParents, true);

      Constituent rNode = (Constituent)lrParents.removeFirst();

      // if hits original concept, skip it.
      if (rNode == rConcept)
        continue;

      // FOR NOW: if hits a modifier (from ORV), skip it.
      if (rNode instanceof Modifier)
        continue;

      // already been visited.
      if (rNode.containsMark(_VISITED, _MARKER_SET))
        continue;

      // mark as visited
      rNode.addMark(_VISITED, _MARKER_SET);

      // all markers?
      if (rNode.containsMark(nCumPatterns, _MARKER_SET))
      {
        // add here and mark all descendants so they don't get added,
        // removing any already added.
        res.add(rNode);
        markTransClosureAndRemove(Relation._INV_KIND_OF, rNode, _VISITED, res);
      }
      else
      {
        // expand and continue search.
        Iterator it2 = ORV.GetValues(_pKb.getORVLinkSet(rNode, Relation._INV_KIND_OF, 31)).iterator();
        for (; it2.hasNext(); )
          lrParents.addLast(it2.next());
      }
    }

    // remove parent.
    res.remove(rConcept);

    return res;
  } // END conceptConjMGS().


  // OPTIMIZE_ME: unrefined recursive implementation by flipping Conjunctive MSS algo.
  // OPTIMIZE_ME: clean up use of remark stage bits to allow concurrency.
  // Find most general subsumees for Disjunctive ORV concept expressions.
  public Set conceptDisjMGS(Concept rConcept)
  {
    TreeSet bottom_parents = new TreeSet();

    // init marks only when starting classification.
    clearMarks(_MARKER_SET);

    // Mark the closure of the direct children and collect those linked to _BOTTOM_.
    Iterator it = ORV.GetValues(_pKb.getORVLinkSet(rConcept, Relation._INV_KIND_OF, Kb._D_LINK)).iterator();
    for (; it.hasNext(); )
    {
      Constituent rChild = (Constituent)it.next();

      // Mirror of the conjunctive MSS search: marks each direct child's inverse closure and
      // collects the marked constituents directly linked to _BOTTOM as start points.
      bottom_parents.addAll(markTransClosureAndReturnConcDescendants(Relation._INV_KIND_OF, Concept._BOTTOM, rChild, _CON_PATTERN, 31));
    }

    // OPTIMIZE_ME: bad need debug 'assert' construct!
    if (bottom_parents.contains(Concept._BOTTOM))
    {
      System.err.println("bottom_parents contains _BOTTOM_!");
      System.exit(1);
      return null;
    }

    // check for unsolved case that can be fixed with more code!
    if (bottom_parents.size() == 0)
      bottom_parents.add(Concept._BOTTOM);

    // Iteratively traverse list in sorted order, removing mgs until exhausted
    LinkedList lrParents = new LinkedList();
    Set res = new TreeSet();

    for (lrParents.addAll(bottom_parents); lrParents.size() > 0; )
    {
      // sort order of descending specificity...
      lrParents = sortCollection(lrParents, false);
      Constituent rNode = (Constituent)lrParents.removeFirst();

      // already been visited, so prune...
      if (rNode.containsMark(_VISITED, _MARKER_SET))
        continue;

      // mark as visited
      rNode.addMark(_VISITED, _MARKER_SET);

      // check parents to see if all have _CON_PATTERN marks; if not, then it is mgs.
      boolean bExpanded = false;

      // check for marked parent
      Iterator it2 = ORV.GetValues(_pKb.getORVLinkSet(rNode, Relation._KIND_OF, 31)).iterator();
      for (; it2.hasNext(); )
      {
        Constituent rParent = (Constituent)it2.next();

        if (allDisjConstituentsHaveMark(rParent, _CON_PATTERN) == true)
        {
          bExpanded = true;
          // mark that we've been done so we don't redo again (e.g., circularity).
          rParent.addMark(_CON_PATTERN, _MARKER_SET);
          lrParents.addLast(rParent);
        }
      }

      if (bExpanded == false)
        res.add(rNode);
    }

    // remove child.
    res.remove(rConcept);

    // weed out the concept's own linked constituents and any modifiers from the MGS's.
    res.removeAll(ORV.GetValues(_pKb.getORVLinkSet(rConcept, Relation._INV_KIND_OF, 17)));

    Iterator rit = ((TreeSet)((TreeSet)res).clone()).iterator();
    for (; rit.hasNext(); )
    {
      Constituent rResult = (Constituent)rit.next();

      if (rResult instanceof Modifier)
        res.remove(rResult);
    }

    return res;
  } // END conceptDisjMGS().

  // OPTIMIZE_ME: unrefined BFS traversal implementation by flipping ConjMGS algo.
  // OPTIMIZE_ME: clean up use of remark stage bits to allow concurrency.
  // Find most specific subsumers for Disjunctive ORV concept expressions.
  public Set conceptDisjMSS(Concept rConcept, Set aMGS)
  {
    // init marks.
    clearMarks(_MARKER_SET);

    // mark disjuncts, each with a
    // unique marking bit pattern.
    // rRoot stays _BOTTOM_ when no disjunct is a Concept.
    Concept rRoot = Concept._BOTTOM;
    int nPattern = _CON_PATTERN, nCumPatterns = _EMPTY_PATTERN;

    // Mark disjuncts of concept and record bitwise or of all disjunct
    // markers so that we can see if they are all present on a constituent.
    Iterator it = ORV.GetValues(_pKb.getORVLinkSet(rConcept, Relation._INV_KIND_OF, Kb._D_LINK)).iterator();
    for (; it.hasNext(); )
    {
      nCumPatterns |= nPattern;
      Constituent rDisjunct = (Constituent)it.next();

      // remember a concept disjunct as start point, just in case.
      if (rDisjunct instanceof Concept)
        rRoot = (Concept)rDisjunct;

      markTransClosure(Relation._KIND_OF, rDisjunct, nPattern, 31);

      // double pattern bitfield pos.
      nPattern <<= 1;
    }

    LinkedList lrChildren = new LinkedList();
    Set res = new TreeSet();

    // start from first mgs, or from the remembered concept if mgs is empty.
    it = aMGS.iterator();
    if (it.hasNext())
      lrChildren.addLast(it.next());
    else
      lrChildren.addLast(rRoot);

    for (; lrChildren.size() > 0; )
    {
      // No re-sort here, unlike the conjunctive MGS queue.
      Constituent rNode = (Constituent)lrChildren.removeFirst();

      // if hits original concept, skip it.
      if (rNode == rConcept)
        continue;

      // FOR NOW: if hits a modifier (from ORV), skip it.
      if (rNode instanceof Modifier)
        continue;

      // if been visited, skip.
      if (rNode.containsMark(_VISITED, _MARKER_SET))
        // not a result, skip.
        continue;

      // mark as visited
      rNode.addMark(_VISITED, _MARKER_SET);

      // all markers?
      if (rNode.containsMark(nCumPatterns, _MARKER_SET))
      {
        // add here and mark all ancestors so they don't get added,
        // removing any already added.
        res.add(rNode);
        markTransClosureAndRemove(Relation._KIND_OF, rNode, _VISITED, res);
      }
      else
      {
        // expand all parents and continue.
        Iterator it2 = ORV.GetValues(_pKb.getORVLinkSet(rNode, Relation._KIND_OF, 31)).iterator();
        for (; it2.hasNext(); )
          lrChildren.addLast(it2.next());
      }
    }

    // remove child.
    res.remove(rConcept);

    return res;
  } // END conceptDisjMSS().

  // Return sorted list of given depending on if ascending or descending sort order.
  public LinkedList sortCollection(Collection collConsts, boolean bAscending)
  {
    // The TreeSet orders by the constituents' natural ordering and removes duplicates; elements
    // must be mutually comparable.
    TreeSet tsSorted = new TreeSet();

    tsSorted.addAll(collConsts);

    Iterator it = tsSorted.iterator();
    LinkedList lrSorted = new LinkedList();

    // ascending keeps the set order; descending reverses it.
    for (; it.hasNext(); )
    {
      // addFirst reverses the set order; e.g., set order a, b, c gives c, b, a.
      if (bAscending)
        lrSorted.addLast(it.next());
      else
        lrSorted.addFirst(it.next());
    }

    return lrSorted;
  }

  // returns true if all conjuncts have given marking bits to need to continue
  // down path.
  public boolean allConjConstituentsHaveMark(Constituent rConst, int nMarker)
  {
    // modifiers and atomic concepts are tested by their own mark.
    if (rConst instanceof Modifier || (rConst instanceof Concept && (((Concept)rConst)._bIsAtomic == true)))
      return rConst.containsMark(nMarker, _MARKER_SET);
    else
    {
      Iterator it = ORV.GetValues(_pKb.getORVLinkSet(rConst, Relation._KIND_OF, 10)).iterator();
      if (it.hasNext() == false)
        // no conjuncts; treat it as an atom.
        return rConst.containsMark(nMarker, _MARKER_SET);

      // check that all conjuncts have marker for allowing decent for MSS calculation; else must hold off.
      for (; it.hasNext(); )
      {
        Constituent rConjunct = (Constituent)it.next();

        if (rConjunct.containsMark(nMarker, _MARKER_SET) == false)
          return false;
      }
    }

    return true;
  } // END allConjConstituentsHaveMark().

  // returns true if all disjuncts have given marking bits to need to continue
  // up path.
  public boolean allDisjConstituentsHaveMark(Constituent rConst, int nMarker)
  {
    // modifiers and atomic concepts are tested by their own mark.
    if (rConst instanceof Modifier || (rConst instanceof Concept && (((Concept)rConst)._bIsAtomic == true)))
      return rConst.containsMark(nMarker, _MARKER_SET);
    else
    {
      Iterator it = ORV.GetValues(_pKb.getORVLinkSet(rConst, Relation._INV_KIND_OF, Kb._D_LINK)).iterator();
      if (it.hasNext() == false)
        // no disjuncts; treat it as an atom.
        return rConst.containsMark(nMarker, _MARKER_SET);

      // check that all disjuncts have marker for allowing ascent for MGS calculation; else must hold off.
      for (; it.hasNext(); )
      {
        Constituent rDisjunct = (Constituent)it.next();

        if (rDisjunct.containsMark(nMarker, _MARKER_SET) == false)
          return false;
      }
    }

    return true;
  } // END allDisjConstituentsHaveMark().



  ///
  /// Modifier classifier
  ///

  // Classify _MOD_PATTERN conformant constituents and then insert in graph.
  // There is no attribute value, so placement need only be in the condensed
  // linklist taxonomy, nothing more.
  // OPTIMIZE_ME: should only need to search obj's 1st outgoing 
  // _KIND_OF ancestor 'succs' to find MGS, not whole lattice.
  public void classifyModifier(Modifier aModifier)
  {
    Set mss = modifierMSS(aModifier);
    Set mgs = modifierMGS(aModifier, mss);

    insertModifier(aModifier, mss, mgs);
  } // END classifyModifier().

  // OPTIMIZE_ME: unrefined recursive implementation.
  public Set modifierMSS(Modifier aModifier)
  {
    // start event.
    PerfMon.StartModMSS();

    // init marks;
    clearMarks(_MARKER_SET);

    // _REL_PATTERN is 0x80000000, kept apart from the concept
    // pattern in bit 0.
    int relPattern = _REL_PATTERN, concPattern = _CON_PATTERN;

    // mark the modifier's relation and all its parents.
    markUpAllRelParents(aModifier._rel, relPattern);

    // Mark concept, if present, and its transitive parents.
    markTransClosure(Relation._KIND_OF, aModifier._conc, concPattern, 31);

    LinkedList lrParents = new LinkedList();
    Set aMss = new TreeSet();

    // start from the most general modifier.
    lrParents.addLast(Modifier._GEN_MOD_TOP);

    for (; lrParents.size() > 0; )
    {
      Modifier mod1 = Modifier.CastToModifier((Resource)lrParents.removeFirst());

      // if been visited, skip.
      if (mod1.containsMark(_VISITED, _MARKER_SET))
        // not a result, skip.
        continue;

      // mark as visited
      mod1.addMark(_VISITED, _MARKER_SET);

      // if any child subsumes the modifier
      boolean bExpanded = false;

      // descend to children that subsume the modifier.
      Iterator it = ORV.GetValues(_pKb.getORVLinkSet(mod1, Relation._INV_KIND_OF, Kb._S_LINK)).iterator();
      for (; it.hasNext(); )
      {
        Modifier mod2 = (Modifier)it.next();

        // if subsumes, add to list.
        if (ModSubsumes(mod2, aModifier, relPattern, _MARKER_SET, concPattern, _MARKER_SET) == true)
        {
          bExpanded = true;
          lrParents.addLast(mod2);
        }
      }

      // If no child subsumes the modifier, current is a most specific subsumer.
      if (bExpanded == false)
      {
        aMss.add(mod1);
      }
    }

    // remove the modifier itself.
    aMss.remove(aModifier);

    // Never returns an empty set, which modifierMGS relies on.
    if (aMss.size() <= 0)
      aMss.add(Modifier._GEN_MOD_TOP);

    // end event.
    PerfMon.EndModMSS();

    return aMss;
  } // END modifierMSS().

  // OPTIMIZE_ME: unrefined BFS traversal implementation.
  public Set modifierMGS(Modifier aModifier, Set aMss)
  {
    // start event.
    PerfMon.StartModMGS();

    // init marks;
    clearMarks(_MARKER_SET);

    // Mark rel and obj and their descendants.
    int relPattern = _REL_PATTERN;
    // For the subsumee search the marks go downward: the relation and its children, and the
    // concept and its kind-of descendants.
    int concPattern = _CON_PATTERN;

    // mark the modifier's relation and all its children.
    markDownRelations(aModifier._rel, relPattern);

    // Mark concept, if present, and its transitive children.
    markTransClosure(Relation._INV_KIND_OF, aModifier._conc, concPattern, 31);

    LinkedList lrChildren = new LinkedList();
    Set aMgs = new TreeSet();

    // start from the first mss.
    lrChildren.addLast(aMss.iterator().next());

    for (; lrChildren.size() > 0; )
    {
      Modifier mod1 = Modifier.CastToModifier((Resource)lrChildren.removeFirst());

      // if been visited, skip.
      if (mod1.containsMark(_VISITED, _MARKER_SET))
        // not a result, skip.
        continue;

      // mark as visited
      mod1.addMark(_VISITED, _MARKER_SET);

      // subsumed modifiers are results; their descendants are excluded.
      if (ModSubsumedBy(mod1, aModifier, relPattern, _MARKER_SET, concPattern, _MARKER_SET) == true)
      {
        aMgs.add(mod1);
        markTransClosureAndRemove(Relation._INV_KIND_OF, mod1, _VISITED, aMgs);
      }
      else
      {
        Iterator it = ORV.GetValues(_pKb.getORVLinkSet(mod1, Relation._INV_KIND_OF, Kb._S_LINK)).iterator();
        for (; it.hasNext(); )
          // enqueue children.
          lrChildren.addLast(it.next());
      }
    }

    // remove the modifier itself.
    aMgs.remove(aModifier);

    // end event.
    PerfMon.EndModMGS();

    return aMgs;
  } // END modifierMGS().

  // returns true if aMod1 subsumes aMod2, using the test mask from the
  // subsumption table for their types.
  public static boolean ModSubsumes(Modifier aMod1, Modifier aMod2, int rel1Mark, int rel2Mark, int conc1Mark, int conc2Mark)
  {
    // _hmSubsumes is filled by the Classifier constructor, so one must have been constructed
    // before this static method runs.
    Integer ti = (Integer)_hmSubsumes.get(new RtXRt(aMod1._type, aMod2._type));

    // if no subsumption relation, then must be false!
    if (ti == null)
      return false;

    // case of always subsuming
    int t = ti.intValue();
    // -1 has every bit set; returning here skips reading the relation, concept and card values.
    if (t == -1)
      return true;

    // concept values are optional and tested only if present.

    // Label bits for each independent test
    int nTestCode = 0;
    // Callers pass _MARKER_SET as the second mark argument, the marker set used when the
    // marks were added. RS holds when aMod1's relation was marked by the caller's relation walk.
    nTestCode |= aMod1._rel.containsMark(rel1Mark, rel2Mark) ? RS : 0;

    // make sure both present in obj case!  one or other may or may not be present for mod values.
    if (aMod1._conc != null && aMod2._conc != null)
    {
      // Reached only when both modifiers have a concept; otherwise CS and CE stay clear and every
      // mask holding them (24, 25, 26, 27 and 4) fails.
      nTestCode |= aMod1._conc.containsMark(conc1Mark, conc2Mark) ? CS : 0;
      nTestCode |= aMod1._conc.equals(aMod2._conc) ? CE : 0;
    }

    // Both card bits set means equal values. With mask 19 (RS + CGE + CLE), cards 3 and 3 pass;
    // cards 3 and 2 set only CGE and fail.
    nTestCode |= aMod1._card_val >= aMod2._card_val ? CGE : 0;
    nTestCode |= aMod1._card_val <= aMod2._card_val ? CLE : 0;

    // true if all bits of the mask are set.
    return (nTestCode & t) == t;
  }

  // Return true if aMod1 is subsumed by aMod2, using the test mask from the
  // subsumption table for their types.
  public static boolean ModSubsumedBy(Modifier aMod1, Modifier aMod2, int rel1Mark, int rel2Mark, int conc1Mark, int conc2Mark)
  {
    Integer ti = (Integer)_hmSubsumes.get(new RtXRt(aMod2._type, aMod1._type));

    // if no subsumption relation, then must be false!
    if (ti == null)
      return false;

    // case of always subsumed
    int t = ti.intValue();
    if (t == -1)
      return true;

    // concept values are optional and tested only if present.

    // Label bits for each independent test
    int nTestCode = 0;
    nTestCode |= aMod1._rel.containsMark(rel1Mark, rel2Mark) ? RS : 0;

    // make sure both present in obj case!  one or other may or may not be present for mod values.
    if (aMod1._conc != null && aMod2._conc != null)
    {
      nTestCode |= aMod1._conc.containsMark(conc1Mark, conc2Mark) ? CS : 0;
      nTestCode |= aMod1._conc.equals(aMod2._conc) ? CE : 0;
    }

    // Operands are swapped against ModSubsumes: the table is keyed by (aMod2, aMod1) types and the
    // card comparison runs from aMod2, so this asks whether aMod2 subsumes aMod1, while the
    // relation and concept marks are still read from aMod1.
    nTestCode |= aMod2._card_val >= aMod1._card_val ? CGE : 0;
    nTestCode |= aMod2._card_val <= aMod1._card_val ? CLE : 0;

    // true if all bits of the mask are set.
    return (nTestCode & t) == t;
  }

  ///
  /// Helper methods
  /// 

  ///
  /// Utility methods for managing marks and marking
  ///

  // Clears all marks and sets the default mark.
  public void clearMarks(int clearTo)
  {
    // init marks.
    Resource.ClearMarks(_MARKER_SET);
    Resource.SetDefaultMark(clearTo, _MARKER_SET);
  }

  // mark relation and all its parents.
  public void markUpAllRelParents(Relation rel1, int nMark)
  {
    // rel1 must not be null.
    rel1.addMark(nMark, _MARKER_SET);

    ArrayList relList = rel1.getParents(false);
    Iterator relit = relList.iterator();
    for (; relit.hasNext(); )
    {
      Relation r = (Relation)relit.next();
      r.addMark(nMark, _MARKER_SET);
    }
  }

  // Mark valued transitive appropriate with marker.
  // OPTIMIZE_ME: should re-use mss so don't have to remark stage!
  public Set markTransClosureAndReturnConcDescendants(Relation rel1, Concept aObj, Constituent aFrom, int nMarker, int orv_mask)
  {
    // A null start yields an empty set rather than null, so addAll in the callers stays valid.
    if (aFrom == null)
      return new TreeSet();

    // mark top.
    aFrom.addMark(nMarker, _MARKER_SET);

    // mark transitive closure.
    Iterator it = _pKb.getTransitiveLinkClosure(aFrom, rel1, orv_mask, false).iterator();

    Set aConcs = new TreeSet();

    for (; it.hasNext(); )
    {
      Constituent rReached = (Constituent)it.next();
      rReached.addMark(nMarker, _MARKER_SET);

      // collect those linked directly to aObj.
      if (_pKb.isORVLink(rReached, rel1, aObj, orv_mask))
        aConcs.add(rReached);
    }

    return aConcs;
  } // END markTransClosureAndReturnConcDescendants().

  //
  public void markAllRelationsDelayFullSearch(Constituent aFrom,
      Relation rel1, int nMarker, int curr_fanmask, int prev_fanmask)
  {
    // simple case of already marked terminus, simply ignore it as it can't contribute solution.
    if (aFrom == null || aFrom.containsMark(nMarker, _MARKER_SET))
      return;

    // mark top.
    aFrom.addMark(nMarker, _MARKER_SET);

    // mark transitive closure.
    Iterator it = _pKb.getTransitiveLinkClosure(aFrom, rel1, curr_fanmask, true).iterator();

    // Recursion stops at nodes that already carry nMarker, so cycles end. Only the top call uses
    // curr_fanmask; every deeper call passes prev_fanmask for both masks.
    for (; it.hasNext(); )
    {
      Constituent rValue = (Constituent)it.next();
      // deeper levels use the second mask.
      markAllRelationsDelayFullSearch(rValue, rel1, nMarker, prev_fanmask, prev_fanmask);
    }
  } // END markAllRelationsDelayFullSearch().

  // starting from submitted relation, mark it and all its child relations with passed marker.
  public void markDownRelations(Relation rel1, int nMark)
  {
    rel1.addMark(nMark, _MARKER_SET);

    Iterator relit = rel1.getAllChildren().iterator();
    for (; relit.hasNext(); )
    {
      Relation r = (Relation)relit.next();
      r.addMark(nMark, _MARKER_SET);
    }
  }

  public void markTransClosure(Relation rel1, Constituent aFrom, int nMarker, int orv_mask)
  {
    // A null start, such as a modifier with no concept, marks nothing.
    if (aFrom == null)
      return;

    // mark top.
    aFrom.addMark(nMarker, _MARKER_SET);

    // mark transitive closure.
    Iterator it = _pKb.getTransitiveLinkClosure(aFrom, rel1, orv_mask, false).iterator();

    for (; it.hasNext(); )
    {
      Constituent rReached = (Constituent)it.next();

      rReached.addMark(nMarker, _MARKER_SET);
    }
  }

  // Mark valued transitive appropriate with marker and remove from aConsts.
  // OPTIMIZE_ME: should re-use mss so don't have to remark stage!
  public void markTransClosureAndRemove(Relation rel1, Constituent aFrom, int nMarker, Set aConsts)
  {
    if (aFrom == null)
      return;

    // mark transitive closure.
    Iterator it = _pKb.getTransitiveLinkClosure(aFrom, rel1, 31, false).iterator();

    for (; it.hasNext(); )
    {
      Constituent rReached = (Constituent)it.next();

      rReached.addMark(nMarker, _MARKER_SET);
      aConsts.remove(rReached);
    }
  }

  ///
  /// Utility methods for inserting objects into kb after mss and mgs have been classified.
  ///

  // inserts concept into kb between its classified mss and mgs.
  public void insertConcept(Concept aConcept, Set mss, Set mgs)
  {
    // concept is subsumed by each mss
    Iterator m_it = mss.iterator();
    Iterator g_it = mgs.iterator();

    for (; m_it.hasNext(); )
    {
      // mss must hold only Concepts, or the cast throws; the MSS and MGS searches drop Modifiers
      // before this point.
      Concept cm = (Concept)m_it.next();

      if (cm._bIsAtomic)
        // obviously don't want atom lined as parent!
        continue;

      _pKb.addORVLink(aConcept, Relation._KIND_OF, cm, Kb._S_LINK);

      _pKb.maintainBottomLinks(cm);
    }

    // each mgs is subsumed by concept
    for (; g_it.hasNext(); )
    {
      Concept cg = (Concept)g_it.next();

      // atomic subsumees are still linked.
      if (cg._bIsAtomic)
        ;

      _pKb.addORVLink(cg, Relation._KIND_OF, aConcept, Kb._S_LINK);

      _pKb.maintainTopLinks(cg);
    }

    // prune added ms/g links that became shortcuts by insert
    pruneSharedSLinks(mss, mgs);
    pruneRedundantILinks(aConcept, mgs);

    // Top and bottom links for the new concept are maintained last, after pruning.
    _pKb.maintainTopLinks(aConcept);
    _pKb.maintainBottomLinks(aConcept);
  } // END insertConcept().


  // inserts modifier into kb between its classified mss and mgs.
  public void insertModifier(Modifier aModifier, Set aMss, Set aMgs)
  {
    // modifier is subsumed by each mss
    Iterator m_it = aMss.iterator();
    Iterator g_it = aMgs.iterator();

    for (; m_it.hasNext(); )
    {
      Modifier mo = (Modifier)m_it.next();

      /// can never be an atom ;
      _pKb.addORVLink(aModifier, Relation._KIND_OF, mo, Kb._S_LINK);
    }

    // each mgs is subsumed by modifier
    for (; g_it.hasNext(); )
    {
      Modifier mo = (Modifier)g_it.next();

      // can never be an atom.
      _pKb.addORVLink(mo, Relation._KIND_OF, aModifier, Kb._S_LINK);
    }

    // prune added ms/g links that became shortcuts by insert
    pruneSharedSLinks(aMss, aMgs);
  }

  // Removes direct s links from each mgs to each mss.
  public void pruneSharedSLinks(Set aMss, Set aMgs)
  {
    // One removal call per mss and mgs pair; e.g., 2 mss and 3 mgs give 6 calls.
    Iterator m_it = aMss.iterator();

    for (; m_it.hasNext(); )
    {
      Constituent mo = (Constituent)m_it.next();
      Iterator g_it = aMgs.iterator();

      for (; g_it.hasNext(); )
      {
        Constituent go = (Constituent)g_it.next();

        // Each mgs now reaches each mss through the inserted object, so a direct link between them
        // is a shortcut.
        _pKb.removeORVLink(go, Relation._KIND_OF, mo, Kb._S_LINK);
      }
    }
  } // END pruneSharedSLinks().

  // For the concept and each mgs, mark everything reached by the kind-of search
  // and move direct kind-of links to marked concepts from the I table to the R table.
  public void pruneRedundantILinks(Concept from, Set mgss)
  {
    Iterator g_it = mgss.iterator();

    // from acts as a first-pass flag: it is set to null after use so later passes draw from g_it,
    // and the given concept is handled even when mgss is empty.
    for (; g_it.hasNext() || from != null; )
    {
      // the given concept is handled first, then each mgs.
      Concept go;
      if (from != null)
      {
        go = from;
        from = null;
      }
      else
        if ((go = Concept.CastToConcept((Constituent)g_it.next())) == null)
          continue;

      // clear markers.
      clearMarks(_MARKER_SET);

      // mark all kind-of ancestors reached from this concept.
      markAllRelationsDelayFullSearch(go, Relation._KIND_OF, _VISITED, 5, 15);

      // move direct links to marked concepts.
      Iterator it2 = ORV.GetValues(_pKb.getORVLinkSet(go, Relation._KIND_OF, Kb._I_LINK)).iterator();
      // Marks are cleared for each concept, so each pass sees only that concept's own ancestors. A
      // direct link is removed under _I_LINK before it is added under _R_LINK.
      for (; it2.hasNext(); )
      {
        Concept m = Concept.CastToConcept((Constituent)it2.next());

        if (m != null && m.containsMark(_VISITED, _MARKER_SET))
        {
          _pKb.removeORVLink(go, Relation._KIND_OF, m, Kb._I_LINK);
          _pKb.addORVLink(go, Relation._KIND_OF, m, Kb._R_LINK);
        }
      }
    }
  } // END pruneRedundantILinks().
} // END CLASS Classifier.
