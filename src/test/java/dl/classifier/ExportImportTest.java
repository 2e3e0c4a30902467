/*
 * Exports a knowledge base from one shell run and reads it back in a second run, checking that
 * links, inverses, parents and modifiers match the state before export. Between the two runs the
 * text test deletes one resource of each kind, so the import must rebuild each with its old id,
 * class and name. The binary test checks the gzip header, then import, merge and how a merge
 * treats ids already taken in the current run. The last test sends each file command a path it
 * cannot read or write and checks that the shell prints a line and goes on.
 */
package dl.classifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * exptxt / imptxt and expbin / impbin / mergebin, each read back by a second shell.
 */
public class ExportImportTest extends ShellTestBase {

  @TempDir
  Path dir;

  /**
   * Both runs show the same constituents so their showc text can be compared.
   */
  private static final String SHOW = "showc X18Dog all\nshowc X18Cat all\nshowc X18DogEatsMeat all\n"
    + "showc _CARD_ X18eats X18Meat all\n";

  @Test
  void textExportImportRecreatesDeletedResources() throws Exception {
    // The path has no extension; the commands add ".tax" to it.
    String f = dir.resolve("k").toString();
    String first = run("addc X18Dog\naddc X18Cat\naddc X18Meat\naddr X18p\naddr X18ri\n"
                       + "addr X18r X18ri X18p\naddr X18eats\naddrt X18t\n"
                       + "addm _CARD_ X18eats X18Meat\n"
                       + "addlink A X18Dog X18r X18Cat\n"
                       + "addlink A X18Cat X18eats _CARD_ X18eats X18Meat\n"
                       + "kbiaddax X18Dog X18Animal\n"
                       + "kbistarts X18DogEatsMeat\nkbiaddpri X18Dog\nkbiaddmod X18eats X18Meat\n"
                       + "kbifinishs\n" + SHOW + "exptxt " + f + "\n");
    assertTrue(first.contains("Taxonomy successfully exported to '" + f + ".tax'"), first);
    // The file's first line is the count of all resources, followed by one quoted-class-name
    // record per resource.
    assertTrue(Files.readString(Path.of(f + ".tax")).startsWith(
      Resource.GetAllResources().size() + "\n'dl.classifier.Resource' 1 '_MIN_RESOURCE_' 0\n"));

    // one resource of each kind is deleted, so the import must create it again
    Resource[] deleted = {Resource.GetResource("X18Dog"), Resource.GetResource("X18r"),
                          Resource.GetResource("X18t"),
                          Modifier.GetModifier(relation("X18eats"), concept("X18Meat"), RelType._ME),
                          Modifier.GetModifier(relation("X18eats"), null, RelType._CARD)};
    for (Resource r : deleted) {
      // deleteResource keeps the object but renames it with a "Deleted:" prefix, so name lookups
      // then miss it.
      r.deleteResource();
    }
    assertNull(Resource.GetResource("X18Dog"));

    String second = run("imptxt " + f + "\n" + SHOW + "listm all\n"
                        + "kbistarts X18Probe\nkbiaddpri X18Animal\nkbiaddmod X18eats X18Meat\n"
                        + "kbifinishs f\n");
    // classified against the imported taxonomy
    assertTrue(second.contains("ms.\nMSS: []\nMGS: [X18DogEatsMeat]\n"), second);
    assertTrue(second.contains("Taxonomy successfully imported from '" + f + ".tax'"), second);
    for (Resource r : deleted) {
      // Each deleted resource is looked up again by its id and must come back with the same class
      // and its name without the prefix.
      Resource back = Resource.GetResource(r._nID);
      assertSame(r.getClass(), back.getClass());
      assertEquals(r._sName.substring("Deleted:".length()), back._sName);
    }
    assertSame(Resource.GetResource("X18Dog"), concept("X18Dog"));
    assertSame(relation("X18ri"), relation("X18r")._relInverse);
    assertSame(relation("X18r"), relation("X18ri")._relInverse);
    // The inverse pair and X18r's inverse flag come back from the file, not from this run's
    // commands.
    assertTrue(relation("X18r")._bIsInverse);
    assertTrue(relation("X18r").getParents(true).contains(relation("X18p")));
    assertTrue(RelType.GetRelTypeSet().contains(Resource.GetResource("X18t")));
    // modifiers come back with their card value and in the modifier index
    Modifier me = Modifier.GetModifier(relation("X18eats"), concept("X18Meat"), RelType._ME);
    assertEquals("[_ME_ <X18eats,X18Meat,1>]", me.toString());
    // The _CARD_ modifier has no concept and is listed under the id it had before deletion.
    assertTrue(second.contains("Modifier: [_CARD_ <X18eats>] [" + deleted[4]._nID + "]"), second);
    assertTrue(second.contains("   +- I link: <_KIND_OF_ : [_ME_ <X18eats,X18Meat,1>]>\n"), second);
    assertTrue(second.contains("Modifier: [_ME_ <X18eats,X18Meat,1>] [" + me._nID + "]\n"
                               + "   +- [INV] I link: <_INV_KIND_OF_ : X18DogEatsMeat>\n"
                               + "   +- S link: <_KIND_OF_ : [_GEN_ <_MOD_>]>\n"), second);

    // The first slice ends at the export message and the second ends where listm all starts with
    // the _GEN_ modifier, keeping its newline, so both cover the same four showc listings.
    String links = first.substring(first.indexOf("Concept: 'X18Dog'"), first.indexOf("Taxonomy"));
    assertEquals(links, second.substring(second.indexOf("Concept: 'X18Dog'"),
                                         second.indexOf("\nModifier: [_GEN_") + 1));
  }

