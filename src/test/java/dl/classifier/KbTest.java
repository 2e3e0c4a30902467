/*
 * Calls Kb, KbInterface and ORVSet directly to check axioms, modifier creation, relation parents,
 * the link change log with its undo and redo, and triple removal. getLinkChanges hands back what
 * changed since its last call and starts a new span, so tests call it first to clear earlier
 * changes and again to read one span. values reads the value ends of a constituent's links for one
 * relation and a mask of link tables.
 */
package dl.classifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.junit.jupiter.api.Test;

/**
 * The KbInterface calls the shell does not reach, the Kb change log and the triple store's
 * removals.
 */
public class KbTest extends ShellTestBase {

  /**
   * Gathers the value side of c's r links in the tables picked by mask.
   */
  private static Set values(Kb kb, Constituent c, Relation r, int mask) {
    return ORV.GetValues(kb.getORVLinkSet(c, r, mask));
  }

  @Test
  void kbInterfaceCalls() {
    Kb kb = new Kb("K21");
    KbInterface ki = kb.getInterface();
    ki.addSubclassAxiom("K21Dog", "K21Animal");
    ki.addSubclassAxiom("K21Cat", "K21Animal");
    Concept dog = concept("K21Dog"), cat = concept("K21Cat");

    ki.addDisjointnessAxiom("K21Dog", "K21Cat");
    // A disjointness axiom is stored in both directions.
    assertTrue(kb.isORVLink(dog, Relation._DISJOINT_WITH, cat, Kb._A_LINK));
    assertTrue(kb.isORVLink(cat, Relation._DISJOINT_WITH, dog, Kb._A_LINK));
    // unknown names are not created
    ki.addDisjointnessAxiom("K21Dog", "K21Nosuch");
    assertNull(Resource.GetResource("K21Nosuch"));

    // the modifier is created, classified under the top modifier, and the concept put under it
    ki.addSubclassModifierAxiom("K21Dog", "K21eats", "K21Meat", "_ME_", -1);
    Modifier m = ki.getOrCreateModifier("K21eats", "K21Meat", "_ME_", -1);
    assertTrue(kb.isORVLink(dog, Relation._KIND_OF, m, Kb._A_LINK));
    assertEquals(Set.of(Modifier._GEN_MOD_TOP), values(kb, m, Relation._KIND_OF, Kb._S_LINK));
    // A second call with the same arguments returns the same instance.
    assertSame(m, ki.getOrCreateModifier("K21eats", "K21Meat", "_ME_", -1));
    Modifier general = ki.getOrCreateModifier("K21eats", "K21Animal", "_ME_", -1);
    Modifier specific = ki.getOrCreateModifier("K21eats", "K21Dog", "_ME_", -1);
    // K21Dog is a kind of K21Animal, so the modifier on K21Dog is placed under the one on
    // K21Animal.
    assertEquals(Set.of(general), values(kb, specific, Relation._KIND_OF, Kb._S_LINK));

    // a first parent _MOD_ is replaced, another parent is kept
    ki.addRelation("K21r", "_MOD_");
    ki.addRelParent("K21r", "K21p");
    assertEquals(List.of(relation("K21p")), relation("K21r").getParents(true));
    ki.addRelParent("K21r", "K21q");
    assertEquals(List.of(relation("K21p"), relation("K21q")), relation("K21r").getParents(true));

    ki.maintainTopBottom("K21Lonely");
    // An unconnected concept sits directly between _TOP_ and _BOTTOM_.
    assertEquals(Set.of(Concept._TOP), ki.getClassifiedMSS("K21Lonely"));
    assertEquals(Set.of(Concept._BOTTOM), ki.getClassifiedMGS("K21Lonely"));

    ki.startStructuredConcept("K21AnimalEater");
    ki.addStructuredConceptConjPrimary("K21Cat");
    ki.addStructuredConceptConjModifier("K21eats", "K21Animal");
    Classifier.ClassifyInfo info = ki.finishStructuredConcept(true);
    assertEquals(Set.of(), info._mss);
    // The returned info holds no MSS, while the stored MSS holds the primary and the K21Animal
    // modifier.
    assertEquals(Set.of(concept("K21Cat"), general), ki.getClassifiedMSS("K21AnimalEater"));
    assertEquals(Set.of(Concept._BOTTOM), ki.getClassifiedMGS("K21AnimalEater"));
    // Unknown names give null rather than an empty set.
    assertNull(ki.getClassifiedMSS("K21Nosuch"));
    assertNull(ki.getClassifiedMGS("K21Nosuch"));
  }

