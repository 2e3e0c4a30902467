package dl.classifier;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Class for resources.
 */
public class Resource implements UOO, Markable {

  // Static variables
  public static final int _ALL_BITS_ON = 0xffffffff;  // default pattern for some marks
  public static int _nResCount = 1;                   // next resource id
  public static HashMap _hmResIDMap = new HashMap();  // mapping of res IDs to resources
  public static HashMap _hmResMap = new HashMap();    // mapping of names to resources
  /**
   * The maps above must already exist because the constructor registers into them. This gets ID 1
   * and _MAX_RESOURCE gets ID 2.
   */
  public static Resource _MIN_RESOURCE = new Resource("_MIN_RESOURCE_"); // min res <ID>
  public static Resource _MAX_RESOURCE = new Resource("_MAX_RESOURCE_"); // max res <ID>
  
  // Instance variables
  public String _sName = null;      // symbolic name
  public ArrayList _alOtherNames = null;  // other names/aliases for this resource
  public int  _nID = 0;             // unique numeric ID
  public boolean _bDeleted = false; // has resource been deleted?

  // Marks are different from Objects in that they have multiple states, or "patterns",
  // that are encoded in a persistent integer, rather than a single state as with Objects.
  // To enable easy clearing of marks, each mark also has an ID associated with it.
  // The clearing of a mark consists of changing the ID of the mark to be the current ID,
  // and making the pattern of the mark be the default pattern.  With this methodology,
  // clearing the marks of all resources becomes as simple as incrementing the current ID.

  public long[] _nMarkID = null; // mark ID for current tag ID of mark
  public int[] _nMarkPattern = null; // mark pattern

  /**
   * Every nIndex argument to the mark methods must be 0 or 1.
   */
  public static final int _NUM_MARKER_SETS = 2;
  public static long[] _nCurrentMarkID = new long[ _NUM_MARKER_SETS ];  // current mark ID
  public static int[] _nDefaultPattern = new int[ _NUM_MARKER_SETS ];   // default pattern



  public static boolean _bResInitialized = Init();     // check that class initialized properly
  /**
   * No initializer on purpose: Init() assigns this while _bResInitialized is set, and an
   * initializer here would run afterwards and overwrite it.
   */
  public static Class _C_RESOURCE;                     // the Resource class


  // Constructors
  public Resource() { this(null,_nResCount++); }
  public Resource(String sName) { this(sName,_nResCount++); }
  public Resource(String sName, int nID) { 
 
    // Set instance variables
    _nID = nID;
    // Keeps auto-assigned IDs ahead of explicit ones: explicit ID 10 while the counter is 3 moves
    // the counter to 11.
    if( _nResCount <= _nID ) _nResCount = _nID + 1;

    if( sName == null ) _sName = "[" + _nID + "]";
    else _sName = sName;

    // Check that this resource has not already been created
    Resource rTemp = null;
    // A duplicate ID ends the JVM. Duplicate names are not checked, and the put below replaces the
    // earlier name mapping.
    if( (rTemp = (Resource) _hmResIDMap.get( new Integer( _nID ) )) != null ) {
      System.err.println( "The resource ID '" + _nID + "' is already in use by " + rTemp + "... exiting" );
      System.exit(1);
    }
    else {
      _bDeleted = false;
      _hmResIDMap.put( new Integer( _nID ), this );
      _hmResMap.put( _sName, this );
      _nMarkID = new long[ _NUM_MARKER_SETS ];
      _nMarkPattern = new int[ _NUM_MARKER_SETS ];
    }
  }


  // Initializes misc. static variables
  public static boolean Init() { 
    try{
      // get the Class object corresponding to this class
      _C_RESOURCE = Class.forName("dl.classifier.Resource");
    }
    catch( ClassNotFoundException e ) {
      System.exit(1);
    }
    
    // look up the special min and max Resources
    _MIN_RESOURCE = GetResource("_MIN_RESOURCE_");
    _MAX_RESOURCE = GetResource("_MAX_RESOURCE_");
    return true;
  }


  // Text file I/O, primarily used for efficient loading and saving of knowledge bases
  public void exportToTextStream( PrintStream ps ) {
    if( _alOtherNames != null ) {
      ps.print( " " + _alOtherNames.size() );
      for( Iterator I = _alOtherNames.iterator(); I.hasNext(); )
        ps.print( " '" + I.next() + "'" );
    }
    else ps.print( " 0" );
  }

