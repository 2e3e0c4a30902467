/*
 * Drives the classifier shell with typed command lines and checks both what it prints and what it
 * leaves in the resource and link stores. Most tests hand a script to run and match substrings of
 * the text it returns, while start launches the shell as a separate java process so the
 * command-line argument, the exit status and the missing-file message can be seen. Names carry a
 * per-test prefix such as J5 or J9 because Resource.GetResource looks them up in one static store
 * that every test shares. Error lines are checked in the same script as working commands, so one
 * bad command must not stop the lines after it.
 */
package dl.classifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a shell command, with the error paths its handler checks.
 */
public class ClassifierShellTest extends ShellTestBase {

  /**
   * JUnit makes a fresh directory for each test; it is the child process's working directory and
   * holds the script and prefs files.
   */
  @TempDir
  Path dir;

  // Runs the program's main in a JVM of its own, as a user starts it.
  private String[] start(String... args) throws Exception {
    // Four slots come before the user's arguments: launcher, -cp, class path and main class, so
    // one argument gives a five-element command.
    String[] cmd = new String[args.length + 4];
    cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    cmd[1] = "-cp";
    // Reuses this JVM's class path so the child finds the compiled shell and its dependencies.
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = "dl.classifier.ClassifierShell";
    System.arraycopy(args, 0, cmd, 4, args.length);
    // Merging stderr into stdout lets error text and normal output be checked as one string.
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    // Closing the child's stdin gives it end of input at once, so a shell that reads stdin ends
    // instead of waiting for typing.
    p.getOutputStream().close();
    // All output is read to end of stream before waitFor, so the child cannot block on a full pipe
    // while the test waits for it to exit.
    String out = new String(p.getInputStream().readAllBytes());
    // Index 0 holds the output and index 1 the exit status, both as strings.
    return new String[] {out, String.valueOf(p.waitFor())};
  }

  @Test
  void startFromScriptFileStdinAndMissingFile() throws Exception {
    Path script = dir.resolve("s.txt");
    // The script has no quit line, so its end of input is what ends the shell.
    Files.writeString(script, "addc J1File\nlistc none\n");
    String[] r = start(script.toString());
    assertTrue(r[0].contains("Concept: 'J1File'"), r[0]);
    assertTrue(r[0].contains("Exiting ClassifierShell"), r[0]);
    // Reaching the end of the script file counts as a normal exit, giving status 0.
    assertEquals("0", r[1]);

    r = start("j1nosuch.txt");
    // The message is the whole output, so the shell stops before printing anything else.
    assertEquals("File IO Error while reading j1nosuch.txt, exiting...", r[0].trim());
    // A script file that cannot be opened gives exit status 1.
    assertEquals("1", r[1]);

    // quit ends the input read so far
    String out = run("addc J1Before\nquit\naddc J1After\n");
    assertNotNull(concept("J1Before"));
    assertNull(concept("J1After"));
    // Nothing follows the exit message, so J1After was never read.
    assertTrue(out.endsWith("\nExiting ClassifierShell\n\n"), out);

    // an input that cannot be read ends the shell
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    // Every read fails, so the very first readLine throws.
    InputStream broken = new InputStream() {
      public int read() throws IOException {
        throw new IOException("J1 broken");
      }
    };
    // Runs the shell on another thread and fails the test if it keeps retrying the failing read
    // instead of ending within ten seconds.
    assertTimeoutPreemptively(Duration.ofSeconds(10),
                              () -> new ClassifierShell(broken, new PrintStream(err, true)).run());
    // The exception is reported on the shell's own output stream, not thrown out of run.
    assertTrue(err.toString().contains("IO Error: java.io.IOException: J1 broken"), err.toString());
  }

