package dl.classifier;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeMap;

/*******************************************************************************
 * Class: Modifier
 *
 * This class is a derived class of constituent that represents an atom
 * macro that represents modified concepts.
 *******************************************************************************/
public class Modifier extends Constituent {

  // The two required class variables
  public static Class _C_MODIFIER;
  /**
   * Declared before _GEN_MOD_TOP because static initializers run in text order, and every
   * constructor given a relation and type puts itself in this map. Keys are ModifierTemp instances
   * ordered by ModifierComparator.
   */
  public static TreeMap _tsModifierMap = new TreeMap(new ModifierComparator());

  // The concept that forms the root of all modifiers
  public static Modifier _GEN_MOD_TOP = new Modifier("_GEN_MOD_TOP_",
                                                     Relation._MOD,
                                                     Concept._TOP,
                                                     RelType._GEN);

  // A temporary resource used internally to the class
  public static ModifierTemp _tmpROT = new ModifierTemp(null, null, null);

  // Maintenance variables
  public static boolean _bModInitialized = Init();

  /*****************************************************************************
   * Method: init
   *
   * This method initializes the class
   *****************************************************************************/
  public static boolean Init() {
    // Runs during class initialization through _bModInitialized, after _GEN_MOD_TOP and _tmpROT
    // are built. _C_MODIFIER is therefore null while those earlier fields are constructed.
    try{ _C_MODIFIER = Class.forName("dl.classifier.Modifier");
    } catch(ClassNotFoundException e) { System.exit(1); }
    // _GEN_MOD_TOP is re-read from the resource registry by its name.
    _GEN_MOD_TOP = (Modifier) GetResource("_GEN_MOD_TOP_");
    return(true);
  }

  // This is the Modifier object -- an atom macro containing a relation,
  // type, concept and values
  public Relation _rel;  // defined role of modifier
  public RelType _type;  // type of the modifier
  public Concept _conc;  // "filler" of the modified concept
  /**
   * -1 means no card value; _ME modifiers always hold 1.
   */
  public int _card_val;  // optional modifier value/card arguement
  public double _fp_val; // value used by modifiers with floating point values

  //***************************** Constructors **********************************
  public Modifier() { this(null,_nResCount++,null,null,null,-1,0.0); }
  public Modifier(String sID) {this(sID,_nResCount++,null,null,null,-1,0.0);}
  public Modifier(String sID, int nID)
                               {this(sID,nID,null,null,null,-1,0.0);}
  public Modifier(String sID, Relation rel) 
                 {this(sID, _nResCount++, rel, Concept._TOP, RelType._ME, -1, 0.0);}
  public Modifier(String sID, Relation rel, Concept conc)
                 {this(sID, _nResCount++, rel, conc, RelType._ME, -1, 0.0);}
  public Modifier(String sID, Relation rel, Concept conc, RelType typ)
                 {this(sID, _nResCount++, rel, conc, typ, -1, 0.0);}
  public Modifier(String sID, Relation rel, Concept conc, RelType typ, 
                  int nCardVal) 
                 {this(sID, _nResCount++, rel, conc, typ, nCardVal, 0.0);}
  public Modifier(String sID, Relation rel, Concept conc, RelType typ, 
                  double dFpVal)
                 {this(sID, _nResCount++, rel, conc, typ, -1, dFpVal);}
  
