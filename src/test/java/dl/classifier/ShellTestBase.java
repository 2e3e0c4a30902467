package dl.classifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a ClassifierShell on a script and returns what it printed. The registries are static and
 * shared by every test in the JVM, so each test uses names of its own.
 */
public class ShellTestBase {

  public static String run(String script) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ClassifierShell(new ByteArrayInputStream(script.getBytes()), new PrintStream(out, true))
      .run();
    return out.toString();
  }

  public static Concept concept(String name) {
    return Concept.CastToConcept(Resource.GetResource(name));
  }

  public static Relation relation(String name) {
    return Relation.CastToRelation(Resource.GetResource(name));
  }
}