  @Test
  void helpListsEveryCommand() {
    String out = run("help\n");
    String[] names = {"help", "quit", "//", "newkb", "addc", "addr", "addrt", "addm", "addlink",
                      "listc", "listr", "listm", "listrt", "showc", "dellink", "dellinkv",
                      "dellinka", "islink", "isrslink", "isintran", "istrrslk", "linktran",
                      "linkrstr", "kbiaddax", "kbiaddr", "kbiaddrp", "kbistarts", "kbiaddpri",
                      "kbiaddprid", "kbiaddmod", "kbiaddmodd", "kbifinishs", "hg", "exptxt",
                      "imptxt", "expbin", "impbin", "mergebin"};
    for (String name : names) {
      // The leading newline lets the first name match at the very start of the output, and the
      // trailing space keeps "addr" from being satisfied by the "addrt" line.
      assertTrue(("\n" + out).contains("\n" + name + " "), name);
    }
    // Each help line is the command name followed by its padded help text.
    assertTrue(out.contains("addc <conc>                         - add a new concept\n"), out);
  }

  @Test
  void commentLineIsIgnoredAndUnknownWordsDropped() {
    // "//" is the first word of the first line, a command that ignores the rest; the blank line
    // and the unknown word give no command, so none of the three lines prints anything.
    String out = run("// addc J3Ghost\n\nnosuchcommand J3X\n");
    assertNull(Resource.GetResource("J3Ghost"));
    assertEquals("\nExiting ClassifierShell\n\n", out);
  }

  @Test
  void newKbReplacesTheLinkStore() {
    String out = run("addc J4a\naddc J4b\naddlink A J4a _KIND_OF_ J4b\nnewkb J4kb\nnewkb\n"
                     + "showc J4a\nkbiaddax J4c J4d\nshowc J4c\n");
    // the kbi* commands work on the new kb
    assertTrue(out.contains("Concept: 'J4c' [Atomic] [" + concept("J4c")._nID + "]\n"
                            + "   +- A link: <_KIND_OF_ : J4d>\n"), out);
    assertTrue(out.contains("Kb named 'J4kb' created..."), out);
    assertTrue(out.contains("Kb named 'Unnamed Kb' created..."), out);
    assertTrue(out.contains("Concept: 'J4a'"), out);
    // The _KIND_OF_ link was added before the second newkb, so J4a is still known as a concept but
    // the current kb has no link for it.
    assertFalse(out.contains("<_KIND_OF_ : J4b>"), out);
  }

  @Test
  void addConcept() {
    String out = run("addc J5c\naddc\n");
    assertTrue(concept("J5c")._bIsAtomic);
    assertTrue(out.contains("No concept name specified."), out);
  }

  @Test
  void addRelationWithInverseAndParent() {
    // addr takes an optional inverse and parent: "addr J6r J6i J6p" sets both, "-" in the inverse
    // slot sets only the parent, and a single extra word sets only the inverse.
    String out = run("addr J6p\naddr J6i\naddr J6r J6i J6p\naddr J6s - J6p\naddr J6j\n"
                     + "addr J6t J6j\n"
                     + "addr J6u J6nosuch J6nosuch2\n");
    Relation r = relation("J6r");
    assertEquals(relation("J6i"), r._relInverse);
    // Setting an inverse links both relations to each other.
    assertEquals(r, relation("J6i")._relInverse);
    assertTrue(r.getParents(true).contains(relation("J6p")));
    assertNull(relation("J6s")._relInverse);
    assertTrue(relation("J6s").getParents(true).contains(relation("J6p")));
    assertEquals(relation("J6j"), relation("J6t")._relInverse);
    // "-" is taken as an empty slot, never looked up as a relation name.
    assertFalse(out.contains("No relation named '-'"), out);
    // unknown names are reported and their slots left empty
    assertTrue(out.contains("No relation named 'J6nosuch' found."), out);
    assertTrue(out.contains("No relation named 'J6nosuch2' found."), out);
    assertNull(relation("J6u")._relInverse);
    assertTrue(relation("J6u").getParents(true).isEmpty());
  }

  @Test
  void addRelType() {
    String out = run("addrt J7t\naddrt\n");
    // addrt both creates the resource and registers it in the relation type set.
    assertTrue(RelType.GetRelTypeSet().contains(RelType.CastToRelType(Resource.GetResource("J7t"))));
    assertTrue(out.contains("No relation type specified."), out);
  }

