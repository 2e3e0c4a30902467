package dl.classifier;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Relation is a subset of Resource used to label links between UOOs.
 * @see Resource
 * @see RelType
 */
public class Relation extends Resource {
    /**
     * Prefered string representation,
     */
    public static final String _sPrettyMod = "(modified by)";
    
    /**
     * Set of Relations
     */
    public static TreeSet _tsRelSet = new TreeSet();

    /**
     * Relation for modified by
     */
    public static Relation _MOD = new Relation("_MOD_");
    /**
     * Relation for modifies
     */
    public static Relation _INV_MOD = new Relation("_INV_MOD_",_MOD);
    /**
     * Relation for SUBSUMED_BY
     */
    public static Relation _SUBSUMED_BY = new Relation("_SUBSUMED_BY_",null,_MOD);
    /**
     * Relation for SUBSUMES
     */
    public static Relation _SUBSUMES = 
	new Relation("_SUBSUMES_",_SUBSUMED_BY,_INV_MOD);
    /**
     * Relation for PART_OF
     */
    public static Relation _PART_OF = new Relation("_PART_OF_",null,_SUBSUMED_BY);
    /**
     * Relation for INV_PART_OF
     */
    public static Relation _INV_PART_OF = 
	new Relation("_INV_PART_OF_",_PART_OF,_SUBSUMES);
    /**
     * Relation for IS_A
     */
    public static Relation _IS_A = new Relation("_IS_A_",null,_SUBSUMED_BY);
    /**
     * Relation for INV_IS_A
     */
    public static Relation _INV_IS_A = 
	new Relation("_INV_IS_A_",_IS_A,_SUBSUMES);
    /**
     * Relation for KIND_OF
     */
    public static Relation _KIND_OF = new Relation("_KIND_OF_",null,_IS_A);
    /**
     * Relation for INV_KIND_OF
     */
    public static Relation _INV_KIND_OF = 
	new Relation("_INV_KIND_OF_",_KIND_OF,_INV_IS_A);
    /**
     * Relation for INSTANCE_OF
     */
    public static Relation _INSTANCE_OF = new Relation("_INSTANCE_OF_",null,_IS_A);
    /**
     * Relation for INV_INSTANCE_OF
     */
    public static Relation _INV_INSTANCE_OF = 
	new Relation("_INV_INSTANCE_OF_",_INSTANCE_OF,_INV_IS_A);
    /**
     * Relation for DISJOINT_WITH
     */
    public static Relation _DISJOINT_WITH = 
	new Relation("_DISJOINT_WITH_",null,_MOD);
    /**
     * Relation for INV_DISJOINT_WITH
     */
    public static Relation _INV_DISJOINT_WITH = 
	new Relation("_INV_DISJOINT_WITH_",_DISJOINT_WITH,_INV_MOD);


    /**
     * Used to specify that a Relation is the inverse
     */
    public boolean _bIsInverse = false;
    /**
     * Pointer to inverse Relation
     */
    public Relation _relInverse;
    /**
     * Array of parent Relations
     */
    public ArrayList _alParents;
    /**
     * Array of child Relations
     */
    public ArrayList _alChildren;
    /**
     * Static Class
     */
    public static Class _C_RELATION;
    
    /**
     * 'static init'
     */
    public static boolean _bRelInitialized = Init();

    /**
     * Default constructor
     */
    public Relation() {
	this(null);
    } //Relation
    
    /**
     * Constructor with name defininition
     */
    public Relation(String nName) {
	this(nName,null,null);
    } //Relation

    /**
     * Constructor with name and ID defininition
     */
    public Relation(String nName, int nID) {
	this(nName,nID,null,null);
    } //Relation
    
    /**
     * Constructor with inverse relation
     */
    public Relation(String nName, Relation nInverse) {
	this(nName,nInverse,null);
    } //Relation
    
