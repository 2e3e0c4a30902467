package dl.classifier;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Utility class used to monitor performance
 */
public class PerfMon {
    /**
     * PrintStream for export...
     */
    public static PrintStream _ps;
    /**
     * Start of structural concept computation
     */
    public static long _startSConc;
    /**
     * Elapsed time to compute the last structural concept
     */
    public static long _elapsedSConc;
    /**
     * Start of modifier set computation
     */
    public static long _startMod;
    /**
     * Elapsed time to compute the the modifier set of the current structural concept
     */
    public static long _elapsedMod;
    /**
     * Start of MSS phase of modifier set computation
     */
    public static long _startModMSS;
    /**
     * Elapsed time for the MSS phase of modifier set computation for the current 
     * structural concept
     */
    public static long _elapsedModMSS;
    /**
     * Start of MGS phase of modifier set computation
     */
    public static long _startModMGS;
    /**
     * Elapsed time for the MGS phase of modifier set computation for the current 
     * structural concept
     */
    public static long _elapsedModMGS;
    /**
     * Start of MSS phase of structural concept computation / check
     */
    public static long _startConcMSS;
    /**
     * Elapsed time for the MSS phase of structural concept computation for the current 
     * structural concept
     */
    public static long _elapsedConcMSS;
    /**
     * Start of MGS phase of structural concept computation / check
     */
    public static long _startConcMGS;
    /**
     * Elapsed time for the MGS phase of structural concept computation for the current 
     * structural concept
     */
    public static long _elapsedConcMGS;
    /**
     * Number of atomic concepts in the TBox (at any time)
     */
    public static long _numAtomicConcepts;
    
    /**
     * Initialize and open file for export
     */
    public static void Init(String sExportFilename) {
	// A null filename turns export off; every later write checks _ps first.
	try {
	    if (sExportFilename != null) {
		_ps = new PrintStream(new FileOutputStream(sExportFilename));
	    } else {
		_ps = null;
	    }
	} catch (IOException exp) {
	    System.err.println("Could not open "+sExportFilename+" for"+
			       " performance monitoring.");
	    // Failing to open the file ends the whole process with status 1.
	    System.exit(1);
	}
	// The atomic concept count starts again at 0 on every Init.
	_numAtomicConcepts = 0;
	if (_ps != null) {
	    // Column order here must match the value order printed in EndStructConcept.
	    _ps.println("Atomic Concepts\tSConc Other\tSConc MSS\tSConc MGS"+
			"\tMod Other\tMod MSS\tMod MGS");
	}
    } //Init
    
    /**
     * Finalize and close file
     */
    public static void Finalize() {
	if (_ps != null) {
	    _ps.close();
	}
    } //Finalize

    /**
     * Start watching - call at the beginning of structural computation
     */
    public static void StartStructConcept() {
	// Start and elapsed get the same value; elapsed is only meaningful after EndStructConcept
	// overwrites it.
	_startSConc = _elapsedSConc = System.currentTimeMillis();
	// Phase times reset to 0, so a phase not run for this concept adds 0 to the row. Each End call
	// must follow its own Start within the same concept. Otherwise it subtracts a start of 0 and
	// records the raw clock value.
	_startMod = _elapsedMod = 
	    _startModMSS = _elapsedModMSS = 
	    _startModMGS = _elapsedModMGS = 
	    _startConcMSS = _elapsedConcMSS =
	    _startConcMGS = _elapsedConcMGS = 0;
    } //StartStructConcept
    
    /**
     * Increase number of atomic concepts
     */
    public static void IncAtomicConcept() {
	_numAtomicConcepts++;
    } //IncAtomicConcept
    
    /**
     * Start modifier set computation
     */
    public static void StartMod() {
	_startMod = System.currentTimeMillis();
    } //StartMod
    
    /**
     * End modifier set computation
     */
    public static void EndMod() {
	_elapsedMod = System.currentTimeMillis() - _startMod;
    } //EndMod

    /**
     * Start modifier set MSS computation
     */
    public static void StartModMSS() {
	_startModMSS = System.currentTimeMillis();
    } //StartModMSS
    
    /**
     * EndModMSS computation
     */
    public static void EndModMSS() {
	_elapsedModMSS = System.currentTimeMillis() - _startModMSS;
    } //EndModMSS

    /**
     * Start modifier set MGS computation
     */
    public static void StartModMGS() {
	_startModMGS = System.currentTimeMillis();
    } //StartModMGS
    
    /**
     * EndModMGS computation
     */
    public static void EndModMGS() {
	_elapsedModMGS = System.currentTimeMillis() - _startModMGS;
    } //EndModMGS

    /**
     * Start concept MSS computation
     */
    public static void StartConcMSS() {
	_startConcMSS = System.currentTimeMillis();
    } //StartConcMSS
    
    /**
     * EndConcMSS computation
     */
    public static void EndConcMSS() {
	_elapsedConcMSS = System.currentTimeMillis() - _startConcMSS;
    } //EndConcMSS

    /**
     * Start concept MGS computation
     */
    public static void StartConcMGS() {
	_startConcMGS = System.currentTimeMillis();
    } //StartConcMGS
    
    /**
     * EndConcMGS computation
     */
    public static void EndConcMGS() {
	_elapsedConcMGS = System.currentTimeMillis() - _startConcMGS;
    } //EndConcMGS

    /**
     * End structural concept computation - global elapsed time will be saved
     */
    public static void EndStructConcept() {
	// Times are wall-clock milliseconds from currentTimeMillis.
	_elapsedSConc = System.currentTimeMillis() - _startSConc;
	
	if (_ps != null) {
	    // The "Other" columns are what is left after subtracting the phases. With SConc 100,
	    // ConcMSS 30, ConcMGS 20 and Mod 40, SConc Other is 10. With Mod 40, ModMSS 15 and ModMGS
	    // 5, Mod Other is 20. Phases must be nested and must not overlap, or these values go
	    // negative. Each row ends with a tab.
	    _ps.println(_numAtomicConcepts+
			"\t"+(_elapsedSConc - _elapsedConcMSS - _elapsedConcMGS - 
			     _elapsedMod)+
			"\t"+_elapsedConcMSS+
			"\t"+_elapsedConcMGS+
			"\t"+(_elapsedMod - _elapsedModMSS - _elapsedModMGS)+
			"\t"+_elapsedModMSS+
			"\t"+_elapsedModMGS+"\t");
	}
    } //EndStructConcept
    
} //PerfMon