  public void importFromTextStream( StreamTokenizer st ) 
    throws IOException {
    // Reads the layout exportToTextStream writes, a count and then that many quoted names, such as
    // " 2 'a' 'b'". The names are appended to any existing aliases.
    st.nextToken(); int nNumAliases = (int) st.nval;
    for( int i=0; i < nNumAliases; ++i ) {
      st.nextToken();
      System.out.println( "Getting aliases for: " + this );
      if( _alOtherNames == null )
        _alOtherNames = new ArrayList();
      // Unlike addAlias, this does not register the alias in _hmResMap.
      _alOtherNames.add( st.sval);
    }
  }

  // Simple toString method
  public String toString() { return _sName; }


  // Returns a more descriptive String representing the object, used for display in GUIs
  public String getPrettyString() { return _sName; }

  

  /** Resource specific comparison methods **/

  // Hashing function
  public int hashCode() { return _nID; }


  // Get the resource's ID; the min and max resources map to the int extremes
  public int getID() { 
    // compareTo, equals and hashCode use _nID, so only this method and ResourceComparator place
    // the two bounds at the ends.
    return(( this == _MIN_RESOURCE )? Integer.MIN_VALUE : 
           (( this == _MAX_RESOURCE )? Integer.MAX_VALUE : _nID ));
  }

  // Get the resource's actual ID
  public int getActualID() { return _nID; }

  /**
   * Throws ClassCastException for a non-Resource argument. Agrees with hashCode since both use
   * _nID.
   */
  public boolean equals( Object o ) { return ((Resource) o)._nID == _nID; }
  public int compareTo( Object o ) {
    // Only Resources can be compared to each other!
    return( _nID < ((Resource) o)._nID ? -1 : (_nID > ((Resource) o)._nID ? 1 : 0 ));
  }


  // Remaps the resource ID if absolutely necessary!
  public void remapID( int nNewID ) {
    // If nNewID belongs to another resource, put replaces its entry. _nResCount is advanced as in
    // the constructor.
    _hmResIDMap.remove( new Integer( _nID ) );
    _nID = nNewID;
    if( _nResCount <= _nID ) _nResCount = _nID + 1;
    _hmResIDMap.put( new Integer( _nID ), this );
  }


  // Mark interface

  public static void ClearMarks(int nIndex) { _nCurrentMarkID[nIndex]++; }

  /**
   * Changes what every stale mark reads as, without touching stored patterns.
   */
  public static void SetDefaultMark( int nDefault, int nIndex ) { _nDefaultPattern[nIndex] = nDefault; }

  public void setMark(int nMark, int nIndex) { 
    _nMarkID[nIndex] = _nCurrentMarkID[nIndex]; 
    _nMarkPattern[nIndex] = nMark; 
  }

  public void addMark(int nMark,int nIndex) {
    // A stale mark is reset to the default pattern ORed with the new bits
    if( _nMarkID[nIndex] == _nCurrentMarkID[nIndex] ) 
      _nMarkPattern[nIndex] = _nMarkPattern[nIndex] | nMark;
    else {
      _nMarkID[nIndex] = _nCurrentMarkID[nIndex]; 
      _nMarkPattern[nIndex] = nMark | _nDefaultPattern[nIndex];
    }
  }

  /**
   * A mark set before the last ClearMarks reads as the default pattern. Mark IDs and current IDs
   * both start at 0, so until the first ClearMarks a new resource reads pattern 0.
   */
  public int getMark(int nIndex) {
    if( _nMarkID[nIndex] == _nCurrentMarkID[nIndex] )
      return _nMarkPattern[nIndex];
    else
      return _nDefaultPattern[nIndex];
  }

  // True if all bits of nMark are set in the current mark
  public boolean containsMark(int nMark, int nIndex) {
    // ORing with ~nMark sets every bit outside nMark, so the result is all ones only when each
    // nMark bit is set. Mark 0110 with nMark 0100 gives true, and nMark 0 is always true.
    return( (getMark(nIndex) | ~nMark) == _ALL_BITS_ON );
  }

  

  /** General *ID, *Name, *Map methods **/

  // Renames this resource
  public void rename( String sResNewName ) {
    // Only the primary name is remapped; alias mappings stay as they are.
    _hmResMap.remove( _sName );
    _sName = sResNewName;
    _hmResMap.put( _sName, this );
  }