  @Test
  void addModifier() {
    // addm takes a type, a relation and a concept; the second line names a relation that does not
    // exist.
    String out = run("addc J8c\naddr J8r\naddm _ME_ J8r J8c\naddm _ME_ J8nosuch J8c\n");
    Modifier m = Modifier.GetModifier(relation("J8r"), concept("J8c"), RelType._ME);
    // The printed form lists relation, concept and a card value of 1.
    assertEquals("[_ME_ <J8r,J8c,1>]", m.toString());
    // The error lists its arguments in the order relation, concept, type, with null for the
    // missing relation.
    assertTrue(out.contains("Error in param list <null,J8c,_ME_>."), out);
  }

  @Test
  void addLinkInItsThreeForms() {
    // The four addlink forms here have 4, 6, 8 and 3 parameters: a concept to a concept, a concept
    // to a modifier (three words), a modifier to a modifier, and one too few.
    String out = run("addc J9a\naddc J9b\naddr J9r\naddr J9ri J9r\naddm _ME_ J9r J9b\n"
                     + "addlink A J9a J9r J9b\n"
                     + "addlink I J9a J9r _ME_ J9r J9b\n"
                     + "addlink S _ME_ J9r J9b _KIND_OF_ _ME_ J9r J9b\n"
                     + "addlink A J9a J9r\n"
                     + "addlink A J9a J9nosuch J9b\n"
                     + "showc J9a all\nshowc J9b all\nshowc _ME_ J9r J9b\n");
    assertTrue(out.contains("   +- A link: <J9r : J9b>\n"), out);
    assertTrue(out.contains("   +- I link: <J9r : [_ME_ <J9r,J9b,1>]>\n"), out);
    // the inverse relation gets the inverse link
    assertTrue(out.contains("   +- [INV] A link: <J9ri : J9a>\n"), out);
    assertTrue(out.contains("   +- S link: <_KIND_OF_ : [_ME_ <J9r,J9b,1>]>\n"), out);
    // "addlink A J9a J9r" has three parameters, which fits none of the allowed counts.
    assertTrue(out.contains("Either 4, 6, or 8 parameters required... see help."), out);
    // The unknown relation prints as null next to the two valid constituent names.
    assertTrue(out.contains("At least one constituent <J9a,J9b> or rel <null> is invalid."), out);
  }

  @Test
  void listsByLevel() {
    String out = run("addc J10a\naddc J10b\naddr J10r\naddr J10s - J10r\naddrt J10t\n"
                     + "addm _ME_ J10r J10b\naddlink A J10a J10r J10b\n"
                     + "listc none\nlistc\nlistc all\n");
    // Each listing opens with _TOP_, so splitting on it gives the text before the first listing in
    // part 0 and the three listings in parts 1 to 3.
    String[] parts = out.split("\nConcept: '_TOP_'");
    String none = parts[1], direct = parts[2], all = parts[3];
    // At level none concepts are listed without their links, the default level shows direct links
    // but no inverse ones, and all adds the [INV] lines.
    assertTrue(none.contains("Concept: 'J10a' [Atomic]"));
    assertFalse(none.contains("<J10r : J10b>"));
    assertTrue(direct.contains("<J10r : J10b>"));
    assertFalse(direct.contains("[INV]"));
    assertTrue(all.contains("[INV]"));

    out = run("listr none\nlistr direct\nlistr all\n");
    assertTrue(out.contains("Relation: 'J10s' ["), out);
    // J10s was made with J10r as parent, so J10s lists Par: J10r and J10r lists Dch: J10s.
    assertTrue(out.contains("   +- Par: J10r\n"), out);
    assertTrue(out.contains("   +- Dch: J10s\n"), out);

    out = run("listm none\nlistm all\nlistrt all\n");
    assertTrue(out.contains("Modifier: [_ME_ <J10r,J10b,1>]"), out);
    assertTrue(out.contains("RelType: 'J10t'"), out);
  }