  public Modifier(String sID, int nID, Relation rel, Concept conc, RelType typ,
                  int nCardVal, double dFpVal) {
    super(sID, nID);
                       
    _rel = rel;
    _type = typ;
    // Defaults come first. Only the fields that matter for the type are then copied from the
    // arguments, and the rest keep -1, 0.0 or null.
    _card_val = -1;
    _fp_val = 0.0;
    
    // Now set the values that are valid for the configuration
    if(typ != null) {
      // Example: _ME with card 5 stores the concept and card 1. _MA stores the concept and card
      // -1. _CARD with card 3 stores 3 and leaves the concept null. _MIN_FP keeps only the
      // floating point value.
      if((typ._nID == RelType._MA._nID) || (typ._nID == RelType._ME._nID) ||
         (typ._nID == RelType._MR._nID) || (typ._nID == RelType._MI._nID)) {
        _conc = conc;
        if(typ._nID == RelType._ME._nID) { _card_val = 1; }
      }
      else {
        if((typ._nID == RelType._CARD._nID     ) || 
           (typ._nID == RelType._MIN_CARD._nID ) || 
           (typ._nID == RelType._MAX_CARD._nID )) {
          _card_val = nCardVal;
        }
        else {
          if((typ._nID == RelType._CARDQ._nID    ) ||
             (typ._nID == RelType._MIN_CARDQ._nID) || 
             (typ._nID == RelType._MAX_CARDQ._nID)) {
            _conc = conc;
            _card_val = nCardVal ;
          }
          else {
            if((typ._nID == RelType._MIN_FP._nID) || 
               (typ._nID == RelType._MAX_FP._nID)) {
              _fp_val = dFpVal;
            }
          }
        }
      }
    }
      
    // Only modifiers with a relation and a type are put into the tree
    if((_rel != null) && (_type != null)) { 
      _tsModifierMap.put(new ModifierTemp(this), this); 
    }
  }

  /*****************************************************************************
   * Function: remapID(int nNewActualID)
   *
   * This method overrides the ID mapping function for constituents.
   *
   * We must delete the modifier in the TreeMap prior to changing the ID of 
   * the resource.
   *****************************************************************************/
  public void remapID(int nNewActualID) {
    // Only modifiers with a relation and a type are in the tree
    if((_rel != null) && (_type != null)) { _tsModifierMap.remove(new ModifierTemp(this)); }
    super.remapID(nNewActualID);
    if((_rel != null) && (_type != null)) { _tsModifierMap.put(new ModifierTemp(this), this); }
  }

  /*****************************************************************************
   * Method: setTRC(RelType typ, Relation rel, Concept conc)
   * 
   * This method sets the modifier type, modifier relation, and  modifier
   * concept.  The modifier is put into the tree if the type and relation are
   * set, as in the constructor.
   *****************************************************************************/
  public void setTRC(RelType typ, Relation rel, Concept conc) {
    _type = typ;
    _rel = rel;
    _conc = conc;
    if((_rel != null) && (_type != null)) 
      { _tsModifierMap.put(new ModifierTemp(this), this); }
  }
  
  /*****************************************************************************
   * Helper Method: CastToModifier
   *
   * A convenience method for safe casting from a given reference to a Modifier
   *
   *****************************************************************************/
  public static Modifier CastToModifier(Resource ref) {
    if(ref == null)                            { return(null);          }
    if(_C_MODIFIER.isAssignableFrom(ref.getClass()))
      { return((Modifier) ref); }
    else                                         { return(null);          }
  }    

  /*****************************************************************************
   * Helper Method: IsModifier
   *
   * A convenience method for using 'instanceof' the preferred approach is
   * to use the "CastTo" method and check for a non-null return value.
   *****************************************************************************/
  public static boolean IsModifier(Resource ref) {
    // Unlike CastToModifier, a null ref throws NullPointerException.
    return(_C_MODIFIER.isAssignableFrom(ref.getClass()));
  }
   
  /*****************************************************************************
   * Method: GetModifierSet
   * 
   * This method returns a Set view on the entries of the modifier map.
   *****************************************************************************/
  public static Set GetModifierSet() { return(_tsModifierMap.entrySet()); }
  
  /*****************************************************************************
   * Function: getModifier(Relation rel, Concept conc, RelType type)
   *
   * Methods for getting a reference to the modifier object desired.  A null
   * value is returned if the modifier is not found.
   *****************************************************************************/
  public static Modifier GetModifier(Relation rel, Concept conc, RelType type) { 
    return(GetModifier(rel, conc, type, -1));
  }
  public static Modifier GetModifier(Relation rel, Concept conc, RelType type, 
                                     int nCardValue) {
    // The single shared key _tmpROT is overwritten by every lookup and by deleteResource. rel and
    // type must be non-null, because the comparator dereferences them.
    _tmpROT.set(rel, conc, type, nCardValue, -1.0);
      return((Modifier) _tsModifierMap.get(_tmpROT));
  }
  public static Modifier GetModifier(Relation rel, Concept conc, RelType type,
                                     double dFpValue) {
    _tmpROT.set(rel, conc, type, -1, dFpValue);
    return((Modifier) _tsModifierMap.get(_tmpROT));
  }