    /**
     * Constructor with inverse and parent relations
     */
    public Relation(String nName, Relation nInverse, Relation nParent) {
	// The ID comes from the shared _nResCount, which each construction through this path
	// increments.
	this(nName,_nResCount++,nInverse,nParent);
    } //Relation

    /**
     * Constructor with inverse and parent relations
     */
    public Relation(String nName, int nID, Relation nInverse, Relation nParent) {
	super(nName,nID);
	// The inverse link is set in both directions, but only the newer relation is flagged as the
	// inverse. For example, building _INV_MOD with _MOD makes each point to the other, with
	// _INV_MOD._bIsInverse true and _MOD._bIsInverse false.
	_relInverse = nInverse;
	if (nInverse != null) {
	    nInverse._relInverse = this;
	    _bIsInverse = true;
	}

	_alParents = new ArrayList();
	_alChildren = new ArrayList();
	_tsRelSet.add(this);

	// The parent link is recorded on both sides: the parent here and this relation in the parent's
	// children.
	if (nParent != null) {
	    _alParents.add(nParent);
	    nParent._alChildren.add(this);
	}
    } //Relation

    /**
     * Initialize static Relations
     */
    public static boolean Init() {
        try { 
            _C_RELATION = Class.forName("dl.classifier.Relation"); 
        } catch (ClassNotFoundException ex) { 
            System.exit(1);
        }

	// A name not yet registered is created as a plain Relation with no inverse or parent.
	_MOD = GetOrCreateRelation("_MOD_");
	_INV_MOD = GetOrCreateRelation("_INV_MOD_");
	_SUBSUMED_BY = GetOrCreateRelation("_SUBSUMED_BY_");
	_SUBSUMES = GetOrCreateRelation("_SUBSUMES_");
	_PART_OF = GetOrCreateRelation("_PART_OF_");
	_INV_PART_OF = GetOrCreateRelation("_INV_PART_OF_");
	_IS_A = GetOrCreateRelation("_IS_A_");
	_INV_IS_A = GetOrCreateRelation("_INV_IS_A_");
	_KIND_OF = GetOrCreateRelation("_KIND_OF_");
	_INV_KIND_OF = GetOrCreateRelation("_INV_KIND_OF_");
	_INSTANCE_OF = GetOrCreateRelation("_INSTANCE_OF_");
	_INV_INSTANCE_OF = GetOrCreateRelation("_INV_INSTANCE_OF_");
	
	return true;
    } //Init

    /**
     * Change actual ID of an Relation resource, used to reduce ID space while 
     * keeping initial queries and internal initial references
     * This particular function needs updating since Relation are sorted in structure 
     */
    public void remapID(int nID) {
	// The set must not be reordered while this object is in it, so the object is removed under its
	// old ID and added back under the new one.
	_tsRelSet.remove(this);
	super.remapID(nID);
	_tsRelSet.add(this);
    } //remapID

    /**
     * Return prefered string format (recreated from Resource name)
     */
    public String getPrettyString() {
	int k;
	char cCurrChar;
	StringBuffer trBuffer = new StringBuffer();
	
	if (this == _MOD) {
	    return _sPrettyMod;
	}

	trBuffer.append('(');
	// Underscores are dropped and the result is wrapped in parentheses, e.g. "_INV_IS_A_" becomes
	// "(INVISA)". A null name throws NullPointerException.
	for (k=-1;++k < _sName.length();) {
	    switch (cCurrChar = _sName.charAt(k)) {
	    case '_':
		break;
	    default:
		trBuffer.append(cCurrChar);
		break;
	    } // switch
	} //for
	trBuffer.append(')');

	return trBuffer.toString();
    } //getPrettyString
    
