package dl.classifier;

import java.util.ArrayList;
import java.util.Set;

/*******************************************************************************
* Class: KbInterface
*
* This class is a set of functions that allows easy insertion of data into a KB
* instance.
*******************************************************************************/
public class KbInterface {

  /**
   * Relation type name used by the modifier overloads that take no type. Those overloads also pass
   * -1 as the card value.
   */
  public static final String _DEF_REL_TYPE = "_ME_";
  public static final boolean _ENABLE_OBJ_TO_MOD_ILINK = false;
 
  /**
   * Must be set through setKb before any method that adds links, classifies or queries. getConcept
   * and both addRelation methods use only resource lookups and work without it.
   */
  protected Kb _pKb = null;

  // The following variables are for temporarily building concepts
  protected Concept _concSCurrent = null;
  /**
   * Build state. _bBuildingSConc is true from startStructuredConcept until
   * finishStructuredConcept. At most one of the conjunctive and disjunctive flags becomes true
   * during a build, because each add method refuses when the other is set.
   */
  protected boolean _bBuildingSConc = false;
  protected boolean _bBuildingSDisj = false;
  protected boolean _bBuildingSConj = false;

  /*****************************************************************************
   * Function: setKb(Kb pKb)
   *
   * Sets the kb instance to the given instance
   *****************************************************************************/
  public void setKb(Kb pKb) {
    _pKb = pKb;
  }

  public String toString() {
    // With no kb set, StringBuffer.append prints "null" for it.
    return(new StringBuffer("Primary Kb Interface using kb: ").append(_pKb)
                                                              .toString());
  }
 
// ****************************************************************************
// *************************  Methods for Primary Concepts ********************
// ****************************************************************************

  /*****************************************************************************
   * Function: getConcept(String sID)
   * 
   * Attempts to retrieve a registered concept from the kb instance
   *
   * If null is returned then the "Concept" is not registered in the Kb
   * otherwise the concept instance is returned.
   *****************************************************************************/
  public Concept getConcept(String sID) {
    return(Concept.CastToConcept(Resource.GetResource(sID)));
  }
  
// ****************************************************************************
// **************************  Methods for Modifiers **************************
// ****************************************************************************

  /*****************************************************************************
   * Function: getOrCreateModifier(String sRelName, String sConceptName, 
   *                               String sRelTypeName, int nCardValue)
   *
   * Attempts to find a modifer instance in the kb.  If one does not exist,
   * or the one found has no classified _KIND_OF links, then a new modifier
   * instance is created and classified.
   *
   * Missing relations are created.  Missing concepts are created for the
   * relation types that carry a concept.  An undefined relation type is a
   * fatal error and terminates the program.
   *****************************************************************************/
  public Modifier getOrCreateModifier(String sRelName, String sConceptName, 
                                      String sRelTypeName, int nCardValue) {

    // Test for existing entities that will be needed for creating the modifier
    Modifier mod = null;
    Relation rel = Relation.CastToRelation(Resource.GetResource(sRelName));
    Concept conc = Concept.CastToConcept(Resource.GetResource(sConceptName));
    RelType typ = RelType.CastToRelType(Resource.GetResource(sRelTypeName));

    // Create the missing entities that are allowed to be missing
    if(rel == null)  { rel = new Relation(sRelName);             }
    // An unknown relation type ends the JVM with status 1. A relation created just above for a
    // missing name stays registered.
    if(typ == null)  { System.err.println("Reltype '" + sRelTypeName +
                                          "' is undefined, fatal error...");
                       System.exit(1);}
    
    // A missing concept is created only for types that carry a filler. For the plain cardinality
    // and floating point types conc stays null, which the Modifier constructor ignores for those
    // types anyway.
    if((conc == null) && ((typ == RelType._ME)  || (typ == RelType._MA)  || 
                          (typ == RelType._MR)  || (typ == RelType._MI)  ||
                          (typ == RelType._CARDQ) || 
                          (typ == RelType._MIN_CARDQ) || 
                          (typ == RelType._MAX_CARDQ)))   
                                                 {conc = new Concept(sConceptName, false);}

    // The lookup matches on relation, type and concept, and compares the card value only for
    // cardinality types. An _ME modifier is stored with card value 1, so asking with -1 still
    // finds it.
    mod = Modifier.GetModifier(rel, conc, typ, nCardValue);
    // A modifier found without classified _KIND_OF links is superseded. The new one compares equal
    // to it, so TreeMap.put in its constructor replaces the map entry and later lookups return the
    // new instance.
    if((mod == null) || (_pKb.getORVLinkSet(mod, Relation._KIND_OF, Kb._S_LINK).isEmpty())) {
      // Was not previously classified so go ahead an do so now
      mod = new Modifier(null, rel, conc, typ, nCardValue);
      _pKb.classifyModifier(mod);
    }

    return(mod); 
  }

// ****************************************************************************
// **************************  Methods for Relations **************************
// ****************************************************************************