  // Adds an alias for this resource
  public void addAlias( String sResAlias ) {
    // A clash only warns; the put below still points the alias at this resource.
    if( _hmResMap.get( sResAlias ) != null ) 
      System.err.println( "The resource/alias '" + sResAlias + "' is already in use" );

    // Record the alias for this resource
    if( _alOtherNames == null )
      _alOtherNames = new ArrayList();
    _alOtherNames.add( sResAlias );

    // Update mapping for the alias name
    _hmResMap.put( sResAlias, this );
  }

  
  // methods to get aliases
  public int getNumAliases() {
    if( _alOtherNames != null ) return _alOtherNames.size();
    else return 0;
  }


  // Returns the aliased name for this resource at the level nIndex
  public String getAlias( int nIndex ) {
    if( _alOtherNames != null ) return (String) _alOtherNames.get( nIndex );
    else return null;
  }
    

  // Merges two resources
  public void merge( Resource rTarget ) {
    // give the target this resource's ID, name and other names
    rTarget._nID = _nID;
    _hmResMap.remove( rTarget._sName );
    rTarget._sName = _sName;
    // When non-null, the alias list object is shared, so aliases added to either resource appear
    // in both.
    rTarget._alOtherNames = _alOtherNames;
  }


  // Prints a def for this Resource
  public void printDef( PrintStream ps, boolean bVerbose ) {
    ps.println( "Resource: '" + this + "' [" + _nID + "]" );
  }



  /** Static *ID, *Name, *Map related methods **/

  // GetResource(nID): Retrieves the resource with the given ID.  If no such resource exists, then
  // a 'null' reference is returned.  
  public static Resource GetResource( int nID ) { return (Resource) _hmResIDMap.get( new Integer( nID ) ); }

  // GetResource(sResourceName): Retrieves the resource with the given name/URI.  If no such resource exists, then
  // a 'null' reference is returned.  
  public static Resource GetResource( String sResourceName ) { return (Resource) _hmResMap.get( sResourceName ); }
  

  // GetOrCreateResource(URI): Retrieves the resource with the given name/URI.  If no such resource exists, then
  // a new resource is created, added to the set, and then returned to the caller.
  public static Resource GetOrCreateResource( String sResourceName ) {
    Resource rRes = GetResource( sResourceName );

    // create a resource if the desired resource doesn't yet exist
    if( rRes == null ) rRes = new Resource( sResourceName );

    // return the desired resource
    return rRes;
  }

  // GetNumResources(): Returns the number of resources created
  public static int GetNumResources() { return _nResCount-1; }  // -1 since IDs start at 1


  // GetAllResources(): Returns a view of the IDs of all of the Resources created
  public static Set GetAllResources() { return _hmResIDMap.keySet(); }  //Set of Integers!!


  // Deletes this resource by removing all of its mappings
  public void deleteResource() {
    // remove name mapping
    _hmResMap.remove( _sName );
    // Renamed only after the name mapping is removed, so remove uses the key the map was built
    // with.
    _sName = "Deleted:" + _sName;

    // remove ID mapping
    _hmResIDMap.remove( new Integer( _nID ) );

    // remove mappings of all aliases
    int nNumAliases = getNumAliases();
    for( int i=0; i < nNumAliases; ++ i )
      _hmResMap.remove( getAlias( i ) );

    // mark this resource as deleted
    _bDeleted = true;
  }


  // DeleteResource(URI): Deletes the resource with the given name/URI.
  public static void DeleteResource( String sResourceName ) {
    // get the requested resource and delete it
    GetResource( sResourceName ).deleteResource();
  }



  /** main method - contains testing code **/

  public static void main( String args[] ) {

    System.out.println( "Init test: " + _C_RESOURCE + ", " + _bResInitialized );
    
  }


  /** Static class to compare resources **/
  public static class ResourceComparator implements Comparator{

    public ResourceComparator(){
      // Constructor.
    }

    public boolean equals(Object obj){
      return (obj==this);
    }

    public int compare(Object obj, Object obj1){
      // Orders by absolute ID, with the negative first on ties, so IDs -3, 2, 3 sort as 2, -3, 3.
      // Math.abs(Integer.MIN_VALUE) stays negative, so _MIN_RESOURCE sorts before all.
      int one=((UOO)obj).getID(),two=((UOO)obj1).getID(),byAbs,byNum=0;
      //abs one against two.  Insure negatives come before positives.
      byAbs = Math.abs(one) < Math.abs(two) ? -1 : 
        (Math.abs(one) > Math.abs(two) ? 1 : 0);
      
      if(byAbs==0){
        byNum = one < two ? -1 : (one > two ? 1 : 0);
        return byNum;
      }
      else{
        return byAbs;
      }
    }
  }
}
