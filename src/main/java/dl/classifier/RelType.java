package dl.classifier;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Set;
import java.util.TreeSet;

/**
 * RelType (Relation Type) are a subset of Resource used to represent predefined
 * Relations, i.e. ME, MA, MR, MI.
 * @see Resource
 * @see Relation
 */
public class RelType extends Resource {
    /**
     * Static Class
     */
    public static Class _C_RELTYPE;
    
    /**
     * Set of RelType
     */
    public static TreeSet _tsRelTypeSet = new TreeSet();
    
    /**
     * Generic RelType
     */
    public static RelType _GEN = new RelType("_GEN_");
    /**
     * RelType for ME - modified by equivalence Relation
     */
    public static RelType _ME = new RelType("_ME_");
    /**
     * RelType for MA - modified by addition Relation
     */
    public static RelType _MA = new RelType("_MA_");
    /**
     * RelType for MR - modified by replacement Relation
     */
    public static RelType _MR = new RelType("_MR_");
    /**
     * RelType for MI - modified by inclusion Relation
     */
    public static RelType _MI = new RelType("_MI_");
    /**
     * RelType for CARD - cardinality constraint
     */
    public static RelType _CARD = new RelType("_CARD_");
    /**
     * RelType for MIN_CARD - minimum cardinality Role
     */
    public static RelType _MIN_CARD = new RelType("_MIN_CARD_");
    /**
     * RelType for MAX_CARD - maximum cardinality Role
     */
    public static RelType _MAX_CARD = new RelType("_MAX_CARD_");
    /**
     * RelType for CARDQ - cardinality constraint
     */
    public static RelType _CARDQ = new RelType("_CARDQ_");
    /**
     * RelType for MIN_CARDQ - minimum cardinality Role
     */
    public static RelType _MIN_CARDQ = new RelType("_MIN_CARDQ_");
    /**
     * RelType for MAX_CARDQ - maximum cardinality Role
     */
    public static RelType _MAX_CARDQ = new RelType("_MAX_CARDQ_");
    /**
     * RelType for MIN_FILLED_POSITION - minimum filled position Role (min n s.t. filled r.n)
     */
    public static RelType _MIN_FP = new RelType("_MIN_FP_");
    /**
     * RelType for MAX_FILLED_POSITION - maximum filled position Role (max n s.t. filled r.n)
     */
    public static RelType _MAX_FP = new RelType("_MAX_FP_");
    
    /**
     * StaticInit
     */
    public static boolean _bRTInitialized = Init();

    /**
     * Default constructor
     */
    public RelType() {
	this(null);
    } //RelType
    
    /**
     * Create new RelType with name nName
     */
    public RelType(String nName) {
	// The ID is taken from the shared _nResCount, which every construction through this path
	// increments.
	this(nName,_nResCount++);
    } //RelType

    /**
     * Create new RelType with name nName and ID nID
     */
    public RelType(String nName, int nID) {
	super(nName,nID);
	// Every RelType joins the static set when it is built, so GetRelTypeSet lists all of them.
	_tsRelTypeSet.add(this);
    } //RelType

    /**
     * Cast a resource to a RelType
     */
    public static RelType CastToRelType(Resource rhs) {
        // A null argument, or a Resource that is not a RelType, gives null and never throws.
        if (rhs == null) { 
            return null; 
        } else if (_C_RELTYPE.isAssignableFrom(rhs.getClass())) { 
            return (RelType)rhs; 
        } else { 
            return null; 
        }
    } //CastToRelType
    
    /**
     * Initialize static RelTypes
     */
    public static boolean Init() {
        try { 
            _C_RELTYPE = Class.forName("dl.classifier.RelType"); 
        } catch (ClassNotFoundException ex) { 
            // Exits with status 1 and prints no message.
            System.exit(1);
        }

	// Each constant is re-read through the name lookup, so the field holds the object registered
	// under that name. If that name belongs to a Resource that is not a RelType, the cast throws
	// ClassCastException.
	_GEN = (RelType)GetResource("_GEN_");
	_ME = (RelType)GetResource("_ME_");
	_MA = (RelType)GetResource("_MA_");
	_MR = (RelType)GetResource("_MR_");
	_MI = (RelType)GetResource("_MI_");
	_CARD = (RelType)GetResource("_CARD_");
	_MIN_CARD = (RelType)GetResource("_MIN_CARD_");
	_MAX_CARD = (RelType)GetResource("_MAX_CARD_");
	_CARDQ = (RelType)GetResource("_CARDQ_");
	_MIN_CARDQ = (RelType)GetResource("_MIN_CARDQ_");
	_MAX_CARDQ = (RelType)GetResource("_MAX_CARDQ_");
	_MIN_FP = (RelType)GetResource("_MIN_FP_");
	_MAX_FP = (RelType)GetResource("_MAX_FP_");
	
	// The return value exists only so that Init runs as a static field initializer.
	return true;
    } //Init

    /**
     * Return set of RelTypes
     */
    public static Set GetRelTypeSet() {
	return _tsRelTypeSet;
    } //GetRelTypeSet
    
    /**
     * Retrieve RelType with name nRelType or create one if none exists;
     */
    public static RelType GetOrCreateRelType(String nRelType) {
	RelType trRet;

	// A name already held by a Resource of another kind gives null here, so a new RelType with the
	// same name is still created.
	trRet = CastToRelType(GetResource(nRelType));
	if (trRet == null) {
	    trRet = new RelType(nRelType);
	}

	return trRet;
    } //GetOrCreateRelType

    /**
     * Change actual ID of a RelType resource, used to reduce ID space while 
     * keeping initial queries and internal initial references
     * This particular function needs updating since RelType are sorted in structure 
     */
    public void remapID(int nID) {
	// The set must not be reordered while this object is in it. The object is removed under its
	// old ID and added back under the new one.
	_tsRelTypeSet.remove(this);
	super.remapID(nID);
	_tsRelTypeSet.add(this);
    } //remapID

    /**
     * Delete resource from list
     */
    public void deleteResource() {
	// Leaves the static set before the superclass deletes it, so GetRelTypeSet never lists a
	// deleted RelType.
	_tsRelTypeSet.remove(this);
	super.deleteResource();
    } //deleteResource
    
    /**
     * Print definition of an relType on a PrintStream object
     */
    public void printDef(PrintStream target, boolean verbose) {
	target.println("RelType: '"+this+"' ["+_nID+"]");
    } // printDef

    /**
     * Output RelType to text PrintStream
     */
    public void exportToTextStream(PrintStream target) {
	// Adds no fields of its own, so the text format is exactly the Resource format.
	super.exportToTextStream(target);
    } //exportToTextStream
    
    /**
     * Input RelType from text stream
     */
    public void importFromTextStream(StreamTokenizer stin) throws IOException {
	super.importFromTextStream(stin);
    } //importFromTextStream
    
} //RelType