  /*****************************************************************************
   * Function: addRelation(String sRelName)
   *
   * Adds a relation to the Kb with the given name "sRelName", unless a
   * resource with that name already exists.
   *****************************************************************************/
  public void addRelation(String sRelName) {
    // Any resource with this name blocks creation, whether or not it is a relation.
    if(Resource.GetResource(sRelName) != null) { return; }
    new Relation(sRelName);
  }

  /*****************************************************************************
   * Function: addRelation(String sRelName, String sParentName)
   *
   * Adds a relation to the Kb with the given name "sRelName".  The relation is
   * then subsumed by the relation "sParentName".  If the relation 
   * "sParentName" has not yet been created an new dummy relation is created in
   * its place.
   *****************************************************************************/
  public void addRelation(String sRelName, String sParentName) {
    Relation pParent = 
      Relation.CastToRelation(Resource.GetResource(sParentName));
    // A missing parent is created as a plain relation, so the new relation always has a parent.
    if(pParent == null) { pParent = new Relation(sParentName); }
    // No check is made for an existing sRelName; each call constructs a relation.
    new Relation(sRelName, null, pParent);
  }

  /*****************************************************************************
   * Function: addRelParent(String sRelName1, String sRelName2)
   *
   * Adds a relation as a parent relation for the subsumed relation.  If the
   * first parent of the subsumed relation is _MOD it is replaced, otherwise
   * the new parent is added as an additional parent.
   *****************************************************************************/
  public void addRelParent(String sRelName1, String sRelName2) {
    // Plain casts: a resource of another class under either name raises ClassCastException instead
    // of being replaced.
    Relation rel2 = (Relation) Resource.GetResource(sRelName2);
    Relation rel1 = (Relation) Resource.GetResource(sRelName1);
    
    if(rel2 == null) { rel2 = new Relation(sRelName2); }
    if(rel1 == null) { rel1 = new Relation(sRelName1); }

    ArrayList<Relation> relList = rel1.getParents(true);
    // Example: parents [_MOD] become [rel2]; parents [A] become [A, rel2].
    if((relList.size() > 0) && 
       (relList.get(0) == Relation._MOD)) 
         { rel1.setParent(0, rel2); }
    else { rel1.addParent(rel2); }
  }

// ****************************************************************************
// ***************************  Methods for Axioms ****************************
// ****************************************************************************

  /*****************************************************************************
   * Function: addSubclassAxiom(String sConceptName1, String sConceptName2)
   *
   * Adds a subclass axiom asserting that concept1 is a subclass of
   * concept2.  If either concept name is null then no action is taken
   *****************************************************************************/
  public void addSubclassAxiom(String sConceptName1, String sConceptName2) {
    // Null names are reported and ignored, but unknown names are created as new concepts.
    if((sConceptName1 == null) || (sConceptName2 == null)) {
      System.err.println("\nCannot axiomatize a null concept");
      return;
    }
    Concept conc1 = Concept.GetOrCreateConcept(sConceptName1);
    Concept conc2 = Concept.GetOrCreateConcept(sConceptName2);

    // The link is added before top and bottom links are maintained, and both ends are maintained
    // because the link touches both.
    _pKb.addORVLink(conc1, Relation._KIND_OF, conc2, Kb._A_LINK);
    _pKb.maintainTopLinks(conc1);
    _pKb.maintainBottomLinks(conc1);
    _pKb.maintainTopLinks(conc2);
    _pKb.maintainBottomLinks(conc2);
  }

