package dl.classifier;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <H4>OBJECT ROLE VALUE SET</H4>
 * 
 * UOOTripleSet implemented with a TreeSet of ORVs. Useful for representing A-box
 * assertions.
 * @see UOOTripleSet
 */
public class ORVSet implements UOOTripleSet {
    /**
     * TreeSet for storage
     */
    protected TreeSet _tsTriple;
    /**
     * Comparator used for TreeSet operations
     */
    protected Comparator _cORVComp;
    /**
     * Temporary ORV
     */
    protected ORV _tmpORV1;

    /**
     * Default constructor
     */
    public ORVSet() {
	// Triples are ordered and matched only through this comparator, so it decides both duplicate
	// handling and the object/role ranges that getTripleSet reads.
	_cORVComp = new ORV.ORVComparator();
	_tsTriple = new TreeSet(_cORVComp);
	// A scratch key is reused by every single-triple lookup instead of allocating a new ORV for
	// each query, so calls on one set must not overlap.
	_tmpORV1 = new ORV(null);
    } //ORVSet
    
    /**
     * Add a triplet to the collection of objects
     */
    public void addTriple(UOO nObject, UOO nRole, UOO nValue) {
	// A triple the comparator finds equal to a stored one is not added again.
	_tsTriple.add(new ORV(nObject,nRole,nValue));
    } //addTriple
        
    /**
     * Add all triplets in a SortedSet to the collection of objects
     */
    public void addTripleSet(SortedSet rhs) {
	_tsTriple.addAll(rhs);
    } //addTripleSet

    /**
     * Remove a specific triplet
     */
    public void removeTriple(UOO nObject, UOO nRole, UOO nValue) {
	_tmpORV1.set(nObject,nRole,nValue);
	// Removing a triple that is not stored leaves the set unchanged.
	_tsTriple.remove(_tmpORV1);
    } //removeTriple
    
    /**
     * Remove all triplets in the SortedSet
     */
    public void removeTripleSet(SortedSet rhs) {
	Iterator it;
	
	for (it=rhs.iterator(); it.hasNext();) {
	    _tsTriple.remove(it.next());
	} // for
    } //removeTripleSet
    
    /**
     * Remove subset of triplets with the same object AND role
     */
    public void removeTripleSet(UOO nObject, UOO nRole) {
	// Clearing the range view removes those triples from this set.
	getTripleSet(nObject,nRole).clear();
    } //removeTripleSet
        
    /**
     * Remove subset of triplets with the same object
     */
    public void removeTripleSet(UOO nObject) {
	getTripleSet(nObject).clear();
    } //removeTripleSet
        
    /**
     * Check if triplet is part of the set
     */
    public boolean isTriple(UOO nObject, UOO nRole, UOO nValue) {
	_tmpORV1.set(nObject,nRole,nValue);
	return _tsTriple.contains(_tmpORV1);
    } //isTriple
    
    /**
     * Return subSet of triplets with same object AND role
     */
    public SortedSet getTripleSet(UOO nObject, UOO nRole) {
	// subSet includes the lower key and excludes the upper one, and the result is a view backed by
	// this set rather than a copy. The view keeps its bounds, so they are new ORVs.
	return _tsTriple.subSet(new ORV(nObject,nRole,Resource._MIN_RESOURCE),
				new ORV(nObject,nRole,Resource._MAX_RESOURCE));
    } //getTripleSet
    
    /**
     * Return subSet of triplets with same object
     */
    public SortedSet getTripleSet(UOO nObject) {
	return _tsTriple.subSet(new ORV(nObject,Resource._MIN_RESOURCE,Resource._MIN_RESOURCE),
				new ORV(nObject,Resource._MAX_RESOURCE,Resource._MAX_RESOURCE));
    } //getTripleSet
    
    /**
     * Return all triplets
     */
    public SortedSet getAllTriples() {
	// Returns the live set, so changes made by the caller change this set.
	return _tsTriple;
    } //getAllTriples
    
    /**
     * Clear all triplets
     */
    public void clearAllTriples() {
	_tsTriple.clear();
    } //clearAllTriples
    
} //ORVSet
