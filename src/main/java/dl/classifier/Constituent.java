package dl.classifier;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.Set;
import java.util.TreeSet;

public class Constituent extends Resource
{
    public static Class _C_CONSTITUENT;

    // The parent TreeSet for all created ConstituentS
    public static TreeSet _tsConstituentSet;

    /**
     * Runs before the static block below, so Init must not create a Constituent while the set is
     * still null.
     */
    public static boolean _bCSTInitialized = Init();

    static
    {
        _tsConstituentSet = new TreeSet();
    }


    public Constituent()
    {
        // Goes through the one-argument constructor so the ID is taken from _nResCount.
        this(null);
    }

    public Constituent(String sName)
    {
        this(sName, _nResCount++);
    }

    public Constituent(String sName, int nID)
    {
        super(sName, nID);               
        // Every constructor registers here, so the set holds all Constituents and subclasses until
        // deleteResource removes them.
        _tsConstituentSet.add(this);
    }


    // Safe casting method
    public static Constituent CastToConstituent(Resource r)
    {
        if (r == null)
            return null;
        if (_C_CONSTITUENT.isAssignableFrom(r.getClass()))
            return (Constituent)r;
        else
            return null;
    }


    public static boolean Init()
    {
        try { _C_CONSTITUENT = Class.forName("dl.classifier.Constituent"); }
        catch (ClassNotFoundException e) { System.exit(1); }
        
        return true;
    }


    // Returns the set
    public static Set GetConstituentSet()
    {
        return _tsConstituentSet;
    }


    // Wrapper for Resource.GetResource() and the constructor
    public static Constituent GetOrCreateConstituent(String sName)
    {
        // A same-named resource that is not a Constituent gives null, so a new Constituent with
        // that name is created alongside it.
        Constituent c = CastToConstituent(GetResource(sName));
        
        if (c == null)
            c = new Constituent(sName);

        return c;
    }


    // Override inherited method
    public void remapID(int nNewID)
    {
        // Global constituents must be updated by their ID        
        _tsConstituentSet.remove(this);
        // Same remove, change, re-add order as in Concept, because the TreeSet cannot find an
        // entry whose ordering key changed inside it.
        super.remapID(nNewID);
        _tsConstituentSet.add(this);
    }

    // Override from Resource
    public void deleteResource()
    {
        // Get rid of type here so subclasses don't have to
        _tsConstituentSet.remove(this);
        super.deleteResource();
    }

   
    public void printDef(PrintStream out, boolean bIndent)
    {
        out.println("Constituent: '" + this + "' [" + _nID + "]");

        if (bIndent)
            out.println();
    }

    // Returns a more decomposed pretty String
    public String getPrettyString()
    {
        return _sName;
    }
    

    // Flat file import/export
    public void exportToTextStream(PrintStream out)
    {
        super.exportToTextStream(out);
    }

    public void importFromTextStream(StreamTokenizer in) throws IOException
    {
        super.importFromTextStream(in);
    }
}