  /*****************************************************************************
   * Function: addSubclassModifierAxiom(String sConceptName, String sRelName,
   *                                    String sConceptModName, String sRelType,
   *                                    int value)
   *
   * Adds a subclass axiom asserting that the concept is a subclass of the
   * given modifier.
   *****************************************************************************/
  public void addSubclassModifierAxiom(String sConceptName, String sRelName,
                                     String sConceptModName, String sRelType,
                                     int value) {

    // Neither name is checked for null here. Only the concept side has its top and bottom links
    // maintained. A new modifier is classified inside getOrCreateModifier.
    Concept pConceptBase = Concept.GetOrCreateConcept(sConceptName);
    Modifier pMod = getOrCreateModifier(sRelName, sConceptModName, 
                                        sRelType, value);

    _pKb.addORVLink(pConceptBase, Relation._KIND_OF, pMod, Kb._A_LINK);
    _pKb.maintainTopLinks(pConceptBase);
    _pKb.maintainBottomLinks(pConceptBase);
  }

  /*****************************************************************************
   * Function: maintainTopBottom(String sConceptName)
   * 
   * Updates the top and bottom links of the given concept.  If sConceptName is
   * not specified in the KB then a new concept is created.
   *****************************************************************************/
  public void maintainTopBottom(String sConceptName) {
    Concept conc = Concept.GetOrCreateConcept(sConceptName);
    _pKb.maintainTopLinks(conc);
    _pKb.maintainBottomLinks(conc);
  }

// ****************************************************************************
// ************************  Methods for Disjointness Axioms *****************
// ****************************************************************************

  /*****************************************************************************
   * Function: addDisjointnessAxiom(String sConceptName1, String sConceptName2)
   *
   * Adds a disjoint axiom between concept1 and concept2.  If either is null
   * or not in the kb no action is taken.
   *****************************************************************************/
  public void addDisjointnessAxiom(String   sConceptName1, String sConceptName2) { 
    if((sConceptName1 == null) || (sConceptName2 == null)) {
      System.err.println("\nCannot assert disjointness between a null concept");
      return;
    }
    Concept conc1 = 
      Concept.CastToConcept(Resource.GetResource(sConceptName1));
    Concept conc2 = 
      Concept.CastToConcept(Resource.GetResource(sConceptName2));
    
    // Unlike the subclass axioms, unknown concepts are not created; the call returns without a
    // message.
    if((conc1 == null) || (conc2 == null)) { return; }

    // Links go in both directions, so disjointness holds whichever concept is queried.
    _pKb.addORVLink(conc1, Relation._DISJOINT_WITH, conc2, Kb._A_LINK);
    _pKb.addORVLink(conc2, Relation._DISJOINT_WITH, conc1, Kb._A_LINK);
  }
 
// ****************************************************************************
// ********************** Methods for Structured Concepts *********************
// ****************************************************************************

  /*****************************************************************************
   * Function: startStructuredConcept(String sConceptName)
   * 
   * Commences the building of a structured concept.  This method is to be 
   * called before any of the other subsidiary building methods are called.
   *****************************************************************************/
  public void startStructuredConcept(String sConceptName) {
    // Only one structured concept can be under construction. A second start is refused and leaves
    // the current build untouched.
    if(_bBuildingSConc) {
      System.err.println("\nMust complete '" + _concSCurrent + 
                         "' before starting to build" + sConceptName);
      return;
    }
    if((_concSCurrent = getConcept(sConceptName)) != null) { }

    // All three flags are reset, so a build never inherits conjunctive or disjunctive state from
    // the previous one.
    _bBuildingSConc = true;
    _bBuildingSDisj = false;
    _bBuildingSConj = false;
    // A fresh concept is always created, even when the name is already registered.
    _concSCurrent = new Concept(sConceptName, false);
  }
 