  public static Modifier GetOrCreateModifier(Relation rel, Concept conc) {
    return(GetOrCreateModifier(rel, conc, RelType._ME));
  }
  public static Modifier GetOrCreateModifier(Relation rel, Concept conc, 
                                             RelType typ) { 
    return(GetOrCreateModifier(rel, conc, typ, -1));
  }
  public static Modifier GetOrCreateModifier(Relation rel, Concept conc, 
                                             RelType typ, int nCardValue) {
    // A new modifier registers itself in the map through its constructor, so a second call with
    // the same arguments returns the same instance.
    Modifier pModTemp = GetModifier(rel, conc, typ, nCardValue);
    if(pModTemp == null) {
      pModTemp = new Modifier(null, rel, conc, typ, nCardValue);
    }
    return(pModTemp);
  }

  // Deletion override for the Resource to remove the item from the treemap
  public void deleteResource() {
    // Removal is by comparator equality: whatever entry matches this modifier's relation, type,
    // concept and values is removed. Only modifiers with a relation and a type are in the tree.
    _tmpROT.set(this);
    if((_rel != null) && (_type != null)) { _tsModifierMap.remove(_tmpROT); }
    super.deleteResource();
  }
  
  // Displays the modifier as "[Type <Relation[,Concept][,Value]>]"
  public String toString() {
    // The floating point value is never shown. The card value appears only when it is not -1, so
    // _ME modifiers print ",1".
    return(new StringBuffer("[")
                    .append(_type)
                    .append(" <").append(_rel)
                    .append((_conc != null) ? new StringBuffer(",").append(_conc).toString() : "")
                    .append((_card_val != -1) ? new StringBuffer(",").append(_card_val).toString() : "")
                    .append(">]")
                    .toString());
  }

  public String getPrettyString() { return(toString()); }
  
  public void printDef(PrintStream printStream, boolean bVerbose) {
    printStream.println(new StringBuffer("Modifier: ").append(toString())
                        .append(" [").append(_nID).append("]").toString());
  }

  /*****************************************************************************
   * INNER CLASS: Modifier.ModifierTemp
   *
   * This inner class is used as a lookup key for the modifiers
   *****************************************************************************/
  public static class ModifierTemp {
    /**
     * Holds the same key fields as Modifier, so lookups can run without constructing, and thereby
     * registering, a Modifier.
     */
    public Relation _rel;
    public Concept _conc;
    public RelType _type;
    public int _card_val;
    public double _fp_val;

    public ModifierTemp(Relation rel, Concept conc, RelType type) {
      _rel = rel;
      _conc = conc;
      _type = type;
      _card_val = -1;
      _fp_val = 0.0;
    }

    public ModifierTemp(Modifier mod) {
      _rel = mod._rel;
      _conc = mod._conc;
      _type = mod._type;
      _card_val = mod._card_val;
      _fp_val = mod._fp_val;
    }

    public void set(Relation rel, Concept conc, RelType type) {
      _rel = rel;
      _conc = conc;
      _type = type;
      _card_val = -1;
      _fp_val = 0.0;
    }

    public void set(Relation rel, Concept conc, RelType type, int card_val, double fp_val) {
      _rel = rel;
      _conc = conc;
      _type = type;
      _card_val = card_val;
      _fp_val = fp_val;
    }

    public void set(Modifier mod) {
      _rel = mod._rel;
      _conc = mod._conc;
      _type = mod._type;
      _card_val = mod._card_val;
      _fp_val = mod._fp_val;
    }
  }
  