  @Test
  void showConstituent() {
    // The last three showc lines give five arguments, an unknown concept and a modifier built on
    // an unknown concept.
    String out = run("addc J11a\naddc J11b\naddr J11r\naddm _ME_ J11r J11b\n"
                     + "addlink A J11a J11r J11b\naddlink A J11a J11r _ME_ J11r J11b\n"
                     + "showc J11a none\nshowc _ME_ J11r J11b all\nshowc J11a J11b J11c J11d J11e\n"
                     + "showc J11nosuch\nshowc _ME_ J11r J11nosuch\n");
    assertTrue(out.contains("Concept: 'J11a' [Atomic]"), out);
    assertFalse(out.contains("<J11r : J11b>"), out);
    assertTrue(out.contains("Modifier: [_ME_ <J11r,J11b,1>]"), out);
    assertTrue(out.contains("Incorrect number of arguments"), out);
    // Splitting yields one more piece than there are matches, so subtracting one counts exactly
    // two not-found messages.
    assertEquals(2, out.split("Constituent could not be found").length - 1, out);
  }

  @Test
  void deleteLinks() {
    // dellink deletes one link, dellinkv every link of a concept with a given relation, and
    // dellinka every link of the given type; the last line of the script tries each with too few
    // parameters or an unknown concept.
    String out = run("addc J12a\naddc J12b\naddc J12c\naddr J12r\naddr J12ri J12r\naddr J12s\n"
                     + "addlink A J12a J12r J12b\naddlink A J12a J12r J12c\n"
                     + "addlink A J12a J12s J12b\naddlink S J12a J12s J12c\n"
                     + "dellink A J12a J12r J12b\nshowc J12b all\n"
                     + "dellinkv A J12a J12r\nshowc J12a all\n"
                     + "dellinka A J12a\nshowc J12a all\n"
                     + "dellink A J12a\ndellinkv A J12a\ndellinka A\ndellinka A J12nosuch\n");
    // Deleting J12a's J12r link also removed the inverse J12ri link that J12b showed.
    assertFalse(out.contains("<J12ri : J12a>"), out);
    assertTrue(out.contains("<J12s : J12b>"), out);
    // The first J12a listing follows dellinkv; indexOf from 1 skips the header at index 0 and
    // finds where the next J12a listing starts.
    String afterV = out.substring(out.indexOf("Concept: 'J12a'"));
    afterV = afterV.substring(0, afterV.indexOf("Concept: 'J12a'", 1));
    assertFalse(afterV.contains("<J12r :"), afterV);
    assertTrue(afterV.contains("A link: <J12s : J12b>"), afterV);
    // The last J12a listing follows dellinka A, which left the S link in place.
    String afterA = out.substring(out.lastIndexOf("Concept: 'J12a'"));
    assertFalse(afterA.contains("A link"), afterA);
    assertTrue(afterA.contains("S link: <J12s : J12c>"), afterA);
    assertTrue(out.contains("At least four parameters required... see help."), out);
    assertTrue(out.contains("At least three parameters required... see help."), out);
    assertTrue(out.contains("At least two parameters required... see help."), out);
    assertTrue(out.contains("The constituent <null> is invalid."), out);
  }

  @Test
  void linkQueries() {
    String out = run("addc J13a\naddc J13b\naddc J13c\n"
                     + "addlink A J13a _KIND_OF_ J13b\naddlink A J13b _KIND_OF_ J13c\n"
                     + "islink A J13a _KIND_OF_ J13b\nislink A J13a _KIND_OF_ J13c\n"
                     + "islink S J13a _KIND_OF_ J13b\n"
                     + "isrslink A J13a _IS_A_ J13b\nisrslink A J13a _INSTANCE_OF_ J13b\n"
                     + "isintran A J13a _KIND_OF_ J13c\nisintran A J13c _KIND_OF_ J13a\n"
                     + "istrrslk A J13a _IS_A_ J13c\nistrrslk A J13a _PART_OF_ J13c\n"
                     + "islink A J13a\nisintran A J13a J13nosuch J13c\n");
    String[] expected = {"Link exists", "Link does not exist", "Link does not exist",
                         "Subsumed link exists", "Subsumed link does not exist",
                         "Transitive link exists", "Transitive link does not exist",
                         "Transitive role hierarchy subsumed link exists",
                         "Transitive role hierarchy subsumed link does not exist",
                         "At least four parameters required... see help.",
                         "At least one constituent <J13a,J13c> or rel <null> is invalid."};
    // The whole output is compared, so each query must print exactly one line followed by a blank
    // line, in script order.
    assertEquals("\n" + String.join("\n\n", expected) + "\n\nExiting ClassifierShell\n\n", out);
  }

