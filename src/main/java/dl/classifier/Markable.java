package dl.classifier;

/*******************************************************************************
 * Interface: Markable
 *
 * This interface defines the methods that allow classes that implement it
 * to support the marking methodology.
 *******************************************************************************/
public interface Markable {

  /*****************************************************************************
   * Method: setMark
   *
   * This method sets the mark (marker id "nMarkerID") of this object to
   * value "nMarkerVal".
   *****************************************************************************/
  public void setMark(int nMarkerVal, int nMarkerID);

  /*****************************************************************************
   * Method: addMark
   *
   * This method adds the given mark to the existing marks of the constituent.
   *****************************************************************************/
  public void addMark(int nMarkerVal, int nMarkerID);

  /*****************************************************************************
   * Method: getMark(int nMarkerID)
   *
   * This method returns the mark in particular field.
   *****************************************************************************/
  public int getMark(int nMarkerID);

  /*****************************************************************************
   * Method: containsMark(int nMarkerVal, int nMarkerID)
   *
   * This method tests to see if the given mark (field id and value specified)
   * is set in the constituent.
   *****************************************************************************/
  public boolean containsMark(int nMarkerVal, int nMarkerID);
}