  /*****************************************************************************
   * Function: addStructuredConceptConjPrimary(String sConcName)
   * 
   * Method for adding prime atom components.  This method must be called 
   * after the startStructuredConcept method has been called, and prior to
   * calling the finishStructuredConcept method.
   *
   * If the specified concept does not exist, then this
   * method reports an error and does nothing.
   *****************************************************************************/
  public void addStructuredConceptConjPrimary(String sConceptName) {
    if(_bBuildingSDisj) {
      System.err.println("\nCannot add a conjunctive constituent to a " +
                         "disjunctively defined concept");
      return;
    }
    
    if(!_bBuildingSConc) {
      System.err.println("\nMust start a structured concept before adding " +
                         "to it");
      return;
    }

    // Get the referenced concept if possible.
    Concept concComponent = Concept.CastToConcept(
                                          Resource.GetResource(sConceptName));

    // Primaries must already exist; unlike modifier fillers they are never created here.
    if(concComponent == null) {
      System.err.println("\nThe primary '" + sConceptName + 
                         "' does not exist, must be in kb");
      return;
    }

    // The link starts at the "defined concept"
    _pKb.addORVLink(_concSCurrent, Relation._KIND_OF, concComponent, Kb._I_LINK);
    // Only the component's bottom links are maintained. On the conjunctive side the link runs from
    // the built concept to the component.
    _pKb.maintainBottomLinks(concComponent);
    _bBuildingSConj = true;
  }

  /*****************************************************************************
   * Function: addStructuredConceptDisjPrimary(String sConcName)
   *
   * This is the mirror function for the add...ConjPrimary version of the 
   * function.
   *****************************************************************************/
  public void addStructuredConceptDisjPrimary(String sConceptName) {
    if(_bBuildingSConj) {
      System.err.println("\nCannot add a disjunctive constituent to a " +
                             "conjunctively defined concept");
      return;
    }
    
    if(!_bBuildingSConc) {
      System.err.println("\nMust start a structured concept before adding " +
                             "to it");
      return;
    }

    // Get the referenced concept if possible.
    Concept concComponent = Concept.CastToConcept(
                                          Resource.GetResource(sConceptName));
    if(concComponent == null) {
      System.err.println("\nThe primary '" + sConceptName + 
                             "' does not exist, must be in kb");
      return;
    }

    // The link ends at the "defined concept"
    _pKb.addORVLink(concComponent, Relation._KIND_OF, _concSCurrent, Kb._D_LINK);
    // Mirror of the conjunctive case: the link runs from the component to the built concept, and
    // the component's top links are maintained.
    _pKb.maintainTopLinks(concComponent);
    _bBuildingSDisj = true;
  }

  /*****************************************************************************
   * Function: addStructuredConceptConjModifier(String sModRelName, 
   *                                            String sModConcName,
   *                                            String sModRelType)
   *****************************************************************************/
  public void addStructuredConceptConjModifier(String sRelName, 
                                               String sConcName) {
    // The two- and three-argument forms default to relation type _DEF_REL_TYPE and card value -1.
    addStructuredConceptConjModifier(sRelName, sConcName, _DEF_REL_TYPE, -1);
  }
  public void addStructuredConceptConjModifier(String sRelName, 
                                               String sConcName, 
                                               String sRelType) {
    addStructuredConceptConjModifier(sRelName, sConcName, sRelType, -1);
  }
  public void addStructuredConceptConjModifier(String sRelName, 
                                               String sConcName, 
                                               String sRelType, int nValue) {

    if(_bBuildingSDisj) {
      System.err.println("\nCannot add a conjunctive constituent to a " +
                         "disjunctively defined concept");
      return;
    }

    // Since we don't expect the modifier to already be classified
    // then we get the modifier and add it.
    Modifier modTemp = getOrCreateModifier(sRelName, sConcName, sRelType, nValue);

    // Always called from the primary side
    _pKb.addORVLink(_concSCurrent, Relation._KIND_OF, modTemp, Kb._I_LINK);
    _bBuildingSConj = true;
  }