  @Test
  void transitiveClosures() {
    String out = run("addc J14a\naddc J14b\naddc J14c\n"
                     + "addlink A J14a _KIND_OF_ J14b\naddlink A J14b _KIND_OF_ J14c\n"
                     + "linktran A J14a _KIND_OF_ dir\nlinktran A J14a _KIND_OF_ all\n"
                     + "linkrstr A J14a _IS_A_ dir\nlinkrstr A J14a _IS_A_ all\n"
                     + "linktran A J14a _IS_A_ all\nlinktran A J14a\n");
    // dir gives only the direct J14b and all adds J14c; linkrstr under _IS_A_ reaches the same
    // concepts through the _KIND_OF_ links, while linktran under _IS_A_ finds none and prints only
    // its blank line.
    assertEquals("\nJ14b\n\nJ14b\nJ14c\n\nJ14b\n\nJ14b\nJ14c\n\n\n"
                 + "At least three parameters required... see help.\n\nExiting ClassifierShell\n\n",
                 out);
  }

  @Test
  void axiomsAndRelationsThroughTheKbInterface() {
    // kbiaddax creates both named concepts and the subclass link between them; the last three
    // lines are each one argument short.
    String out = run("kbiaddax J15Dog J15Animal\nkbiaddr J15r\nkbiaddrp J15s J15r\n"
                     + "showc J15Animal all\nshowc J15Dog all\nkbiaddax J15Dog\nkbiaddr\nkbiaddrp J15s\n");
    assertTrue(out.contains("   +- [INV] A link: <_INV_KIND_OF_ : J15Dog>\n"), out);
    // As a root J15Animal gets an S link to _TOP_, and as a leaf J15Dog shows the [INV] S link to
    // _BOTTOM_.
    assertTrue(out.contains("   +- S link: <_KIND_OF_ : _TOP_>\n"), out);
    assertTrue(out.contains("   +- A link: <_KIND_OF_ : J15Animal>\n"), out);
    assertTrue(out.contains("   +- [INV] S link: <_INV_KIND_OF_ : _BOTTOM_>\n"), out);
    // J15Animal is no longer a leaf, so it lost its bottom link, and J15Dog has no top link
    String animal = out.substring(out.indexOf("Concept: 'J15Animal'"), out.indexOf("Concept: 'J15Dog'"));
    assertFalse(animal.contains("_BOTTOM_"), animal);
    assertFalse(out.substring(out.indexOf("Concept: 'J15Dog'")).contains("_TOP_"), out);
    assertTrue(relation("J15s").getParents(true).contains(relation("J15r")));
    assertTrue(out.contains("Two concepts required..."), out);
    assertTrue(out.contains("One relation required..."), out);
    assertTrue(out.contains("Two relations required..."), out);
  }