    /**
     * Merge rhs into this; 
     * Will point to the same name object, but ID will be the same as original
     */
    public void merge(Relation rhs) {
	// rhs takes this relation's ID, name, other names and parent list. The lists are shared, not
	// copied, and rhs's old name is taken out of _hmResMap first. rhs keeps its own children and
	// inverse.
	rhs._nID = _nID;
	_hmResMap.remove(rhs._sName);
	rhs._sName = _sName;
	rhs._alOtherNames = _alOtherNames;
	rhs._alParents = _alParents;
    } //merge

    /**
     * Add a parent relation
     */
    public void addParent(Relation nParent) {
	// No duplicate check is made, so adding the same parent twice lists it twice on both sides.
	_alParents.add(nParent);
	nParent._alChildren.add(this);
    } //addParent
    
    /**
     * Set parent relation at index nIdx to nParent Relation
     */
    public void setParent(int nIdx, Relation nParent) {
	// Only this relation's parent list changes; neither the old nor the new parent's children list
	// is updated.
	_alParents.set(nIdx, nParent);
    } //setParent
    
    /**
     * Return parents, boolean specifies direct parent (TRUE) or
     * all ancestors (FALSE)
     */
    public ArrayList getParents(boolean bDirect) {
	Iterator itParent;
	ArrayList trRet = new ArrayList();
	
	if (bDirect) {
	    // Returns the live list, not a copy.
	    return _alParents;
	} else {
	    // All ancestors are listed depth-first, with repeats when two paths share an ancestor. For
	    // example, _KIND_OF gives [_IS_A, _SUBSUMED_BY, _MOD]. The parent graph must be acyclic,
	    // or the recursion never ends.
	    trRet.addAll(_alParents);
	    for (itParent = _alParents.iterator(); itParent.hasNext();) {
		trRet.addAll(((Relation)(itParent.next())).getParents(false));
	    } //for
	    
	    return trRet;
	} //if
    } //getParents
    
    /**
     * Return direct children ArrayList
     */
    public ArrayList getDirectChildren() {
	return _alChildren;
    } //getDirectChildren
    
    /**
     * Return all children, recursively
     */
    public ArrayList getAllChildren() {
	ArrayList trRet = (ArrayList)_alChildren.clone();
	Iterator itChild;
	
	// The loop walks a second copy because trRet grows inside the loop, and iterating the list
	// being changed would throw ConcurrentModificationException.
	for (itChild = ((ArrayList)trRet.clone()).iterator(); itChild.hasNext();) {
	    trRet.addAll(((Relation)(itChild.next())).getAllChildren());
	}
	
	return trRet;
    } //getAllChildren
    
    /**
     * Check whether Relation has Relation rParent
     */
    public boolean hasParent(Relation rParent) {
	Iterator itRel1,itRel2;
	
	// A relation counts as its own parent. Direct parents are checked before the search goes
	// deeper, e.g. _KIND_OF reaches _MOD through _IS_A and _SUBSUMED_BY.
	if (equals(rParent)) { return true; }
	for (itRel1 = _alParents.iterator(); itRel1.hasNext();) {
	    if (rParent.equals(itRel1.next())) { return true; }
	}
	
	for (itRel1 = _alParents.iterator(); itRel1.hasNext();) {
	    if (((Relation)(itRel1.next())).hasParent(rParent)) { return true; }
	} // for
	
	return false;
    } //hasParent

    /**
     * Print definition of a resource on a PrintStream object
     */
    public void printDef(PrintStream target, boolean bPrintParents) {
	printDef(target,bPrintParents,false);
    } // printDef
    
    /**
     * Print definition of a resource on a PrintStream object
     */
    public void printDef(PrintStream target, 
			 boolean bPrintParents, 
			 boolean bPrintExtended) {
	Iterator it;
	
	target.println("Relation: '"+this+"' ["+_nID+"]");
	if (bPrintParents) {
	    // The extended form prints all ancestors; the plain form prints only direct parents.
	    for (it=getParents(!bPrintExtended).iterator(); it.hasNext();) {
		target.println("   +- Par: "+it.next());
	    } // for
	    
	    if (bPrintExtended) {
		for (it=getDirectChildren().iterator(); it.hasNext();) {
		    target.println("   +- Dch: "+it.next());
		} // for
	    } // if
	    
	    if (_relInverse != null) {
		target.println("   +- Inv: "+_relInverse);
	    }
	} // if
    } //printDef
    
