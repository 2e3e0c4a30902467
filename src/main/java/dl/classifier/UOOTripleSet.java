package dl.classifier;

import java.util.SortedSet;

/**
 * Triples are made of three UOO values. Bulk operations take and return SortedSet, so set order
 * depends on how those elements compare.
 */
public interface UOOTripleSet {

  // Add a new triple
  public void addTriple(UOO u, UOO u1, UOO u2);

  // Adds a set of triples
  public void addTripleSet(SortedSet triples);

  // Remove a triple
  public void removeTriple(UOO u, UOO u1, UOO u2);

  // Removes a set of triples
  public void removeTripleSet(UOO u, UOO u1);
  public void removeTripleSet(UOO u);
  public void removeTripleSet(SortedSet triples);

  // Test if a triple exists
  public boolean isTriple(UOO u, UOO u1, UOO u2);

  // Get a set of triples
  public SortedSet getTripleSet(UOO u, UOO u1);
  public SortedSet getTripleSet(UOO u);

  // Get whole set
  public SortedSet getAllTriples();

  // remove all triples
  public void clearAllTriples();
}