  @Test
  void classifiesStructuredConcepts() {
    // Each structured concept is opened by kbistarts, given primaries and modifiers (the d forms
    // add disjuncts) and closed by kbifinishs, whose t or f chooses whether it stays in the kb
    // after classification.
    String out = run("kbiaddax J16Dog J16Animal\nkbiaddax J16Cat J16Animal\nkbiaddax J16Meat J16Thing\n"
                     + "kbistarts J16AnimalEatsThing\nkbiaddpri J16Animal\nkbiaddmod J16eats J16Thing\n"
                     + "kbifinishs\n"
                     + "kbistarts J16DogEatsMeat\nkbiaddpri J16Dog\nkbiaddmod J16eats J16Meat\n"
                     + "kbifinishs t\n"
                     + "kbistarts J16AnimalEatsMeat\nkbiaddpri J16Animal\nkbiaddmod J16eats J16Meat\n"
                     + "kbifinishs f\n"
                     + "kbistarts J16DogOrCat\nkbiaddprid J16Dog\nkbiaddprid J16Cat\n"
                     + "kbiaddpri J16Animal\nkbiaddmod J16eats J16Thing\nkbifinishs\n"
                     + "kbistarts J16MeatEaterOrCat\nkbiaddmodd J16eats J16Meat\nkbiaddprid J16Cat\n"
                     + "kbifinishs\nkbistarts J16MeatOrThingEater\nkbiaddmodd J16eats J16Meat\n"
                     + "kbiaddmodd J16eats J16Thing\nkbifinishs\n"
                     + "showc J16MeatEaterOrCat all\nshowc J16DogEatsMeat all\n");
    assertTrue(out.contains("Classified 'J16DogEatsMeat' in "), out);
    // J16DogEatsMeat is more specific than J16AnimalEatsThing and nothing is below it yet.
    assertTrue(out.contains("ms.\nMSS: [J16AnimalEatsThing]\nMGS: []\n"), out);
    // the probe lies between the two and is deleted afterwards
    assertTrue(out.contains("Classified 'J16AnimalEatsMeat' in "), out);
    assertTrue(out.contains("ms.\nMSS: [J16AnimalEatsThing]\nMGS: [J16DogEatsMeat]\n"), out);
    // After an f classification the probe can no longer be found by name, and no "Deleted:"
    // renamed copy is printed.
    assertNull(Resource.GetResource("J16AnimalEatsMeat"));
    assertFalse(out.contains("Deleted:J16AnimalEatsMeat"), out);
    // the conjunctive parts were refused: only the disjuncts count
    assertTrue(out.contains("ms.\nMSS: [J16Animal]\nMGS: []\n"), out);
    assertTrue(out.contains("   +- [INV] D link: <_INV_KIND_OF_ : [_ME_ <J16eats,J16Meat,1>]>\n"), out);
    // a disjunction of modifiers alone is classified too, and the shell goes on
    assertTrue(out.contains("Classified 'J16MeatOrThingEater' in "), out);
    assertTrue(out.endsWith("Exiting ClassifierShell\n\n"), out);

    // kbifinishs with nothing started prints no classification, and the started J16X is not
    // classified when given two options.
    out = run("kbifinishs\nkbistarts J16X\nkbiaddpri J16Dog\nkbifinishs a b\n");
    assertFalse(out.contains("Classified"), out);
    assertTrue(out.contains("Optional parameter is [classify:t/f]..."), out);
    // Each error is followed by a blank line, in the order the commands were typed.
    assertTrue(run("kbistarts\nkbiaddpri\nkbiaddprid\nkbiaddmod J16eats\nkbiaddmodd J16eats\n")
               .contains("Concept name required...\n\nOne primary concept required...\n\n"
                         + "One primary concept required...\n\n<rel,conc> required...\n\n"
                         + "<rel,conc> required...\n"));
  }

  @Test
  void hourGlass() {
    String out = run("kbiaddax J17b J17a\nkbiaddax J17c J17b\nkbiaddax J17d J17b\n"
                     + "hg J17b\nhg J17b 0\nhg J17nosuch\nhg J17b x\nhg\n");
    // Ancestors are drawn above J17b and its children below; BOTTOM is reached under both J17c and
    // J17d, and the second time it carries [*].
    assertTrue(out.contains("\n     |-  TOP \n |- J17a\nJ17b\n |- J17c\n |   |-  BOTTOM \n"
                            + " |- J17d\n     |-  BOTTOM  [*]\n"), out);
    // depth 0 draws no ancestors
    assertTrue(out.contains("\n\nJ17b\n |- J17c\n"), out);
    assertTrue(out.contains("Constituent not found..."), out);
    // "x" is not a number, so no depth can be read.
    assertTrue(out.contains("Could not determine depth..."), out);
    assertTrue(out.contains("<Constituent> and optional <depth> required..."), out);
  }

  @Test
  void prefsFileSetsThePrompt() throws Exception {
    Path prefs = dir.resolve("prefs.txt");
    Files.writeString(prefs, "prompt=j20> \n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ClassifierShell(new java.io.ByteArrayInputStream("newkb J20\n".getBytes()),
                        new PrintStream(out, true), prefs.toString()).run();
    // The prompt is printed before each read: once before the newkb line and again before the read
    // that hits end of input.
    assertEquals("j20> \nKb named 'J20' created...\nj20> \nExiting ClassifierShell\n\n",
                 out.toString());
    // a missing prefs file leaves no prompt
    assertEquals("\nExiting ClassifierShell\n\n", run(""));
  }
}
