/*
 * Reads commands one at a time through CommandInterface and applies each one either to the static
 * registries of concepts, relations, relation types and modifiers or to the current Kb in pKb. The
 * constructor registers every command word with the parser and keeps the number it returns in a
 * field. run then compares each parsed command's type against those fields until quit is read or
 * input fails. Link commands turn names into constituents through Resource lookups and
 * RetrieveModifier, then call pKb's add, remove, test or closure methods, while kbi* commands go
 * through pNKI. exportKb writes all resources and pKb's links as text or gzip, and importKb reads
 * them back, lending file ids to matching resources in the shared id map only while the file is
 * read.
 */
package dl.classifier;

import dl.comshell.CommandInterface;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ClassifierShell {

  /**
   * Fills pCom.command with each parsed command; run reads its type and parameters, and the
   * constructor gives it the prefs file for its environment variables.
   */
  public CommandInterface pCom;
  public InputStream pIs;
  /**
   * All shell output, including error notices and listings, is printed here; main passes
   * System.out.
   */
  public PrintStream pOs;
  public Object pMT = null;
  /**
   * Current Kb that link, list, show, hourglass, export and merge commands act on; newkb, imptxt
   * and impbin replace it.
   */
  public Kb pKb;
  public KbInterface pNKI;

  /**
   * Main entry point
   */
  public static void main(String[] args) {
    InputStream is = null;

    try {
      // if a filename is specified, use it.
      // if not, use stdin.
      if (args.length >= 1) {
        is = new FileInputStream(args[0]);
      } else {
        is = System.in;
      }

      // Uses the two-stream constructor, so the prefs file is DEFAULT_PREFS_FILE and the starting
      // Kb is named Initial-Kb; run returns on quit or on an input error.
      new ClassifierShell(is, System.out).run();
    } catch (FileNotFoundException e) {
      // Neither the constructor nor run declares a checked exception, so only opening args[0] can
      // throw here, which means args[0] always exists in this message; the process exits with
      // status 1.
      System.out.println(
                         "File IO Error while reading " + args[0] + ", exiting...");
      System.exit(1);
    }
  }

  /**
   * Constructors
   */
  public ClassifierShell() {
    // Each shorter constructor fills its missing arguments with System.in, System.out,
    // DEFAULT_PREFS_FILE or a new Kb named Initial-Kb, and delegates to the four-argument
    // constructor.
    this(System.in, System.out, DEFAULT_PREFS_FILE, new Kb("Initial-Kb"));
  }

  public ClassifierShell(Kb newKb) {
    this(System.in, System.out, DEFAULT_PREFS_FILE, newKb);
  }

  public ClassifierShell(InputStream is, PrintStream os) {
    this(is, os, DEFAULT_PREFS_FILE, new Kb("Initial-Kb"));
  }

  public ClassifierShell(InputStream is, PrintStream os, String prefsFile) {
    this(is, os, prefsFile, new Kb("Initial-Kb"));
  }

  public ClassifierShell(InputStream is, PrintStream os, Kb newKb) {
    this(is, os, DEFAULT_PREFS_FILE, newKb);
  }

  public ClassifierShell(InputStream is,
                         PrintStream os,
                         String prefsFile,
                         Kb newKb) {
    // copy input/output streams
    this.pIs = is;
    this.pOs = os;

    // The parser gets the same streams as the shell, so commands come from pIs.
    pCom = new CommandInterface(pIs, pOs);

    // pNKI is taken from this Kb at the end of the constructor, and again from each Kb that newkb,
    // imptxt or impbin puts in pKb, so kbi* commands work on the current Kb.
    pKb = newKb;

    // setup available commands
    QUIT = pCom.command.addCommand("quit",
                                   "                                - quit application");
    // The word // is registered as a command that run skips, so command files can carry comment
    // lines.
    COMMENT = pCom.command.addCommand("//",
                                      "                                  - comment\n");
    NEW_KB = pCom.command.addCommand("newkb", " [name]                        - make a new kb\n");
    ADD_CONCEPT = pCom.command.addCommand("addc",
                                          " <conc>                         - add a new concept");
    ADD_RELATION = pCom.command.addCommand("addr",
                                           " <rel> [inv|-] [sup|-]          - add a new relation");
    ADD_RELTYPE = pCom.command.addCommand("addrt",
                                          " <type>                        - add a new relation type");
    ADD_RELOBJECT = pCom.command.addCommand("addm",
                                            " <type> <rel> <conc>            - add a new modifier");

    // Each c|m slot takes either one concept name or three names, type, relation and concept, for
    // a modifier, which is why addlink takes 4, 6 or 8 parameters after the link-type word.
    ADD_LINK = pCom.command.addCommand("addlink",
                                       " <AISR> <c|m> <r> <c|m>      - add a new link\n");
    LIST_CONCEPTS = pCom.command.addCommand("listc",
                                            " <none|direct|all>             - list concepts in kb");
    LIST_RELATIONS = pCom.command.addCommand("listr",
                                             " <none|direct|all>             - list relations in kb");
    LIST_RELOBJECTS = pCom.command.addCommand("listm",
                                              " <none|direct|all>             - list modifiers in kb");
    LIST_RELTYPES = pCom.command.addCommand("listrt",
                                            " <none|direct|all>            - list rel-types in kb\n");
    SHOW_CONST = pCom.command.addCommand("showc",
                                         " <c|m> <none|direct|all>       - show links of constituent\n");
    DEL_LINK = pCom.command.addCommand("dellink",
                                       " <AISR>* <c|m> <r> <c|m>     - delete a link");
    DEL_LINKV = pCom.command.addCommand("dellinkv",
                                        " <AISR>* <c|m> <r>          - delete link (v)alue set");
    DEL_LINKA = pCom.command.addCommand("dellinka",
                                        " <AISR>* <c|m>              - delete (a)ll links for c or m\n");
    IS_LINK = pCom.command.addCommand("islink",
                                      " <AISR>* <c|m> <r> <c|m>      - check if link");
    IS_RS_LINK = pCom.command.addCommand("isrslink",
                                         " <AISR>* <c|m> <r> <c|m>    - check for link role subsumed");
    IS_IN_TRAN = pCom.command.addCommand("isintran",
                                         " <AISR>* <c|m> <r> <c|m>    - check if link in tran closure");
    IS_TR_RS_LK = pCom.command.addCommand("istrrslk",
                                          " <AISR>* <c|m> <r> <c|m>    - check if link in rs tran closure\n");

    LINK_TRAN = pCom.command.addCommand("linktran",
                                        " <AISR>* <c> <r> <dir|all>  - get transitive closure of link");
    LINK_RS_TRAN = pCom.command.addCommand("linkrstr",
                                           " <AISR>* <c> <r> <dir|all>  - get role sub. tran. clos. of link\n");

    // The kbi* commands only check their parameter count in run and pass the names on to pNKI
    // unchanged.
    KBI_ADDAX = pCom.command.addCommand("kbiaddax",
                                        " <cld-conc> <par-conc>      - add axiom (will create if req.)");
    KBI_ADDR = pCom.command.addCommand("kbiaddr",
                                       " <rel>                       - add relation (parent MOD)");
    KBI_ADDRP = pCom.command.addCommand("kbiaddrp",
                                        " <rel> <par-rel>            - add relation with parent");
    KBI_STARTS = pCom.command.addCommand("kbistarts",
                                         " <conc>                    - start a structured concept");
    KBI_ADDPRI = pCom.command.addCommand("kbiaddpri",
                                         " <conc>                    - add conj primary to struct. concept");
    KBI_ADDPRID = pCom.command.addCommand("kbiaddprid",
                                          " <conc>                   - add disj primary to struct. concept");
    KBI_ADDMOD = pCom.command.addCommand("kbiaddmod",
                                         " <rel> <conc>              - add ME conj mod to str. conc (and index)");
    KBI_ADDMODD = pCom.command.addCommand("kbiaddmodd",
                                          " <rel> <conc>             - add ME disj mod to str. conc (and index)");
    KBI_FINISHS = pCom.command.addCommand("kbifinishs",
                                          " [classify:t/f]           - finish struct. concept (and index)\n");

    HOUR_GLASS = pCom.command.addCommand("hg",
                                         " <c|m> <depth>                    - hourglass display of constituent\n");
    // The four file commands and mergebin all append .tax to the given name, for text and binary
    // alike.
    EXPORT_TEXT = pCom.command.addCommand("exptxt",
                                          " <filename>                   - export kb to txt file");
    IMPORT_TEXT = pCom.command.addCommand("imptxt",
                                          " <filename>                   - import kb from txt file");
    EXPORT_BIN = pCom.command.addCommand("expbin",
                                         " <filename>                   - export kb to bin file");
    IMPORT_BIN = pCom.command.addCommand("impbin",
                                         " <filename>                   - import kb from bin file");
    MERGE_BIN = pCom.command.addCommand("mergebin",
                                        " <filename>                 - import kb from bin file");

    // setup environment variables
    pCom.initEnvVarsFromFile(prefsFile);

    // get the kb interface used by the kbi* commands
    pNKI = pKb.getInterface();
  }

  /**
   * run
   * performs shell iteration
   */
  public void run() {
    // The handlers are tested in turn and each ends the iteration, so one handler runs per
    // command; a type that matches none of them does nothing.
    while (pCom.command.type != QUIT) {
      try {
        // get a command from input stream
        pCom.getCommand();
      } catch (IOException e) {
        // An input error ends the shell without the exit message that quit prints.
        pOs.println("IO Error: " + e);
        return;
      }

      if (pCom.command.type == QUIT) {
        // continue goes back to the while test, which now sees QUIT and leaves the loop.
        pOs.println("\nExiting ClassifierShell\n");
        continue;
      }

      if (pCom.command.type == NEW_KB) {
        String name = "Unnamed Kb";

        if (pCom.command.numParams() >= 1) {
          name = pCom.command.getParam(0);
        }

        // Concepts, relations, types and modifiers are created and listed through static
        // registries rather than through pKb, so replacing the Kb leaves them in place; only the
        // link operations follow pKb.
        pKb = new Kb(name);
        pNKI = pKb.getInterface();

        pOs.println("\nKb named '" + name + "' created...");
        continue;
      }

      if (pCom.command.type == COMMENT) {
        continue;
      }

      if (pCom.command.type == ADD_CONCEPT) {
        if (pCom.command.numParams() < 1) {
          pOs.println("\nNo concept name specified.");
          continue;
        }

        // The object is not kept here; later commands reach it by name through
        // Resource.GetResource.
        new Concept(pCom.command.getParam(0));
        continue;
      }

      if (pCom.command.type == ADD_RELATION) {
        Relation inverse = null;

        // With no parameters nothing is created and, unlike addc, nothing is printed.
        if (pCom.command.numParams() < 1) {
          continue;
        }

        // Only one, two or three parameters create a relation; a longer list matches none of these
        // branches.
        if (pCom.command.numParams() == 1) {
          //   <rel>
          new Relation(pCom.command.getParam(0));
        } else if (pCom.command.numParams() == 2) {
          //   <rel> [inv|-]
          String invName = pCom.command.getParam(1);
          inverse = Relation.CastToRelation(Resource.GetResource(invName));

          // The name - means no inverse. An unknown name prints a notice, but the relation is
          // still created, with null in that slot.
          if (inverse == null && !invName.equalsIgnoreCase("-")) {
            pOs.println("\nNo relation named '" + invName + "' found.");
          }

          new Relation(pCom.command.getParam(0), inverse);
        } else if (pCom.command.numParams() == 3) {
          //   <rel> [inv|-] [sup|-]
          String invName, supName;

          // Example: addr partOf - whole leaves invRel null without a notice and looks up whole as
          // the parent relation.
          invName = pCom.command.getParam(1);
          supName = pCom.command.getParam(2);

          Relation invRel = Relation.CastToRelation(Resource.GetResource(
                                                                         invName));
          Relation supRel = Relation.CastToRelation(Resource.GetResource(
                                                                         supName));

          if (invRel == null && !invName.equalsIgnoreCase("-")) {
            pOs.println("\nNo relation named '" + invName + "' found.");
          }

          if (supRel == null && !supName.equalsIgnoreCase("-")) {
            pOs.println("\nNo relation named '" + supName + "' found.");
          }

          new Relation(pCom.command.getParam(0), invRel, supRel);
        }

        continue;
      }

      if (pCom.command.type == ADD_RELOBJECT) {
        Relation rel;
        Concept conc;
        RelType type;

        if (pCom.command.numParams() < 3) {
          continue;
        }

        type = RelType.CastToRelType(Resource.GetResource(
                                                          pCom.command.getParam(0)));
        rel = Relation.CastToRelation(Resource.GetResource(
                                                           pCom.command.getParam(1)));
        conc = Concept.CastToConcept(Resource.GetResource(pCom.command.getParam(
                                                                                2)));

        // A null from any of the three lookups stops creation, and the notice prints all three
        // values so the missing one shows as null.
        if (rel == null || conc == null || type == null) {
          pOs.println("\nError in param list <" + rel + "," + conc + "," +
                      type + ">.");
        } else {
          // The modifier is created without a name; importKb creates modifiers the same way.
          new Modifier(null, rel, conc, type);
        }

        continue;
      }

      if (pCom.command.type == ADD_RELTYPE) {
        if (pCom.command.numParams() < 1) {
          pOs.println("\nNo relation type specified.");
          continue;
        }

        new RelType(pCom.command.getParam(0));
        continue;
      }

      if (pCom.command.type == ADD_LINK) {
        Constituent from = null, to = null;
        Relation rel = null;

        // ltype is assigned only in the counted cases, and the default branch continues, so it is
        // always set when addORVLink is reached.
        Kb.LinkType ltype;
        switch (pCom.command.numParams()) {
          case 4: {
            ltype = new Kb.LinkType(pCom.command.getParam(0));

            from = Concept.CastToConcept(Resource.GetResource(pCom.command.
                                                              getParam(1)));

            rel = Relation.CastToRelation(Resource.GetResource(pCom.command.
                                                               getParam(2)));

            to = Concept.CastToConcept(Resource.GetResource(pCom.command.
                                                            getParam(3)));

            break;
          }

          // Example: addlink <AISR> dog eats some has meat has six parameters, so parameters 3 to
          // 5 name the target modifier's type some, relation has and concept meat.
          case 6: {
            ltype = new Kb.LinkType(pCom.command.getParam(0));

            from = Concept.CastToConcept(Resource.GetResource(pCom.command.
                                                              getParam(1)));

            rel = Relation.CastToRelation(Resource.GetResource(pCom.command.
                                                               getParam(2)));

            to = RetrieveModifier(pCom.command.getParam(3),
                                  pCom.command.getParam(4), pCom.command.getParam(5));

            break;
          }

          case 8: {
            ltype = new Kb.LinkType(pCom.command.getParam(0));

            from = RetrieveModifier(pCom.command.getParam(1),
                                    pCom.command.getParam(2), pCom.command.getParam(3));

            rel = Relation.CastToRelation(Resource.GetResource(pCom.command.
                                                               getParam(4)));

            to = RetrieveModifier(pCom.command.getParam(5),
                                  pCom.command.getParam(6), pCom.command.getParam(7));

            break;
          }

          default:
            pOs.println(
                        "\nEither 4, 6, or 8 parameters required... see help.");
            continue;
        }

        // Any name that failed to resolve shows as null in this notice.
        if (from == null || to == null || rel == null) {
          pOs.println("\nAt least one constituent <" + from + "," + to +
                      "> or rel <" + rel + "> is invalid.");
        } else {
          pKb.addORVLink(from, rel, to, ltype._nLink);
        }

        continue;
      }

      if (pCom.command.type == LIST_CONCEPTS) {
        pOs.println();

        // InfLevel keeps the direct level for null or an unrecognized word.
        InfLevel level = new InfLevel(pCom.command.getParam(0));

        for (Iterator i = Concept.GetConceptSet().iterator(); i.hasNext();) {
          Concept c = (Concept)i.next();
          // The definition's flag is true only for all; link tables are printed for direct and
          // all, and the blank line between concepts appears only when tables were printed and
          // another concept follows.
          c.printDef(pOs, level._nLevel == InfLevel._ALL);

          if (level._nLevel != InfLevel._NONE) {
            pKb.printLinkTable(pOs, c, level._nLevel == InfLevel._ALL);

            if (i.hasNext()) {
              pOs.println();
            }
          }
        }

        continue;
      }

      if (pCom.command.type == LIST_RELATIONS) {
        pOs.println();

        InfLevel level = new InfLevel(pCom.command.getParam(0));

        for (Iterator i = Relation.GetRelationSet().iterator(); i.hasNext();) {
          Relation r = (Relation)i.next();
          // Relations have no link table here; instead their printDef gets one flag for any level
          // above none and another for all.
          r.printDef(pOs, level._nLevel != InfLevel._NONE,
                     level._nLevel == InfLevel._ALL);

          if (level._nLevel != InfLevel._NONE) {
            if (i.hasNext()) {
              pOs.println();
            }
          }
        }

        continue;
      }

      if (pCom.command.type == LIST_RELTYPES) {
        pOs.println();

        InfLevel level = new InfLevel(pCom.command.getParam(0));

        // Relation types print only their definition, so none and direct give the same output.
        for (RelType r : (Set<RelType>) RelType.GetRelTypeSet()) {
          r.printDef(pOs, level._nLevel == InfLevel._ALL);
        }

        continue;
      }

      if (pCom.command.type == LIST_RELOBJECTS) {
        pOs.println();

        InfLevel level = new InfLevel(pCom.command.getParam(0));

        for (Iterator i = Modifier.GetModifierSet().iterator(); i.hasNext();) {
          // The modifier set's iterator yields map entries, and the modifier is each entry's
          // value.
          Modifier r = (Modifier)((Map.Entry)i.next()).getValue();
          r.printDef(pOs, level._nLevel == InfLevel._ALL);

          if (level._nLevel != InfLevel._NONE) {
            pKb.printLinkTable(pOs, r, level._nLevel == InfLevel._ALL);

            if (i.hasNext()) {
              pOs.println();
            }
          }
        }

        continue;
      }

      if (pCom.command.type == SHOW_CONST) {
        pOs.println();

        Constituent constituent;
        InfLevel level;

        // One or two parameters name a concept plus a level; three or four name a modifier by
        // type, relation and concept plus a level. Example: showc some has meat all takes its
        // level from parameter 3.
        switch (pCom.command.numParams()) {
        case 1:
        case 2:
          constituent =
            Concept.CastToConcept(Resource.GetResource(pCom.command.getParam(0)));
          level = new InfLevel(pCom.command.getParam(1));
          break;
        case 3:
        case 4:
          constituent = RetrieveModifier(pCom.command.getParam(0),
                                         pCom.command.getParam(1), pCom.command.getParam(2));
          level = new InfLevel(pCom.command.getParam(3));
          break;
        default:
          pOs.println("Incorrect number of arguments");
          continue;
        }
        if (constituent == null) {
          pOs.println("Constituent could not be found");
          continue;
        }

        constituent.printDef(pOs, level._nLevel == InfLevel._ALL);
        if (level._nLevel != InfLevel._NONE) {
          pKb.printLinkTable(pOs, constituent,level._nLevel == InfLevel._ALL);
        }
        continue;
      }

      if (pCom.command.type == DEL_LINK) {
        Constituent from = null, to = null;
        Relation rel = null;

        // The link type is always read from parameter 0, before the count is checked.
        Kb.LinkType ltype = new Kb.LinkType(pCom.command.getParam(0));
        // Same parameter shapes as addlink: 4 for concept to concept, 6 for concept to modifier, 8
        // for modifier to modifier.
        switch (pCom.command.numParams()) {
          case 4: {
            from = Concept.CastToConcept(Resource.GetResource(pCom.command.
                                                              getParam(1)));

            rel = Relation.CastToRelation(Resource.GetResource(pCom.command.
                                                               getParam(2)));

            to = Concept.CastToConcept(Resource.GetResource(pCom.command.
                                                            getParam(3)));

            break;
          }

          case 6: {
            from = Concept.CastToConcept(Resource.GetResource(pCom.command.
                                                              getParam(1)));

            rel = Relation.CastToRelation(Resource.GetResource(pCom.command.
                                                               getParam(2)));

            to = RetrieveModifier(pCom.command.getParam(3),
                                  pCom.command.getParam(4), pCom.command.getParam(5));

            break;
          }

          case 8: {
            from = RetrieveModifier(pCom.command.getParam(1),
                                    pCom.command.getParam(2), pCom.command.getParam(3));

            rel = Relation.CastToRelation(Resource.GetResource(pCom.command.
                                                               getParam(4)));

            to = RetrieveModifier(pCom.command.getParam(5),
                                  pCom.command.getParam(6), pCom.command.getParam(7));

            break;
          }

          default:
            pOs.println(
                        "\nAt least four parameters required... see help.");
            continue;
        }

        if (from == null || to == null || rel == null) {
          pOs.println("\nAt least one constituent <" + from + "," + to +
                      "> or rel <" + rel + "> is invalid.");
        } else {
          pKb.removeORVLink(from, rel, to, ltype._nLink);
        }

        continue;
      }

      if (pCom.command.type == DEL_LINKV) {
        Kb.LinkType type = new Kb.LinkType(pCom.command.getParam(0));
        Constituent from = null;
        Relation rel = null;

        // Three parameters are link type, concept and relation; five are link type, a modifier
        // given as type, relation and concept, and then the relation.
        switch (pCom.command.numParams()) {
        case 3:
          from =
            Concept.CastToConcept(Resource.GetResource(pCom.command.getParam(1)));
          rel =
            Relation.CastToRelation(Resource.GetResource(pCom.command.getParam(2)));
          break;

        case 5:
          from = RetrieveModifier(pCom.command.getParam(1), pCom.command.getParam(2),
                                  pCom.command.getParam(3));
          rel =
            Relation.CastToRelation(Resource.GetResource(pCom.command.getParam(4)));
          break;

        default:
          pOs.println("\nAt least three parameters required... see help.");
          continue;
        }

        if (from == null || rel == null) {
          pOs.println("\nA constituent <" + from + ">" + " or rel <" + rel +
                      "> is invalid.");
        } else {
          pKb.removeORVLinkSet(from, rel, type._nLink);
        }

        continue;
      }

      if (pCom.command.type == DEL_LINKA) {
        Kb.LinkType type = new Kb.LinkType(pCom.command.getParam(0));
        Constituent from = null;

        // Two parameters are link type and concept; four are link type and a modifier's three
        // names.
        switch (pCom.command.numParams()) {
        case 2:
          from =
            Concept.CastToConcept(Resource.GetResource(pCom.command.getParam(1)));
          break;

        case 4:
          from = RetrieveModifier(pCom.command.getParam(1), pCom.command.getParam(2),
                                  pCom.command.getParam(3));
          break;

        default:
          pOs.println("\nAt least two parameters required... see help.");
          continue;
        }

        if (from == null) {
          pOs.println("\nThe constituent <" + from + ">" + " is invalid.");
        } else {
          pKb.removeORVLinkSet(from, type._nLink);
        }

        continue;
      }

      // The four test commands parse their parameters the same way as addlink and differ only in
      // the Kb method called below.
      if (pCom.command.type == IS_LINK ||
          pCom.command.type == IS_RS_LINK ||
          pCom.command.type == IS_TR_RS_LK ||
          pCom.command.type == IS_IN_TRAN) {
        Constituent from = null, to = null;
        Relation rel = null;

        Kb.LinkType ltype = new Kb.LinkType(pCom.command.getParam(0));
        switch (pCom.command.numParams()) {
        case 4:
          from =
            Concept.CastToConcept(Resource.GetResource(pCom.command.getParam(1)));
          rel =
            Relation.CastToRelation(Resource.GetResource(pCom.command.getParam(2)));
          to =
            Concept.CastToConcept(Resource.GetResource(pCom.command.getParam(3)));
          break;

        case 6:
          from =
            Concept.CastToConcept(Resource.GetResource(pCom.command.getParam(1)));
          rel =
            Relation.CastToRelation(Resource.GetResource(pCom.command.getParam(2)));
          to = RetrieveModifier(pCom.command.getParam(3), pCom.command.getParam(4),
                                pCom.command.getParam(5));
          break;

        case 8:
          from = RetrieveModifier(pCom.command.getParam(1),
                                  pCom.command.getParam(2),
                                  pCom.command.getParam(3));
          rel   = Relation.CastToRelation(Resource.GetResource(pCom.command.getParam(4)));
          to = RetrieveModifier(pCom.command.getParam(5),
                                pCom.command.getParam(6),
                                pCom.command.getParam(7));
          break;

        default:
          pOs.println(
                      "\nAt least four parameters required... see help.");
          continue;
        }

        if (from == null || to == null || rel == null) {
          pOs.println("\nAt least one constituent <" + from + "," + to +
                      "> or rel <" + rel + "> is invalid.");
        } else {
          if (pCom.command.type == IS_LINK) {
            if (pKb.isORVLink(from, rel, to, ltype._nLink)) {
              pOs.println("\nLink exists");
            } else {
              pOs.println("\nLink does not exist");
            }
          } else if (pCom.command.type == IS_IN_TRAN) {
            if (pKb.isInTransitiveLinkClosure(from, rel, to, ltype._nLink, false)) {
              pOs.println("\nTransitive link exists");
            } else {
              pOs.println("\nTransitive link does not exist");
            }
          } else if (pCom.command.type == IS_TR_RS_LK) {
            if (pKb.isInRSTransitiveLinkClosure(from, rel, to, ltype._nLink, false)) {
              pOs.println("\nTransitive role hierarchy subsumed link exists");
            } else {
              pOs.println("\nTransitive role hierarchy subsumed link does not exist");
            }
          } else {
            // Only IS_RS_LINK can reach this final branch.
            if (pKb.isRSORVLink(from, rel, to, ltype._nLink)) {
              pOs.println("\nSubsumed link exists");
            } else {
              pOs.println("\nSubsumed link does not exist");
            }
          }
        }

        continue;
      }

      if (pCom.command.type == LINK_TRAN ||
          pCom.command.type == LINK_RS_TRAN) {
        Constituent from = null;
        Relation rel = null;
        InfLevel level;

        Kb.LinkType ltype = new Kb.LinkType(pCom.command.getParam(0));
        // Four parameters are link type, concept, relation and level; six put a modifier's three
        // names in place of the concept.
        switch (pCom.command.numParams()) {
        case 4:
          from =
            Concept.CastToConcept(Resource.GetResource(pCom.command.getParam(1)));
          rel = Relation.CastToRelation(Resource.GetResource(pCom.command.getParam(2)));
          level = new InfLevel(pCom.command.getParam(3));
          break;

        case 6:
          from = RetrieveModifier(pCom.command.getParam(1), pCom.command.getParam(2),
                                  pCom.command.getParam(3));
          rel   = Relation.CastToRelation(Resource.GetResource(pCom.command.getParam(4)));
          level = new InfLevel(pCom.command.getParam(5));
          break;

        default:
          pOs.println("\nAt least three parameters required... see help.");
          continue;
        }

        if (from == null || rel == null) {
          pOs.println("\nA constituent <" + from + "> or rel <" + rel +
                      "> is invalid.");
        } else {
          Set linkset;

          // Only a direct level, which includes a missing or unrecognized level word, passes true.
          // Example: linktran <AISR> dog eats all passes false, and so does none.
          if (pCom.command.type == LINK_TRAN) {
            linkset = pKb.getTransitiveLinkClosure(from, rel, ltype._nLink,
                                                   level._nLevel == InfLevel._DIRECT);
          } else {
            linkset = pKb.getRSTransitiveLinkClosure(from, rel, ltype._nLink,
                                                     level._nLevel == InfLevel._DIRECT);
          }
          pOs.println();
          // Each element is printed through its toString, one per line.
          for (Iterator i = linkset.iterator(); i.hasNext();) {
            pOs.println(i.next());
          }
        }

        continue;
      }

      if (pCom.command.type == KBI_ADDAX) {
        if (pCom.command.numParams() < 2) {
          pOs.println("\nTwo concepts required...");
          continue;
        }

        // The child concept comes first and the parent second, as in the help text.
        pNKI.addSubclassAxiom(pCom.command.getParam(0),
                              pCom.command.getParam(1));
        continue;
      }

      if (pCom.command.type == KBI_ADDR) {
        if (pCom.command.numParams() < 1) {
          pOs.println("\nOne relation required...");
          continue;
        }

        pNKI.addRelation(pCom.command.getParam(0));
        continue;
      }

      if (pCom.command.type == KBI_ADDRP) {
        if (pCom.command.numParams() < 2) {
          pOs.println("\nTwo relations required...");
          continue;
        }

        pNKI.addRelation(pCom.command.getParam(0), pCom.command.getParam(1));
        continue;
      }

      if (pCom.command.type == KBI_STARTS) {
        if (pCom.command.numParams() < 1) {
          pOs.println("\nConcept name required...");
          continue;
        }

        // Steps of a structured concept go through pNKI from kbistarts to kbifinishs. The shell
        // keeps none of that state itself, so newkb or an import made part way through gives later
        // steps a fresh interface.
        pNKI.startStructuredConcept(pCom.command.getParam(0));
        continue;
      }

      if (pCom.command.type == KBI_ADDPRI) {
        if (pCom.command.numParams() < 1) {
          pOs.println("\nOne primary concept required...");
          continue;
        }

        pNKI.addStructuredConceptConjPrimary(pCom.command.getParam(0));
        continue;
      }

      if (pCom.command.type == KBI_ADDPRID) {
        if (pCom.command.numParams() < 1) {
          pOs.println("\nOne primary concept required...");
          continue;
        }

        pNKI.addStructuredConceptDisjPrimary(pCom.command.getParam(0));
        continue;
      }

      if (pCom.command.type == KBI_ADDMOD) {
        if (pCom.command.numParams() < 2) {
          pOs.println("\n<rel,conc> required...");
          continue;
        }

        pNKI.addStructuredConceptConjModifier(pCom.command.getParam(0),
                                              pCom.command.getParam(1));
        continue;
      }

      if (pCom.command.type == KBI_ADDMODD) {
        if (pCom.command.numParams() < 2) {
          pOs.println("\n<rel,conc> required...");
          continue;
        }

        pNKI.addStructuredConceptDisjModifier(pCom.command.getParam(0),
                                              pCom.command.getParam(1));
        continue;
      }

      if (pCom.command.type == KBI_FINISHS) {
        boolean classify = true;

        // More than one parameter is rejected without finishing the concept.
        if (pCom.command.numParams() > 1) {
          pOs.println("\nOptional parameter is [classify:t/f]...");
          continue;
        }

        if (pCom.command.numParams() == 1) {
          // Only f, in either case, turns classification off. Example: kbifinishs t, kbifinishs no
          // and a bare kbifinishs all classify.
          classify = !pCom.command.getParam(0).equalsIgnoreCase("f");
        }

        // The timing covers only the finish call, not the printing.
        long t1 = System.currentTimeMillis();
        Classifier.ClassifyInfo i = pNKI.finishStructuredConcept(classify);
        long duration = System.currentTimeMillis() - t1;

        // A null result ends the command silently.
        if (i == null) {
          continue;
        }

        pOs.println("\nClassified '" + i._conc + "' in " + duration +
                    " ms.");
        pOs.println("MSS: " + i._mss);
        pOs.println("MGS: " + i._mgs);

        if (!classify) {
          // With classification off, the concept is passed to deleteResource only after its report
          // has been printed.
          i._conc.deleteResource();
        }

        continue;
      }

      if (pCom.command.type == HOUR_GLASS) {
        if (pCom.command.numParams() < 1) {
          pOs.println("\n<Constituent> and optional <depth> required...");
          continue;
        }

        // Any name whose resource casts to a Constituent can be shown, whatever its kind.
        Constituent c =
          Constituent.CastToConstituent(Resource.GetResource(
                                                             pCom.command.getParam(0)));
        if (c == null) {
          pOs.println("\nConstituent not found...");
          continue;
        }

        // The depth defaults to 5; a second parameter that is not an integer stops the command.
        int depth = 5;

        try {
          if (pCom.command.numParams() >= 2) {
            depth = Integer.parseInt(pCom.command.getParam(1));
          }
        } catch (NumberFormatException e) {
          pOs.println("\nCould not determine depth...");
          continue;
        }

        pOs.println();

        // The top half starts with an empty set; the bottom half gets its own set holding only c,
        // so a node can appear in both halves without the [*] mark.
        displayHourGlassTop(c, null, 0, depth, "", false, new TreeSet());
        // c itself is printed between the two halves with no prefix.
        pOs.println(c.getPrettyString());

        Set n = new TreeSet();
        n.add(c);
        displayHourGlassBottom(c, 0, depth, "", n);

        continue;
      }

      if (pCom.command.type == EXPORT_TEXT) {
        if (pCom.command.numParams() != 1) {
          pOs.println("\nfilename required...");
          continue;
        }

        // Example: exptxt animals writes animals.tax; a failed write has already printed its
        // notice in exportKb.
        String filename = pCom.command.getParam(0) + ".tax";
        if (!exportKb(filename, false)) {
          continue;
        }
        pOs.println("\nTaxonomy successfully exported to '" + filename + "'");
      } else if (pCom.command.type == IMPORT_TEXT) {
        if (pCom.command.numParams() != 1) {
          pOs.println("\nfilename required...");
          continue;
        }

        String filename = pCom.command.getParam(0) + ".tax";
        // The links go into a fresh Kb that replaces pKb, as newkb does.
        Kb kb = new Kb(pCom.command.getParam(0));
        // On failure pKb and pNKI are left as they were.
        if (!importKb(filename, false, kb)) {
          continue;
        }
        pKb = kb;
        pNKI = pKb.getInterface();
        pOs.println("\nTaxonomy successfully imported from '" + filename +
                    "'");
      } else if (pCom.command.type == EXPORT_BIN) {
        if (pCom.command.numParams() != 1) {
          pOs.println("\nfilename required...");
          continue;
        }

        String filename = pCom.command.getParam(0) + ".tax";
        if (!exportKb(filename, true)) {
          continue;
        }
        pOs.println("\nTaxonomy successfully exported to '" + filename + "'");
      } else if (pCom.command.type == IMPORT_BIN) {
        if (pCom.command.numParams() != 1) {
          pOs.println("\nfilename required...");
          continue;
        }

        String filename = pCom.command.getParam(0) + ".tax";
        // The new Kb is named after the parameter without the .tax extension.
        Kb kb = new Kb(pCom.command.getParam(0));
        if (!importKb(filename, true, kb)) {
          continue;
        }
        pKb = kb;
        pNKI = pKb.getInterface();
        pOs.println("\nTaxonomy successfully imported from '" + filename +
                    "'");
      } else if (pCom.command.type == MERGE_BIN) {
        if (pCom.command.numParams() != 1) {
          pOs.println("\nfilename required...");
          continue;
        }

        String filename = pCom.command.getParam(0) + ".tax";
        // The links are added to the current Kb.
        if (!importKb(filename, true, pKb)) {
          continue;
        }
        pOs.println("\nTaxonomy successfully merged from '" + filename + "'");
      }
    }
  }

  /**
   * Writes every registered resource and then the link tables of pKb to the file, as text or,
   * with bBinary, through GZIP. Each resource line holds its quoted class name, its id, its quoted
   * name and what its own exportToTextStream writes. Prints a line and returns false when the file
   * cannot be written.
   */
  public boolean exportKb(String filename, boolean bBinary) {
    // The catch sees only IOExceptions thrown while the file or the GZIP stream is being opened;
    // PrintStream records later write errors instead of throwing them.
    try {
      OutputStream os = new FileOutputStream(filename);
      if (bBinary) {
        // ps.close closes down this chain, which is also when GZIPOutputStream writes its trailer,
        // so a binary file is complete only after the close.
        os = new GZIPOutputStream(os);
      }
      PrintStream ps = new PrintStream(os);

      // resources in id order
      TreeSet ids = new TreeSet(Resource.GetAllResources());
      // The count on the first line tells importKb how many resource lines to read before the Kb's
      // link data.
      ps.println(ids.size());
      for (Iterator i = ids.iterator(); i.hasNext();) {
        // The ids are Integers from GetAllResources, and the TreeSet writes them in ascending
        // order.
        Resource r = Resource.GetResource(((Integer)i.next()).intValue());
        // Class and resource names are quoted so that StreamTokenizer reads each one as a single
        // string token, keeping dots and spaces intact.
        ps.print("'" + r.getClass().getName() + "' " + r._nID + " '" + r._sName + "'");
        r.exportToTextStream(ps);
        ps.println();
      }

      // The link data follows the resource lines, and importKb hands it to Kb.importFromTextStream
      // while the file ids are still mapped.
      pKb.exportToTextStream(ps);
      ps.close();
      return true;
    } catch (IOException e) {
      pOs.println("\nCould not write '" + filename + "': " + e);
      return false;
    }
  }

  /**
   * Reads a file written by exportKb. A resource line stands for this run's resource of the same
   * class and name, or, for a modifier, for this run's modifier with the same type, relation,
   * concept and values from before the file was read. Else a resource of that class and name is
   * created under the file's id, or under the next free id when that one is taken, and reads its
   * own fields. While the file is read, each file id stands for its resource. The links are then
   * added to kb. Prints a line and returns false when the file cannot be read.
   */
  public boolean importKb(String filename, boolean bBinary, Kb kb) {
    // Snapshot taken before reading, so only modifiers that existed before this import can match,
    // never ones this file has just created.
    TreeMap tmModifiers = new TreeMap(Modifier._tsModifierMap);
    // what the id map held under each file id that stands for another resource while reading
    HashMap hmHeld = new HashMap();
    // try-with-resources closes the file on success and on any exception.
    try (InputStream is = new FileInputStream(filename)) {
      // The default StreamTokenizer settings put numbers in nval and quoted strings in sval,
      // matching what exportKb writes.
      StreamTokenizer st = new StreamTokenizer(new BufferedReader(new InputStreamReader(
                                                 bBinary ? new GZIPInputStream(is) : is)));
      // Line ends are read while the resource lines are, so that the rest of a line that stands
      // for an existing resource can be skipped.
      st.eolIsSignificant(true);
      st.nextToken();
      int nResources = (int)st.nval;
      // Consumes the line end after the count, so the loop starts on the first resource line.
      skipLine(st);

      while (--nResources >= 0) {
        st.nextToken();
        // An unknown class name throws here, and the import stops through the catch.
        Class c = Class.forName(st.sval);
        st.nextToken();
        int nID = (int)st.nval;
        st.nextToken();
        String sName = st.sval;

        // The name lookup is by name only; the class comparison below decides whether the found
        // resource can be reused.
        Resource r = Resource.GetResource(sName);
        // A modifier line always creates a modifier first, because modifiers are matched by
        // content, not by name. Another resource is reused only when one with the same name and
        // the exact same class exists. Example: a Concept line for Animal while Animal is a
        // Relation creates a new Concept.
        if (c == Modifier.class || r == null || r.getClass() != c) {
          int nNewID = nID;
          // _nResCount++ hands out the counter's current value and then advances it; drawing
          // continues until a free id turns up. Example: file id 7 taken and counter at 12 gives
          // id 12 if that is free, leaving the counter at 13.
          while (Resource.GetResource(nNewID) != null) {
            nNewID = Resource._nResCount++;
          }
          // a modifier's name is its id
          r = (Resource)c.getConstructor(String.class, int.class)
            .newInstance((c == Modifier.class) ? null : sName, nNewID);
          // The mapping is made before importFromTextStream, so any file id met while the fields
          // are parsed already resolves for every line read so far.
          mapFileID(nID, r, hmHeld);
          r.importFromTextStream(st);

          // The key is built from the fields just read, so the match is on the new modifier's
          // type, relation, concept and values.
          Modifier m = (c == Modifier.class) ?
            (Modifier)tmModifiers.get(new Modifier.ModifierTemp((Modifier)r)) : null;
          if (m != null) {
            r.deleteResource();
            // Puts m back under its key in the live modifier map after the duplicate is deleted.
            Modifier._tsModifierMap.put(new Modifier.ModifierTemp(m), m);
            // From here on the file id stands for the existing modifier instead of the deleted
            // duplicate, while hmHeld keeps what the id map held before either.
            mapFileID(nID, m, hmHeld);
          }
        } else {
          // A reused resource keeps its own fields; the rest of its line is dropped by skipLine.
          mapFileID(nID, r, hmHeld);
        }
        // For a created resource this consumes whatever importFromTextStream left on the line, up
        // to its end.
        skipLine(st);
      }

      // The link data is read with line ends ignored, so how it is split across lines does not
      // matter.
      st.eolIsSignificant(false);
      kb.importFromTextStream(st);
      return true;
    } catch (Exception e) {
      pOs.println("\nCould not read '" + filename + "': " + e);
      return false;
    } finally {
      // Runs after success and failure alike. Example: Animal has id 3 and the file calls it 7
      // with 7 unused, so 7 maps to Animal during the read and is removed here.
      for (Iterator i = hmHeld.entrySet().iterator(); i.hasNext();) {
        Map.Entry e = (Map.Entry)i.next();
        if (e.getValue() == null) {
          Resource._hmResIDMap.remove(e.getKey());
        } else {
          Resource._hmResIDMap.put(e.getKey(), e.getValue());
        }
      }
    }
  }

  // Lets the file's id nID stand for r, keeping what the id map first held there in hmHeld.
  public static void mapFileID(int nID, Resource r, HashMap hmHeld) {
    Integer key = new Integer(nID);
    // If the id already maps to r, as for a resource created under the file id itself, nothing is
    // recorded, so this restore step will not undo its registration.
    if (Resource._hmResIDMap.get(key) != r) {
      Object held = Resource._hmResIDMap.put(key, r);
      // Only the first value held for an id is kept, so an id mapped twice is restored to what it
      // held before the import.
      if (!hmHeld.containsKey(key)) {
        hmHeld.put(key, held);
      }
    }
  }

  // Reads the tokens up to and including the next line end.
  public static void skipLine(StreamTokenizer st) throws IOException {
    // Stops at end of input too, so a last line without a line end still ends the skip.
    while (st.nextToken() != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF) {
      ;
    }
  }

  /**
   * Prints the parents of a constituent above it, up to maxDepth levels.
   */
  public void displayHourGlassTop(Constituent c, Constituent p, int depth,
                                  int maxDepth, String indent, boolean last, Set alreadyDisplayed) {
    // A constituent reached a second time prints one [*] line; if it also has links fetched with
    // mask 31, a ... line is printed above it in place of its parents.
    if (alreadyDisplayed.contains(c)) {
      if (pKb.getORVLinkSet(c, Relation._KIND_OF, 31).size() > 0) {
        pOs.println(indent.substring(0, indent.length() - INDENT) +
                    (last ? "|" : " ") + "   |- ...");
      }
      // indent.substring(0, length - INDENT) is only reached with an indent of at least four
      // characters. At depth 0 the set starts empty, so this branch can't run, and the print below
      // is guarded by depth > 0.
      pOs.println(indent.substring(0, indent.length() - INDENT) + "|- " +
                  c.getPrettyString() + " [*]");
      return;
    }

    // Marking happens before the depth test, so a constituent past maxDepth is recorded without
    // being printed, and a later visit to it prints [*].
    alreadyDisplayed.add(c);

    // depth is 0 at c, so with maxDepth 5 ancestors up to depth 5 are printed; calls at depth 6
    // print nothing.
    if (depth <= maxDepth) {
      Constituent prev = null;

      // ORV.GetValues turns the link set into the parent constituents.
      for (Iterator parents = ORV.GetValues(pKb.getORVLinkSet(c,
                                                              Relation._KIND_OF,
                                                              23)).iterator(); parents.hasNext();) {
        Constituent newp = (Constituent)parents.next();
        String newIndent;
        if (prev != null) {
          newIndent = indent + " |  ";
          // every parent after the first is drawn with the "|" marking
          last = true;
        } else {
          newIndent = indent + "    ";
        }

        // Parents are printed before this constituent's own line, so higher ancestors appear above
        // it.
        displayHourGlassTop(newp, c, depth + 1, maxDepth, newIndent, last,
                            alreadyDisplayed);

        prev = newp;
      }

      if (depth > 0) {
        // Each level adds four characters of indent and INDENT removes three. Example: at depth 1
        // the indent is four spaces, so one space comes before the |- prefix.
        pOs.println(indent.substring(0, indent.length() - INDENT) + "|- " +
                    c.getPrettyString());
      }
    } else {
      return;
    }
  }

  /**
   * Prints the children of a constituent below it.
   */
  public void displayHourGlassBottom(Constituent c, int depth, int maxDepth,
                                     String indent, Set alreadyDisplayed) {
    // The children are found through inverse kind-of links, which are fetched with mask 23.
    for (Iterator childs = ORV.GetValues(pKb.getORVLinkSet(c,
                                                           Relation._INV_KIND_OF,
                                                           23)).iterator(); childs.hasNext();) {
      Constituent newc = (Constituent)childs.next();
      // Each child is printed before its subtree, with [*] if it was already shown.
      pOs.println(indent + " |- " + newc.getPrettyString() +
                  ((alreadyDisplayed.contains(newc)) ? " [*]" : ""));

      if (alreadyDisplayed.contains(newc) &&
          ORV.GetValues(pKb.getORVLinkSet(newc,
                                          Relation._INV_KIND_OF,
                                          23)).size() > 0) {
        // The ... line keeps the sibling bar when more children follow.
        pOs.println(indent + (childs.hasNext() ? " |" : "  ") + "   |- ...");
      } else if (alreadyDisplayed.contains(newc)) {
        ;
      } else {
        // Marking before the recursion means a constituent reached by two paths is expanded only
        // once.
        alreadyDisplayed.add(newc);
        // The bar is carried down only while siblings remain below this child.
        displayHourGlassBottom(newc, depth + 1, maxDepth,
                               (childs.hasNext() ? (indent + " |  ")
                                : (indent + "    ")), alreadyDisplayed);
      }
    }
  }

  /**
   * Class: InfLevel
   */
  public static class InfLevel {
    /**
     * Levels used by the list, show and closure commands.
     */
    public static final int _NONE = 0;
    public static final int _DIRECT = 1;
    public static final int _ALL = 2;

    public InfLevel() {
      ;
    }

    /**
     * Takes the full word or its first letter in any case. Example: A gives _ALL; null or an
     * unknown word leaves the default.
     */
    public InfLevel(String s) {
      if (s != null) {
        if (s.equalsIgnoreCase("none") || s.equalsIgnoreCase("n")) {
          _nLevel = _NONE;
        } else if (s.equalsIgnoreCase("direct") || s.equalsIgnoreCase("d")) {
          _nLevel = _DIRECT;
        } else if (s.equalsIgnoreCase("all") || s.equalsIgnoreCase("a")) {
          _nLevel = _ALL;
        }
      }
    }

    /**
     * Direct is used whenever the level word is missing or not recognized.
     */
    public int _nLevel = _DIRECT;
  }

  // command numbers
  public int QUIT;
  /**
   * Each holds the number addCommand returned in the constructor; run only compares against them.
   */
  public int NEW_KB;
  public int COMMENT;
  public int ADD_CONCEPT;
  public int ADD_RELATION;
  public int ADD_RELTYPE;
  public int ADD_RELOBJECT;
  public int ADD_LINK;
  public int LIST_CONCEPTS;
  public int LIST_RELATIONS;
  public int LIST_RELTYPES;
  public int LIST_RELOBJECTS;
  public int SHOW_CONST;
  public int DEL_LINK;
  public int DEL_LINKA;
  public int DEL_LINKV;
  public int IS_LINK;
  public int IS_RS_LINK;
  public int IS_IN_TRAN;
  public int IS_TR_RS_LK;
  public int LINK_TRAN;
  public int LINK_RS_TRAN;

  public int KBI_ADDAX;
  public int KBI_ADDR;
  public int KBI_ADDRP;
  public int KBI_STARTS;
  public int KBI_ADDPRI;
  public int KBI_ADDPRID; 
  public int KBI_ADDMOD;
  public int KBI_ADDMODD; 

  public int KBI_FINISHS;

  public int HOUR_GLASS;
  public int EXPORT_TEXT;
  public int IMPORT_TEXT;
  public int EXPORT_BIN;
  public int IMPORT_BIN;
  public int MERGE_BIN;

  /**
   * Looks up the modifier for the given type, relation and concept names;
   * returns null if any of them is unknown.
   */
  public static Modifier RetrieveModifier(String type_name,
                                          String rel_name,
                                          String conc_name) {
    // The names come in the same order as the commands' three-word modifier form: type, relation,
    // concept.
    Relation rel = Relation.CastToRelation(Resource.GetResource(
                                                                rel_name));
    Concept conc = Concept.CastToConcept(Resource.GetResource(
                                                             conc_name));
    RelType type = RelType.CastToRelType(Resource.GetResource(
                                                             type_name));

    if (rel == null || conc == null || type == null) {
      return null;
    } else {
      // Modifiers are found by their content rather than by name, since they are created without a
      // name.
      return Modifier.GetModifier(rel, conc, type);
    }
  }

  // environment variable defaults
  public static final int MAX_INPUT = 4096;
  /**
   * Used by every constructor that is not given a prefs file.
   */
  public static final String DEFAULT_PREFS_FILE = "prefs.txt";
  // generic constants
  public static final int INDENT = 3;
}
