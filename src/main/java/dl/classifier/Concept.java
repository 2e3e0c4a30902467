/*
 * Defines a named concept kept in a global sorted set, `_tsConceptSet`, alongside whatever
 * registration `Constituent` and `Resource` do. Two fixed concepts, `_TOP_` and `_BOTTOM_`, are
 * built during class loading and then fetched again by name through `GetResource` in `Init()`. The
 * remaining methods handle type checks, get-or-create lookup, an ID change that re-files the
 * concept, deletion, and a text format that adds an atomic flag after the superclass fields.
 */
package dl.classifier;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Set;
import java.util.TreeSet;

public class Concept extends Constituent
{
    /**
     * True for an atomic concept and false for a structured one; every constructor defaults it to
     * true unless told otherwise.
     */
    public boolean _bIsAtomic;
    
    public static Class _C_CONCEPT;
    public static TreeSet _tsConceptSet;
    
    // Two pre-defined concepts
    // These two concepts will always be initialized

    public static Concept _TOP;
    public static Concept _BOTTOM;

     
    // Static initializer
    static
    {
        // The set must exist before the two constructor calls below, because each constructor adds
        // its new concept to it.
        _tsConceptSet = new TreeSet();
        _TOP = new Concept("_TOP_");
        _BOTTOM = new Concept("_BOTTOM_");
    }


    // Keeps track of the initialization status
    public static boolean _bConcInitialized = Init();


    public Concept()
    {
        // A null name is allowed here, and the ID is drawn from the shared counter, which is then
        // incremented.
        this(null, _nResCount++, true);
    }

    public Concept(String sName)
    {
        this(sName, _nResCount++, true);
    }

    public Concept(String sName, int nID)
    {
        this(sName, nID, true);
    }

    public Concept(String sName, boolean bIsAtomic)
    {
        this(sName, _nResCount++, bIsAtomic);
    }

    public Concept(String sName, int nID, boolean bIsAtomic)
    {
        super(sName, nID);
        // The concept is registered in the sorted set before `_bIsAtomic` is assigned.
        _tsConceptSet.add(this);
        _bIsAtomic = bIsAtomic;
    }


    // Static initializer method
    public static boolean Init()
    {
        try { _C_CONCEPT = Class.forName("dl.classifier.Concept"); }
        catch (ClassNotFoundException e) { System.exit(1); }
        
        // Runs after the static block, since this field initializer comes later in the class text,
        // so the two concepts are already registered by name.
        _TOP = (Concept)GetResource("_TOP_");
        _BOTTOM = (Concept)GetResource("_BOTTOM_");

        return true;
    }


    // Safe casting method
    public static Concept CastToConcept(Resource r)
    {
        if (r == null)
            return null;
        if (_C_CONCEPT.isAssignableFrom(r.getClass()))
            return (Concept)r;
        else
            return null;
    }

    
    // Tests whether a Resource is a Concept
    public static boolean IsConcept(Resource r)
    {
        // Unlike `CastToConcept`, `r` must not be null here, because `getClass()` would throw.
        return _C_CONCEPT.isAssignableFrom(r.getClass());
    }


    // Returns a Set of Concepts (as Objects)
    public static Set GetConceptSet()
    {
        return _tsConceptSet;
    }


    // Accessor
    public static Concept GetOrCreateConcept(String sName)
    {
        // If the name belongs to a resource that is not a Concept, the cast yields null and a
        // second resource with the same name is created.
        Concept c = CastToConcept(GetResource(sName));

        if (c == null)
            c = new Concept(sName);

        return c;
    }


    // Returns a more decomposed pretty String
    public String getPrettyString()
    {
        boolean bDivided = false;
        boolean bHasLeft = false;
        
        StringBuffer sbProduct = new StringBuffer();
        char c;

        // Iterate front to back
        for (int i = -1; ++i < _sName.length(); )
        {
            switch (c = _sName.charAt(i))
            {
                case '!':
                    sbProduct.append('(');
                    bHasLeft = true;
                    break;
                // Only the first '/' after a '!' closes the parenthesis, and later ones become " -
                // ". With no '!', every '/' stays as is. Example: "!a/b/c_d" becomes "(a)b - c d".
                case '/':
                    if (bDivided == false && bHasLeft == true)
                    {
                        bDivided = true;
                        sbProduct.append(')');
                    }
                    else if (bDivided == false &&
                             bHasLeft == false)
                        sbProduct.append('/');
                    else
                        sbProduct.append(" - ");

                    break;                        
                case '_':               // Underscore case
                    sbProduct.append(' ');
                    break;
                default:                // Default case                     
                    sbProduct.append(c);
                    break;
            }   // End of switch
        }

        return sbProduct.toString();
    }



    public void remapID(int nNewID)
    {
        // Global concepts must be updated by their ID
        _tsConceptSet.remove(this);
        // The concept is removed before the ID changes and re-added after, so the sorted set can
        // find it under its old key and re-file it under the new one.
        super.remapID(nNewID);
        _tsConceptSet.add(this);
    }

    // Override from Resource
    public void deleteResource()
    {
        // Get rid of type here so subclasses don't have to
        _tsConceptSet.remove(this);
        super.deleteResource();
    }
   

    public void printDef(PrintStream out, boolean bIndent)
    {
        out.println("Concept: '" + this + "'" +
                    ((_bIsAtomic == true) ? " [Atomic]" :
                                            " [Structured]") + 
                    " [" + _nID + "]");
    }
    

    public static void main(String [] args)
    {
        System.out.println("Init test 1: " + _C_RESOURCE + ", " + _bResInitialized);
        System.out.println("Init test 2: " + _C_CONCEPT + ", " + _bConcInitialized);        
    }

    
    // Flat file import/export
    public void exportToTextStream(PrintStream out)
    {
        super.exportToTextStream(out);
        // Writes " 1" for atomic and " 0" for structured after the superclass fields, and
        // `importFromTextStream` reads them back in the same order.
        out.print(" " + ((_bIsAtomic) ? 1 : 0));
    }

    public void importFromTextStream(StreamTokenizer in) throws IOException
    {
        super.importFromTextStream(in);

        in.nextToken();
        // Any number other than 1 is read as structured.
        _bIsAtomic = (((int)in.nval == 1) ? true : false);
    }
}