    /**
     * Cast a resource to a Relation
     */
    public static Relation CastToRelation(Resource rhs) {
        if (rhs == null) { 
            return null; 
        } else if (_C_RELATION.isAssignableFrom(rhs.getClass())) { 
            return (Relation)rhs; 
        } else { 
            return null; 
        }
    } //CastToRelation
    
    /**
     * Check if a resource is a Relation
     */
    public static boolean IsRelation(Resource rhs) {
	// Unlike CastToRelation, a null argument throws NullPointerException here.
	return _C_RELATION.isAssignableFrom(rhs.getClass());
    } //IsRelation

    /**
     * Return set of Relations
     */
    public static Set GetRelationSet() {
	return _tsRelSet;
    } //GetRelationSet
    
    /**
     * Retrieve Relation with name nRelation or create one if none exists;
     */
    public static Relation GetOrCreateRelation(String nRelation) {
	Relation relRet;

	relRet = CastToRelation(GetResource(nRelation));
	if (relRet == null) {
	    relRet = new Relation(nRelation);
	}

	return relRet;
    } //GetOrCreateRelation
    
    /**
     * Delete resource from list
     */
    public void deleteResource() {
	_tsRelSet.remove(this);
	super.deleteResource();
    } //deleteResource
    
    /**
     * Output Relation to text PrintStream
     */
    public void exportToTextStream(PrintStream target) {
	Iterator itPar;
	super.exportToTextStream(target);
	
	// The layout is the inverse flag, then either "1 <inverse id>" or "0 0", then the parent count
	// and each parent's actual ID. The padding 0 keeps the token count fixed for import. For
	// example, a relation flagged as an inverse, whose inverse has actual ID 7 and which has no
	// parents, writes " 1 1 7 0".
	target.print(" "+(_bIsInverse ? 1 : 0));
	if (_relInverse == null) {
	    target.print(" 0 0");
	} else { // if
	    target.print(" 1 "+_relInverse.getActualID());
	}
	
	target.print(" "+_alParents.size());
	for (itPar=_alParents.iterator(); itPar.hasNext();) {
	    target.print(" "+((UOO)(itPar.next())).getActualID());
	}
    } //exportToTextStream
    
    /**
     * Input Relation from text stream
     */
    public void importFromTextStream(StreamTokenizer stin) throws IOException {
	super.importFromTextStream(stin);

	// Reads tokens in the same order exportToTextStream writes them.
	stin.nextToken();
	_bIsInverse = ((int)stin.nval == 1);
	stin.nextToken();
	if ((int)stin.nval == 1) {
	    stin.nextToken();
	    // The referenced relation must already be loaded; an ID that does not resolve leaves the
	    // inverse null and drops the link. A resolved inverse is linked back to this relation.
	    _relInverse = (Relation)GetResource((int)stin.nval);
	    if (_relInverse != null) {
		_relInverse._relInverse = this;
	    }
	} else { // if
	    // Consumes the padding 0 written when there is no inverse.
	    stin.nextToken();
	    _relInverse = null;
	}
	
	stin.nextToken();
	int nParSize = (int)stin.nval;
	Relation relParent;
	// Parents are appended to whatever list already exists. An ID that does not resolve is
	// skipped, and a resolved ID of a non-Relation throws ClassCastException.
	for (int k=0; k<nParSize; k++) {
	    stin.nextToken();
	    relParent = (Relation)GetResource((int)stin.nval);
	    if (relParent != null) {
		_alParents.add(relParent);
		relParent._alChildren.add(this);
	    }
	}
    } //importFromTextStream
    
} //Relation