  @Test
  void binaryExportImportAndMerge() throws Exception {
    String f = dir.resolve("kb").toString();
    String first = run("kbiaddax X19Dog X19Animal\naddc X19Cat\naddr X19likes\n"
                       + "addlink A X19Cat X19likes X19Dog\nshowc X19Cat all\nexpbin " + f + "\n");
    assertTrue(first.contains("Taxonomy successfully exported to '" + f + ".tax'"), first);
    byte[] bytes = Files.readAllBytes(Path.of(f + ".tax"));
    // 0x1f 0x8b is the gzip header, so expbin writes a gzip stream.
    assertEquals(0x1f, bytes[0] & 0xff);
    assertEquals(0x8b, bytes[1] & 0xff);

    String second = run("impbin " + f + "\nshowc X19Cat all\nshowc X19Dog all\n");
    assertTrue(second.contains("Taxonomy successfully imported from '" + f + ".tax'"), second);
    assertTrue(second.contains("   +- A link: <X19likes : X19Dog>\n"), second);
    assertTrue(second.contains("   +- A link: <_KIND_OF_ : X19Animal>\n"), second);

    // mergebin keeps the current kb's own links
    String merged = run("addlink A X19Dog X19likes X19Cat\nmergebin " + f + "\nshowc X19Dog all\n");
    assertTrue(merged.contains("Taxonomy successfully merged from '" + f + ".tax'"), merged);
    // The link added in this run stays alongside the _KIND_OF_ link read from the file.
    assertTrue(merged.contains("   +- A link: <X19likes : X19Cat>\n"), merged);
    assertTrue(merged.contains("   +- A link: <_KIND_OF_ : X19Animal>\n"), merged);

    // impbin replaces the kb
    String replaced = run("addlink A X19Dog X19likes X19Cat\nimpbin " + f + "\nshowc X19Dog all\n");
    // impbin drops the link added in this run before reading the file.
    assertFalse(replaced.contains("<X19likes : X19Cat>"), replaced);

    // the file's concept lost its id to a concept of this run's own, and the file's modifier was
    // made again in this run under another id
    String g = dir.resolve("ids").toString();
    run("kbiaddax X19Pup X19Dog\nkbistarts X19PupEatsMeat\nkbiaddpri X19Pup\n"
        + "kbiaddmod X19eats X19Meat\nkbifinishs\nexpbin " + g + "\n");
    Concept pupEatsMeat = concept("X19PupEatsMeat");
    pupEatsMeat.deleteResource();
    Modifier.GetModifier(relation("X19eats"), concept("X19Meat"), RelType._ME).deleteResource();
    // X19Own is moved onto the deleted concept's id, so the file's X19PupEatsMeat record finds its
    // id already taken.
    new Concept("X19Own").remapID(pupEatsMeat._nID);
    String ids = run("addm _ME_ X19eats X19Meat\naddlink A X19Own _KIND_OF_ _ME_ X19eats X19Meat\n"
                     + "mergebin " + g + "\nshowc X19PupEatsMeat all\nshowc X19Own all\n"
                     + "showc _ME_ X19eats X19Meat all\n");
    assertTrue(ids.contains("Concept: 'X19PupEatsMeat' [Structured] ["
                            + concept("X19PupEatsMeat")._nID + "]\n"
                            + "   +- I link: <_KIND_OF_ : X19Pup>\n"
                            + "   +- I link: <_KIND_OF_ : [_ME_ <X19eats,X19Meat,1>]>\n"), ids);
    // X19Own keeps the id the file's concept had.
    assertTrue(ids.contains("Concept: 'X19Own' [Atomic] [" + pupEatsMeat._nID + "]\n"
                            + "   +- A link: <_KIND_OF_ : [_ME_ <X19eats,X19Meat,1>]>\n\n"), ids);
    assertSame(concept("X19Own"), Resource.GetResource(pupEatsMeat._nID));
    // both link the one modifier
    assertTrue(ids.contains("   +- [INV] I link: <_INV_KIND_OF_ : X19PupEatsMeat>\n"), ids);
    assertTrue(ids.contains("   +- [INV] A link: <_INV_KIND_OF_ : X19Own>\n"), ids);
  }

  @Test
  void unreadableFilesPrintAnErrorLine() throws Exception {
    // A plain text file is not gzip data, so impbin fails on it with a ZipException.
    Files.writeString(dir.resolve("text.tax"), "1\n");
    String t = dir.resolve("text").toString();
    String out = run("imptxt " + dir.resolve("nosuch") + "\nimpbin " + t + "\nexptxt "
                     + dir.resolve("no/such/dir") + "\nimptxt\naddc X18After\n");
    assertTrue(out.contains("\nCould not read '" + dir.resolve("nosuch") + ".tax': "
                            + "java.io.FileNotFoundException"), out);
    assertTrue(out.contains("\nCould not read '" + t + ".tax': java.util.zip.ZipException"), out);
    assertTrue(out.contains("\nCould not write '" + dir.resolve("no/such/dir") + ".tax'"), out);
    assertTrue(out.contains("filename required..."), out);
    assertFalse(out.contains("successfully"), out);
    // The shell still runs the command after the four failures.
    assertTrue(concept("X18After") != null);
  }
}
