/*
 * Tests the PerfMon output file, the static resource registry and the self-check mains of Resource
 * and Concept. The PerfMon test runs one structured concept through nested start/end pairs and
 * reads back a header line and one data row. The registry test follows one Concept through rename,
 * alias, id remap and delete, then deletes a Relation and a Modifier. Registries are static, so
 * every name here starts with R26 to stay apart from other tests.
 */
package dl.classifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PerfMon, the resource registry and the self-check mains.
 */
public class ResourceTest {

  @Test
  void perfMonWritesARowPerStructuredConcept(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("perf.txt");
    PerfMon.Init(file.toString());
    PerfMon.IncAtomicConcept();
    PerfMon.IncAtomicConcept();
    // The struct-concept start/end pair encloses both the MSS/MGS pairs and the whole Mod block.
    PerfMon.StartStructConcept();
    PerfMon.StartConcMSS();
    PerfMon.EndConcMSS();
    PerfMon.StartConcMGS();
    PerfMon.EndConcMGS();
    PerfMon.StartMod();
    PerfMon.StartModMSS();
    PerfMon.EndModMSS();
    PerfMon.StartModMGS();
    PerfMon.EndModMGS();
    PerfMon.EndMod();
    PerfMon.EndStructConcept();
    PerfMon.Finalize();
    PerfMon.Init(null);

    List<String> lines = Files.readAllLines(file);
    assertEquals(2, lines.size());
    assertEquals("Atomic Concepts\tSConc Other\tSConc MSS\tSConc MGS\tMod Other\tMod MSS\tMod MGS",
                 lines.get(0));
    // The row must have seven columns, one per header field. The first is 2, from the two
    // IncAtomicConcept calls. The rest are only checked to parse as non-negative longs.
    String[] row = lines.get(1).split("\t");
    assertEquals(7, row.length);
    assertEquals("2", row[0]);
    for (String value : row) {
      assertTrue(Long.parseLong(value) >= 0, lines.get(1));
    }
  }

  @Test
  void registryLookUpRenameAliasRemapAndDelete() {
    Concept c = new Concept("R26c");
    int id = c._nID;
    assertSame(c, Resource.GetResource("R26c"));
    assertSame(c, Resource.GetResource(id));

    c.rename("R26renamed");
    assertNull(Resource.GetResource("R26c"));
    assertSame(c, Resource.GetResource("R26renamed"));

    c.addAlias("R26alias");
    assertSame(c, Resource.GetResource("R26alias"));
    assertEquals("R26alias", c.getAlias(0));

    // 100 above the counter gives an id no resource holds yet.
    int newId = Resource._nResCount + 100;
    c.remapID(newId);
    assertNull(Resource.GetResource(id));
    assertSame(c, Resource.GetResource(newId));
    assertTrue(Concept.GetConceptSet().contains(c));
    // A new Concept must get an id past the remapped one.
    assertTrue(new Concept("R26next")._nID > newId);

    // Deleting by the current name also clears the alias entry and the id entry, and removes the
    // concept from the concept set.
    Resource.DeleteResource("R26renamed");
    assertNull(Resource.GetResource("R26renamed"));
    assertNull(Resource.GetResource("R26alias"));
    assertNull(Resource.GetResource(newId));
    assertFalse(Concept.GetConceptSet().contains(c));
    assertTrue(c._bDeleted);

    Relation r = new Relation("R26r");
    r.deleteResource();
    assertFalse(Relation.GetRelationSet().contains(r));
    // A deleted relation keeps its object but gets the "Deleted:" prefix on its name.
    assertEquals("Deleted:R26r", r._sName);

    // a modifier made without a relation is in no modifier map
    Modifier m = new Modifier("R26m");
    m.remapID(Resource._nResCount);
    m.deleteResource();
    assertNull(Resource.GetResource("R26m"));
  }

  @Test
  void selfCheckMains() {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      Resource.main(new String[0]);
      Concept.main(new String[0]);
    } finally {
      // Restoring in finally keeps System.out from staying redirected if a main throws.
      System.setOut(old);
    }
    assertEquals("Init test: class dl.classifier.Resource, true\n"
                 + "Init test 1: class dl.classifier.Resource, true\n"
                 + "Init test 2: class dl.classifier.Concept, true\n", out.toString());
  }
}