  /*****************************************************************************
   * Function: addStructuredConceptDisjModifier(String sModRelName,
   *                                            String sModConcName,
   *                                            String sModRelType)
   *
   * Again this is the disjunctive mirror function.
   *****************************************************************************/
  public void addStructuredConceptDisjModifier(String sRelName, 
                                               String sConcName) {
    addStructuredConceptDisjModifier(sRelName, sConcName, _DEF_REL_TYPE, -1);
  }
  public void addStructuredConceptDisjModifier(String sRelName, 
                                               String sConcName, 
                                               String sRelType) {
    addStructuredConceptDisjModifier(sRelName, sConcName, sRelType, -1);
  }
  public void addStructuredConceptDisjModifier(String sRelName, 
                                               String sConcName, 
                                               String sRelType, int nValue) {

    if(_bBuildingSConj) {
      System.err.println("\nCannot add a disjunctive constituent to a " +
                         "conjunctively defined concept");
      return;
    }

    // Since we don't expect the modifier to already be classified
    // then we get the modifier and add it.
    Modifier modTemp = getOrCreateModifier(sRelName, sConcName, sRelType, nValue);

    // The link starts at the modifier
    _pKb.addORVLink(modTemp, Relation._KIND_OF, _concSCurrent, Kb._D_LINK);
    _bBuildingSDisj = true;
 }

  /*****************************************************************************
   * Function: finishStructuredConcept(boolean bDelOnFailure)
   *
   * This method finishes the building of the structured concept in the private
   * variable _concSCurrent that was initialized when calling the start a
   * structured concept method.
   *
   * The returned ClassifyInfo structure contains information on the
   * classification of the instance.  The incoming flag is passed on to the
   * kb's classification method.
   *****************************************************************************/
  public Classifier.ClassifyInfo finishStructuredConcept(boolean bDelOnFailure) {

    if(!_bBuildingSConc) {
      System.err.println("\nMust start a structured concept before " +
                         "finishing it");
      return(null);
    }
    // The flag is cleared before classifying, so a new build can start whatever the classification
    // returns.
    _bBuildingSConc = false;
    
    // The disjunctive flag is tested first. With no components added neither flag is set, and the
    // concept is returned unclassified in a ClassifyInfo with null remaining fields.
    if(_bBuildingSDisj)    
         { return(_pKb.classifyDisjConcept(_concSCurrent, bDelOnFailure)); }
    else {
      if(_bBuildingSConj)
           { return(_pKb.classifyConjConcept(_concSCurrent, bDelOnFailure)); }
      else { return(new Classifier.ClassifyInfo(_concSCurrent, null, null)); }
    }
  }
   
// ****************************************************************************
// *************************** Classification Querying  ***********************
// ****************************************************************************

  /*****************************************************************************
   * Function: getClassifiedMSS
   * 
   * This method returns the values of the concept's classified _KIND_OF
   * links (MSS), or null if the concept is not in the kb.
   *****************************************************************************/
  public Set getClassifiedMSS(String sConceptName) {
    Concept concTarget = null;
    
    // Null when the name is unknown. Otherwise the result is a new TreeSet of the link values,
    // which is empty when there are none.
    if((concTarget = Concept.CastToConcept(
                                      Resource.GetResource(sConceptName)))
       == null) { return(null); }
    
    return(ORV.GetValues(_pKb.getORVLinkSet(concTarget, Relation._KIND_OF,
                                            7)));
  }

  /*****************************************************************************
   * Function: getClassifiedMGS
   *
   * This method returns the values of the concept's classified _INV_KIND_OF
   * links (MGS), or null if the concept is not in the kb.
   *****************************************************************************/
  public Set getClassifiedMGS(String sConceptName) {
    Concept concTarget = null;

    if((concTarget = Concept.CastToConcept(
                                      Resource.GetResource(sConceptName)))
       == null) { return(null); }

    return(ORV.GetValues(_pKb.getORVLinkSet(concTarget, Relation._INV_KIND_OF,
                                            7)));
  }

}
