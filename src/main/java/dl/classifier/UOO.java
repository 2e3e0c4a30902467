package dl.classifier;

/**
 * An interface to represent the basic functionality that is 
 * shared between Resources and Clauses.
 */

public interface UOO extends Comparable {

  
  /**
   *  Returns the ID of this UOO
   *  @return - The actual ID - special cases are dealt with
   */
  public int getID();

  /**
   *  Returns the actual ID of this UOO
   *  @return - The actual ID
   */
  public int getActualID();

}