  /*****************************************************************************
   * INNER CLASS: ModifierComparator
   *
   * This is an implimentation of the comparator class for modifiers
   *****************************************************************************/
  public static class ModifierComparator implements Comparator {
    public boolean equals(Object obj) { return(this == obj); }
    public int compare(Object obj1, Object obj2) {
      ModifierTemp mod1 = (ModifierTemp) obj1;
      ModifierTemp mod2 = (ModifierTemp) obj2;
      int id1 = -1;
      int id2 = -1;
      
      // NOTE: Must get the relation, type and then concept
      // to maintain similar ordering to the other.
      id1 = mod1._rel.getID();
      // Relation and type are dereferenced without null checks. Every key in the map has both, and
      // lookup keys must too.
      id2 = mod2._rel.getID();
      if(id1 < id2)      { return(-1); }
      else { if(id1 > id2) { return(1);  }}

      int nType1 = mod1._type.getID();
      int nType2 = mod2._type.getID();
      if(nType1 < nType2)      { return(-1); }
      else { if(nType1 > nType2) { return(1);  }}
      
      // This test is to support the null concepts of min/max FP values and 
      // cardinality values.  Concepts are only compared when both are set.
      if((mod1._conc != null) && (mod2._conc != null)) {
        id1 = mod1._conc.getID();
        id2 = mod2._conc.getID();
      if(id1 < id2)      { return(-1); }
      else { if(id1 > id2) { return(1);  }}
      }

      // This tests cardinality values for the plain and qualified
      // cardinality, min_cardinality, or max_cardinality quantifiers
      if((nType1 == RelType._CARD._nID     ) ||
         (nType1 == RelType._MIN_CARD._nID ) ||
         (nType1 == RelType._MAX_CARD._nID ) ||
         (nType1 == RelType._CARDQ._nID    ) ||
         (nType1 == RelType._MIN_CARDQ._nID) ||
         (nType1 == RelType._MAX_CARDQ._nID)) {
        // For the other types card values are skipped, so keys that differ only in card value
        // compare equal.
        if(mod1._card_val < mod2._card_val)      { return(-1); }
        else { if(mod1._card_val > mod2._card_val) { return(1);  }}
      }
      else { 
        if((nType1 == RelType._MIN_FP._nID) || (nType1 == RelType._MAX_FP._nID)) {
          if(mod1._fp_val < mod2._fp_val)      { return(-1); }
          else { if(mod1._fp_val > mod2._fp_val) { return(1);  }}
        }
      }
       
      // Equal keys are one entry to the TreeMap, and put replaces its value.
      return(0);
    }
  }

  /****************************************************************************
   *                          ****************************
   *                          H E L P E R   M E T H O D S
   *                          ****************************
   ****************************************************************************/
   
  /*****************************************************************************
   * Method: exportToTextStream
   *
   * This method exports this resource to the stream, followed by the ids of
   * the modifier type, relation and concept (0 for none), and the card and
   * floating point values.
   *
   * This method assumes that the destination stream is already open and ready
   *****************************************************************************/
  public void exportToTextStream(PrintStream pOut) {

    // Modifier related information
    super.exportToTextStream(pOut);
    // Writes the type, relation and concept actual ids and the two values, in the order
    // importFromTextStream reads them back.
    pOut.print(new StringBuffer(" ").append(_type.getActualID()).append(" ")
               .append(_rel.getActualID()).append(" ")
               .append((_conc != null) ? _conc.getActualID() : 0).append(" ")
               .append(_card_val).append(" ").append(_fp_val).toString());
  } 
  
  /*****************************************************************************
   * Method: importFromTextStream
   *
   * This method imports this resource from the specified text stream in the 
   * form generated by exportToTextStream.
   *****************************************************************************/
  public void importFromTextStream(StreamTokenizer pIn) throws IOException {
    super.importFromTextStream(pIn);
    // Each token is read as a number and truncated to int.
    pIn.nextToken(); int nType = (int) pIn.nval;
    pIn.nextToken(); int nRel  = (int) pIn.nval;
    pIn.nextToken(); int nConc  = (int) pIn.nval;
    // The values are set before setTRC indexes the modifier by them.
    pIn.nextToken(); _card_val = (int) pIn.nval;
    pIn.nextToken(); _fp_val = pIn.nval;
    setTRC((RelType) GetResource(nType), (Relation) GetResource(nRel), 
           (Concept) GetResource(nConc));
  }
}