  @Test
  void changeLogUndoAndRedo() {
    Kb kb = new Kb("K22");
    Concept a = new Concept("K22a"), b = new Concept("K22b"), c = new Concept("K22c");
    kb.addORVLink(a, Relation._KIND_OF, b, Kb._A_LINK);
    Kb.UndoSet first = kb.getLinkChanges();
    // the kb's own _BOTTOM_ link and the new link with its inverse
    assertEquals(2, first._add[Kb._S_TABLE].getAllTriples().size());
    // Two A triples: the link and its inverse.
    assertEquals(2, first._add[Kb._A_TABLE].getAllTriples().size());

    kb.removeORVLink(a, Relation._KIND_OF, b, Kb._A_LINK);
    kb.addORVLink(a, Relation._KIND_OF, c, Kb._A_LINK);
    // adding back a link deleted in the same span cancels the deletion
    kb.addORVLink(b, Relation._KIND_OF, c, Kb._A_LINK);
    kb.removeORVLink(b, Relation._KIND_OF, c, Kb._A_LINK);
    Kb.UndoSet second = kb.getLinkChanges();
    // The span holds the a-b deletion and the a-c addition, each with its inverse; the b-c link,
    // added and removed in the span, leaves no trace.
    assertEquals(2, second._del[Kb._A_TABLE].getAllTriples().size());
    assertEquals(2, second._add[Kb._A_TABLE].getAllTriples().size());
    // The previous call started a new span, which is still empty.
    assertTrue(kb.getLinkChanges()._add[Kb._A_TABLE].getAllTriples().isEmpty());

    // Undo puts a-b back with its inverse and removes a-c; redo does the reverse.
    kb.undoLinkChanges(second);
    assertTrue(kb.isORVLink(a, Relation._KIND_OF, b, Kb._A_LINK));
    assertTrue(kb.isORVLink(b, Relation._INV_KIND_OF, a, Kb._A_LINK));
    assertFalse(kb.isORVLink(a, Relation._KIND_OF, c, Kb._A_LINK));
    kb.redoLinkChanges(second);
    assertFalse(kb.isORVLink(a, Relation._KIND_OF, b, Kb._A_LINK));
    assertTrue(kb.isORVLink(c, Relation._INV_KIND_OF, a, Kb._A_LINK));
  }

  @Test
  void clearLinkTableEmptiesOnlyTheChosenTables() {
    Kb kb = new Kb("K23");
    Concept a = new Concept("K23a"), b = new Concept("K23b");
    // Clears the log so the span counts only the changes below.
    kb.getLinkChanges();
    kb.addORVLink(a, Relation._KIND_OF, b, Kb._A_LINK);
    kb.addORVLink(a, Relation._PART_OF, b, Kb._S_LINK);
    kb.getLinkChanges();

    kb.clearLinkTable(Kb._A_LINK);
    assertTrue(kb._uootSet[Kb._A_TABLE].getAllTriples().isEmpty());
    assertTrue(kb.isORVLink(a, Relation._PART_OF, b, Kb._S_LINK));
    Kb.UndoSet changes = kb.getLinkChanges();
    // Clearing the A table logs its two triples as deletions and leaves the S table's log empty.
    assertEquals(2, changes._del[Kb._A_TABLE].getAllTriples().size());
    assertTrue(changes._del[Kb._S_TABLE].getAllTriples().isEmpty());

    kb.clearLinkTable(Kb._A_LINK | Kb._S_LINK);
    assertTrue(kb._uootSet[Kb._S_TABLE].getAllTriples().isEmpty());

    // a link added and cleared in the same span leaves nothing to put back
    kb.addORVLink(a, Relation._KIND_OF, b, Kb._A_LINK);
    kb.clearLinkTable(Kb._A_LINK);
    kb.undoLinkChanges(kb.getLinkChanges());
    assertTrue(kb._uootSet[Kb._A_TABLE].getAllTriples().isEmpty());
  }

  @Test
  void removeTripleSetsByObjectAndRelation() {
    Concept a = new Concept("K24a"), b = new Concept("K24b"), c = new Concept("K24c");
    Relation r = new Relation("K24r"), s = new Relation("K24s");
    ORVSet set = new ORVSet();
    set.addTriple(a, r, b);
    set.addTriple(a, r, c);
    set.addTriple(a, s, b);
    set.addTriple(b, r, c);
    set.addTriple(b, s, c);

    // a range view keeps its bounds while the set is queried again
    SortedSet view = set.getTripleSet(a);
    set.isTriple(b, s, c);
    // The view still holds a's three triples after another query on the set.
    assertEquals(3, view.size());

    // Only the a triples under r go, two of the five.
    set.removeTripleSet(a, r);
    assertTrue(set.getTripleSet(a, r).isEmpty());
    assertTrue(set.isTriple(a, s, b));
    assertTrue(set.isTriple(b, r, c));
    assertEquals(3, set.getAllTriples().size());

    // Removing by subject alone drops both of b's triples.
    set.removeTripleSet(b);
    assertTrue(set.getTripleSet(b).isEmpty());
    assertEquals(1, set.getAllTriples().size());
    assertTrue(set.isTriple(a, s, b));
  }
}
